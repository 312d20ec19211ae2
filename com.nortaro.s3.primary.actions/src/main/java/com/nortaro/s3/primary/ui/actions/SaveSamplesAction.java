package com.nortaro.s3.primary.ui.actions;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * An action to save the selected {@link com.nortaro.seqshared.model.analysis.sample.ISampleHandle} objects.
 */
public class SaveSamplesAction extends BaseSaveAction
{
	/**
	 * Saves exactly the handles taken from the current selection.
	 */
	@Override
	protected ISampleHandle[] getSamplesForSave()
	{
		return getHandlesFromSelection();
	}
}
