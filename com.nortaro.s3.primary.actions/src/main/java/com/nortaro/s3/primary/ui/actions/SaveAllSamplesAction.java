package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * This action allows to user to save any modifications to all samples in the workbook.
 *
 */
public class SaveAllSamplesAction extends BaseSaveAction {
	
	/**
	 * Return a list of all samples whether or not they are shadowed.
	 */
	protected ISampleHandle[] getSamplesForSave() {
		// Every sample in the workbook is returned, shadowed or not, so the save covers all of
		// them.
		return PrimaryAnalysisModelManager.getWorkbook().getSamples();
	}
}
