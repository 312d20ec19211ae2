package com.nortaro.s3.primary.mainview;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public abstract class MainViewAction extends Action {

		protected MainView view;

		public MainViewAction(MainView view) {
			this(view, IAction.AS_PUSH_BUTTON);
		}

		public MainViewAction(MainView view, int style) {
			super("", style);
			this.view = view;
			// The listener is never removed here, so the view keeps this action reachable for as
			// long as the view lives.
			view.addViewChangeListener(new IMainViewChangeListener() {
				public void onViewChanged() {
					handleViewChanged();
				}
			});
		}

		/**
		 * Does nothing by default; subclasses override it to react when the view changes.
		 */
		protected void handleViewChanged() {

		}

	}
