/*
 * Electropherogram page for an analyzed sample: it wires global undo, redo, find, print and print
 * preview handlers into the editor's action bars and, once activated with the analyzed flag set,
 * builds an AnalyzedElectropherogramPanel inside a scrolling section. createPartControl only
 * prepares the parent and the actions. onActivate creates the panel on first use and then restores
 * stored colour and QV display choices from TraceGlobalPrefManager. The undo and redo actions
 * listen to the shared undo manager, refresh the panel after a matching undo or redo and track
 * their enabled state. Find, print and print preview actions are static and shared by every
 * instance.
 */
package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.model.IUndoAvailabilityListener;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.SampleEditResult;
import com.nortaro.s3.primary.traceview.actions.FindAction;
import com.nortaro.s3.primary.traceview.actions.SamplePrintAction;
import com.nortaro.s3.primary.traceview.actions.SamplePrintPreviewAction;
import com.nortaro.s3.primary.ui.traceview.AnalyzedElectropherogramPanel;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.s3.ui.actions.S3ActionFactory;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

public class ElectropherogramTracePage extends EPGCommonPage {

	/**
	 * Both actions are created with the page, so each registers with the undo manager at
	 * construction and must be disposed along with it.
	 */
	protected UndoAction undoAction = new UndoAction();
	protected RedoAction redoAction = new RedoAction();
	/**
	 * Static and created lazily by the getters below, so all pages share one instance, built with
	 * the workbench window of the first page that asks.
	 */
	protected static FindAction findAction;
	protected static SamplePrintPreviewAction printPreviewAction;
	protected static SamplePrintAction printAction;

	// Called first !
	@Override
	public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
		super.init(theSite, theInput);
	}

	@Override
	public void createPartControl(Composite theParent) {
		// the analyzed page itself is created lazily in onActivate
		parent = theParent;
		Color backgroundColor = new Color(parent.getDisplay(), 255, 255, 230);
		parent.setBackground(backgroundColor);

		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.UNDO.getId(),
				undoAction);
		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REDO.getId(),
				redoAction);
		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.FIND.getId(),
				getFindAction(this));
		getEditorSite().getActionBars().setGlobalActionHandler(
				S3ActionFactory.PRINT_PREVIEW.getId(), getPrintPreviewAction(this));
		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.PRINT.getId(),
				getPrintAction(this));

		// Until these calls tracePage is null, so the undo and redo listeners skip the panel
		// refresh.
		undoAction.setTracePage(this);
		redoAction.setTracePage(this);
	}

	private void createAnalyzedPage() {
		// Both scroll bars are requested. With expand set on both axes the content fills the
		// viewport, and scroll bars appear only below the minimum size.
		pageSection = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		pageSection.setLayout(new GridLayout());
		pageSection.setLayoutData(new GridData(GridData.FILL_BOTH));

		// vertical and horizontal scroll bars for the electropherogram panel
		pageSection.setExpandHorizontal(true);
		pageSection.setExpandVertical(true);
		pageSection.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// The minimum is reset on every resize, before the panel recomputes its layout.
				pageSection.setMinSize(MIN_SIZE);
				if (activePage != null) {
					activePage.reLayout();
				}
			}
		});

		try {
			activePage = new AnalyzedElectropherogramPanel(pageSection, sample);
			// The search model given to onActivate is handed over before the plot is built.
			activePage.setSequenceSearchModel(searchModel);
			activePage.makePlotPanel();
			activePage.setLayout(new GridLayout());
			activePage.setLayoutData(new GridData(GridData.FILL_BOTH));
			pageSection.setContent(activePage);
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		// If the panel constructor throws, activePage is still null, so sizing is skipped and a
		// later onActivate will try again.
		if (activePage == null) {
			return;
		}
		Rectangle rect = parent.getClientArea();
		// The panel is sized to what it asks for within the parent's client area, and the scrolled
		// section is given the same size.
		Point size = activePage.computeSize(rect.width, rect.height);
		activePage.setSize(size);
		pageSection.setSize(activePage.getSize());
		parent.layout();

	}

	public void onActivate(S3SequenceSearchModel model) {
		searchModel = model;
		// The panel is built only for analyzed data and only once. setDataAnalyzed must have set
		// isAnalyzed first, otherwise activation does nothing.
		if (activePage == null && isAnalyzed) {
			createAnalyzedPage();
		}
		if (activePage != null && isAnalyzed) {
			// Runs on every activation that finds a panel, so the stored global choices are
			// reapplied each time the page is shown.
			restoreGlobalPref();
		}
	}

	@Override
	public void restoreGlobalPref() {

		if (activePage != null && isAnalyzed) {
			// restore global color pref
			int yColors = TraceGlobalPrefManager.getInstance().getActiveColors(0);
			if (yColors != TraceGlobalPrefManager.NOT_SET) {
				// Each flag is on when yColors and its mask share a bit, meaning the AND is
				// positive. NOT_SET leaves the panel's current colours as they are.
				boolean showA = (yColors & TraceGlobalPrefManager.SHOW_A) > 0;
				boolean showC = (yColors & TraceGlobalPrefManager.SHOW_C) > 0;
				boolean showG = (yColors & TraceGlobalPrefManager.SHOW_G) > 0;
				boolean showT = (yColors & TraceGlobalPrefManager.SHOW_T) > 0;
				activePage.setActiveColor(showC, showA, showG, showT);
			}

			// restore QV display prefs
			if (hasQV) {
				int showQVnumbers = TraceGlobalPrefManager.getInstance().getShowQVnumbers(0); // default is not show
				if (showQVnumbers != TraceGlobalPrefManager.NOT_SET) {
					// Zero means hidden and any other stored value means shown; NOT_SET keeps the
					// panel's current state.
					setShowQvNumbers(showQVnumbers == 0 ? false : true);

				}
				int showQVbars = TraceGlobalPrefManager.getInstance().getShowQVBars(0); // default is not show
				if (showQVbars != TraceGlobalPrefManager.NOT_SET) {
					setShowQvBars(showQVbars == 0 ? false : true);
				}

			}

			activePage.reLayout();

		}
	}

	protected static Action getPrintPreviewAction(IEditorPart part) {
		// Created on the first request only; the part argument is used then and ignored
		// afterwards.
		if (printPreviewAction == null) printPreviewAction = new SamplePrintPreviewAction(part.getSite().getWorkbenchWindow());
		return printPreviewAction;
	}

	protected static Action getPrintAction(IEditorPart part) {
		if (printAction == null) printAction = new SamplePrintAction(part.getSite().getWorkbenchWindow());
		return printAction;
	}


	protected static Action getFindAction(IEditorPart part) {
		if (findAction == null) findAction=new FindAction(part.getSite().getWorkbenchWindow(),TraceViewPlugin.getResourceString("FindAction_text"));
		return findAction;
	}

	@Override
	public void setFocus() { }

	public void setShowQvNumbers(boolean isShowNumbers) {
		// Ignored when the sample has no quality values or no panel exists.
		if (activePage != null && hasQV) activePage.setShowQvNumbers(isShowNumbers);
	}
	public void setShowQvBars(boolean isShowBars) {
		if (activePage != null && hasQV) activePage.setShowQvBars(isShowBars);
	}

	@Override
	public void handleSampleChanged(SampleChangedEvent theEvent) {
		super.handleSampleChanged(theEvent);
		// The base call may recompute hasQV first. The panel is then refreshed for any change to
		// this page's sample, analyzed or not, as long as the panel exists.
		if ( sample.equals(theEvent.getSample()) && activePage != null)
			activePage.handleSampleChangedRefresh(theEvent);
	}

	public void handleFindAction(int[] hits,String findPattern )
	{
		// Precondition: the panel must exist, as it must for isShowQvBars and isShowQvs below.
		activePage.handleFindAction(hits,findPattern);
	}

	public boolean isShowQvBars() {
		return activePage.isShowQvBars();
	}

	public boolean isShowQvs() {
		return activePage.isShowQvs();
	}

	public String getSelectedSequence() {
		if (activePage != null) {
			return activePage.getSelectedSequence();
		}
		else {
			return null;
		}
	}

	@Override
	public void dispose() {
		// Removes the preference listener first, then disposes the panel and its scrolled section
		// and unregisters the undo and redo listeners.
		super.dispose();
		if (activePage != null) activePage.dispose();
		if (pageSection != null) pageSection.dispose();
		// the find, print and print preview actions are shared by all instances and are not disposed here
		undoAction.dispose();
		redoAction.dispose();
	}


	protected static class UndoAction extends Action {
		ElectropherogramTracePage tracePage; // the trace page refreshed after an undo

		public void setTracePage(ElectropherogramTracePage theTracePage) {
			tracePage = theTracePage;
		}

		/**
		 *  Undoes the last operation through the undo manager.
		 */
		public void run() {
			System.err.println("undo called in EpgTracePage");
			PrimaryAnalysisModelManager.getInstance().getUndoManager().undoLastOperation();
		}
		
		public void dispose() {
			// Unregisters the same listener object that the constructor added.
			PrimaryAnalysisModelManager.getInstance().getUndoManager().removeAvailabilityListener(listener);
		}

		/**
		 * Listener for the availability of undo operations.
		 */
		private IUndoAvailabilityListener listener = new IUndoAvailabilityListener() {
			// Called by the undo manager on availability changes. The panel is refreshed only for
			// a non-null result that is an undo, and only when the page and its panel exist, while
			// enablement is rechecked on every call.
			public void undoAvailabilityChanged(SampleEditResult theResult) {
				// update the enabling state of the undo action.
				if (theResult !=null && theResult.isUndo() && tracePage != null && tracePage.activePage != null) tracePage.activePage.handlePostUndoRedo(theResult);
				checkEnablement();       
			}
		};

		/**
		 * Creates the undo action and registers its availability listener.
		 */
		public UndoAction() {
			// The listener field initializer has already run when this executes, so the registered
			// listener is not null. Enablement is set at once so the action starts in the right
			// state.
			PrimaryAnalysisModelManager.getInstance().getUndoManager().addAvailabilityListener(listener);
			setToolTipText(TraceViewPlugin.getResourceString("UndoAction_tooltip"));
			checkEnablement();
		}

		/**
		 * Enables the action when undo can be performed.
		 */
		final void checkEnablement() {
			setEnabled(PrimaryAnalysisModelManager.getInstance().getUndoManager().isUndoAvailable());
		}
	}




	protected static class RedoAction extends Action {
		ElectropherogramTracePage tracePage; // the trace page refreshed after a redo

		public void setTracePage(ElectropherogramTracePage theTracePage) {
			tracePage = theTracePage;
		}

		/**
		 *  Redoes the last operation through the undo manager.
		 */
		public void run() {
			System.err.println("redo called in EpgTracePage");
			PrimaryAnalysisModelManager.getInstance().getUndoManager().redoLastOperation();
		}
		
		public void dispose() {
			PrimaryAnalysisModelManager.getInstance().getUndoManager().removeAvailabilityListener(listener);
		}

		/**
		 * Listener for the availability of redo operations.
		 */
		private IUndoAvailabilityListener listener = new IUndoAvailabilityListener() {
			// Works like the undo listener, but refreshes the panel only for results that are
			// redos.
			public void undoAvailabilityChanged(SampleEditResult theResult) {
				// update the enabling state of the redo action.
				if (theResult !=null && theResult.isRedo() && tracePage != null && tracePage.activePage != null) tracePage.activePage.handlePostUndoRedo(theResult);
				checkEnablement();       
			}
		};

		/**
		 * Creates the redo action and registers its availability listener.
		 */
		public RedoAction() {
			// Mirrors UndoAction: the initialized listener is registered, then enablement follows
			// isRedoAvailable.
			PrimaryAnalysisModelManager.getInstance().getUndoManager().addAvailabilityListener(listener);
			setToolTipText(TraceViewPlugin.getResourceString("RedoAction_tooltip"));
			checkEnablement();
		}

		/**
		 * Enables the action when redo can be performed.
		 */
		final void checkEnablement() {
			setEnabled(PrimaryAnalysisModelManager.getInstance().getUndoManager().isRedoAvailable());
		}
	}

}
