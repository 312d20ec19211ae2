/*
 * Enables a print action only while the view's selection consists entirely of samples and, when
 * run, prints them with TracePrintAction. The constructor subscribes to the view's selection
 * provider, every selection change recomputes enablement through getSelectedSamples, and dispose
 * unsubscribes.
 */
package com.nortaro.s3.primary.print;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IViewPart;

/**
 * Prints the samples selected in a view, one set of trace pages per sample; enabled while samples
 * are selected.
 */
public class PrintSelectedSamplesAction extends Action implements ISelectionChangedListener
{
	protected IViewPart view;
	private ISelectionProvider selectionProvider;

	public PrintSelectedSamplesAction(IViewPart view)
	{
		this.view = view;
		selectionProvider = view.getSite().getSelectionProvider();
		selectionProvider.addSelectionChangedListener(this);
		// No event reports the selection already present, so the starting state is computed here.
		setEnabled(getSelectedSamples().length > 0);
	}

	public void run()
	{
		ISampleHandle[] samples = getSelectedSamples();
		if (samples.length > 0)
		{
			new TracePrintAction(view.getSite().getWorkbenchWindow(), samples).run(true);
		}
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		setEnabled(getSelectedSamples().length > 0);
	}

	/**
	 * @return the selected samples, in their order
	 */
	protected ISampleHandle[] getSelectedSamples()
	{
		ISelection selection = selectionProvider.getSelection();
		if (!(selection instanceof IStructuredSelection))
		{
			return new ISampleHandle[0];
		}
		List list = ((IStructuredSelection) selection).toList();
		for (int i = 0; i < list.size(); i++)
		{
			// A single non-sample element empties the result, so a mixed selection disables the
			// action rather than printing part of it.
			if (!(list.get(i) instanceof ISampleHandle))
			{
				return new ISampleHandle[0];
			}
		}
		// The typed array keeps the selection's order, which is the order the samples print in.
		return (ISampleHandle[]) list.toArray(new ISampleHandle[list.size()]);
	}

	public void dispose()
	{
		selectionProvider.removeSelectionChangedListener(this);
	}
}
