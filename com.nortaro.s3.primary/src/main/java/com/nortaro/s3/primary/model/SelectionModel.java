package com.nortaro.s3.primary.model;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Wraps one ISelectionProvider: selection listeners and changes go straight to it, while
 * data-sorted listeners are kept here.
 */
public abstract class SelectionModel implements ISelectionProvider, ISelectionChangedListener
{
	protected ISelectionProvider provider;

	private ListenerList listeners = new ListenerList();

	public SelectionModel(ISelectionProvider selectionProvider)
	{
		super();
		this.provider = selectionProvider;		
	}

	public abstract void selectAll();

	public abstract void deselectAll();

	public abstract Object[] getSortedData();

	public abstract void setSortedData(Object source, Object[] data);

	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		// Listeners are registered on the wrapped provider, so its events carry that provider as
		// source.
		provider.addSelectionChangedListener(listener);
	}

	public void addDataSortedListener(IDataSortedListener listener)
	{
		listeners.add(listener);
	}

	public void fireDataSortedEvent()
	{
		Object [] listeners = this.listeners.getListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			IDataSortedListener listener = (IDataSortedListener)listeners[i];
			// Each listener gets this model as source, the current sorted data and the wrapped
			// provider's selection.
			listener.dataSorted(this, getSortedData(), provider.getSelection());			
		}
	}

	public ISelection getSelection()
	{
		return provider.getSelection();
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		provider.removeSelectionChangedListener(listener);
	}

	public void setSelection(ISelection selection)
	{
		// A null selection is ignored rather than passed on.
		if (selection == null) return;
		
		//do not set the selection if the it is equal to the current selection
		if (selection.equals(this.provider.getSelection())) return;

		provider.setSelection(selection);
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		// Checked first: an event whose selection already matches is dropped whatever its source.
		if (event.getSelection().equals(this.provider.getSelection()))
		{
			// The new selection equals the current selection state, so
			// don't pass it on to the provider again.
			return;
		}
		else if (event.getSource() == this.provider)
		{
			// Don't allow a feedback loop. Don't fire events pass through 
			// from the provider.
			return;
		}

		// Only events from other sources carrying a different selection reach the provider.
		setSelection(event.getSelection());
	}

	public ISelectionProvider getSelectionProvider()
	{
		return this.provider;
	}
}
