package com.nortaro.s3.primary.mainview;

/**
 * Registered through MainView.addViewChangeListener; MainViewAction forwards each call to
 * handleViewChanged.
 */
public interface IMainViewChangeListener {

		public void onViewChanged();

}
