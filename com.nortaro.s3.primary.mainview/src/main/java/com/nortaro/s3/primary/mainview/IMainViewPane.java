package com.nortaro.s3.primary.mainview;

import com.nortaro.s3.primary.model.SelectionModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * A pane in the main view that reacts to samples being added, deleted, opened and closed, and
 * exposes its own selection model.
 */
public interface IMainViewPane {

		public static final String EDIT_OPEN_KEY = "open";

		public void handleSamplesDeleted(ISampleHandle[] deletedSamples);

		public void handleSamplesAdded(ISampleHandle[] addedSamples);

		public void removeAllSamples();

		public SelectionModel getSelectionModel();

		public String getDisplayName();

		public boolean isViewVisible();

		public void handleSampleOpened(ISampleHandle theSample);

		public void handleSampleClosed(ISampleHandle theSample);

}
