/*
 * Adapts the shared selection model so that select, deselect and sorted-order calls act on a
 * thumbnail model. Each method first checks that the inherited provider is a ThumbnailModel and
 * otherwise does nothing. Sorted order goes out as sample handles in entry order and comes back as
 * handles passed to the model.
 */
package com.nortaro.s3.primary.mainview.thumbnail;

import com.nortaro.s3.primary.model.SelectionModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelectionProvider;

public class ThumbnailSelectionModel extends SelectionModel {
	public ThumbnailSelectionModel(ISelectionProvider provider) {
		super(provider);
	}
	
	@Override
	public void selectAll() {
		if (provider instanceof ThumbnailModel) {
			ThumbnailModel model = (ThumbnailModel) provider;
			model.selectAll();
		}
	}

	@Override
	public void deselectAll() {
		if (provider instanceof ThumbnailModel) {
			ThumbnailModel model = (ThumbnailModel) provider;
			model.unselectAll();
		}
	}	
	
	
	@Override
	public Object[] getSortedData() {
		if (provider instanceof ThumbnailModel) {
			ThumbnailModel model = (ThumbnailModel) provider;
			// The output array keeps the model's entry order, so index i holds the handle of entry
			// i; an empty model yields an empty array, not null.
			ArrayList<ThumbnailEntry> entries = model.getEntries();
			ISampleHandle[] samples = new ISampleHandle[entries.size()];
			for (int i = 0; i < entries.size(); i++) {
				ThumbnailEntry entry = entries.get(i);
				samples[i] = entry.getHandle();
			}
			return samples;
		}
		// Callers must handle null, which is returned whenever the provider is not a
		// ThumbnailModel.
		return null;
	}
	
	@Override
	public void setSortedData(Object eventSource, Object[] data) {
		// Skipping events this instance raised keeps an order it published from being applied back
		// onto the same model.
		if (eventSource == this)
			return;
	
		if (provider instanceof ThumbnailModel) {
			ThumbnailModel model = (ThumbnailModel) provider;
			// The cast needs an array whose runtime type is ISampleHandle[]; a plain Object[]
			// holding handles would throw ClassCastException.
			model.setSortedData((ISampleHandle[])data);
		}
		
	}

}
