package com.nortaro.s3.primary.model;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * This class provides a selection provider which provides the consumer with the 
 * same selection as all component providers.  This allows for the same selection to be 
 * used on multiple controls.  All changes to any component provider will be broadcast
 * to the consumers of this provider.  Changes to this provider will be broadcast to
 * each component provider.
 */
public class CompositeSelectionProvider implements ISelectionProvider, IDataSortedListener
{
	/**
	 * Holds SelectionModel entries; HashSet iteration order is unspecified, so providers are
	 * updated in no fixed order.
	 */
	private HashSet providers = new HashSet();
	private ListenerList listeners = new ListenerList();
	/**
	 * One shared listener is registered on every provider, so removeSelectionProvider can detach
	 * it using the same instance.
	 */
	private ISelectionChangedListener subListener = new ProviderListener();
	private ISelection currentSelection = null;
	
	public CompositeSelectionProvider ()
	{
	}
	
	public void addSelectionProvider(SelectionModel provider)
	{
		providers.add(provider);
		provider.addSelectionChangedListener(subListener);
		provider.addDataSortedListener(this);
	}
	
	public void removeSelectionProvider(SelectionModel provider)
	{
		providers.remove(provider);
		provider.removeSelectionChangedListener(subListener);
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		listeners.add(listener);
	}
	
	public ISelection getSelection()
	{
		return currentSelection;
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		listeners.remove(listener);
	}

	public void setSelection(ISelection selection)
	{
		currentSelection = selection;
		Iterator i = providers.iterator();
		while (i.hasNext()) 
		{
			SelectionModel provider = (SelectionModel)i.next();
			provider.setSelection(selection);
		} 		
		fireSelectionChanged(new SelectionChangedEvent(this, selection));
	}
	
	public void selectAll()
	{
		// With no providers there is no selection to report, so no event is fired.
		if (providers.size() == 0 )
			return;

		SelectionModel provider = null;
		Iterator i = providers.iterator();
		while (i.hasNext()) 
		{
			provider = (SelectionModel)i.next();
			provider.selectAll();
		} 
		
		// The event carries the selection of the last provider iterated, which depends on HashSet
		// order.
		fireSelectionChanged(new SelectionChangedEvent(this, provider.getSelection()));
	}
	
	public void deselectAll()
	{
		if (providers.size() == 0 )
			return;
			
		SelectionModel provider = null;
		Iterator i = providers.iterator();
		while (i.hasNext()) 
		{
			provider = (SelectionModel)i.next();
			provider.deselectAll();
		} 
		
		fireSelectionChanged(new SelectionChangedEvent(this, provider.getSelection()));
	}
	
	public void fireSelectionChanged(SelectionChangedEvent event)
	{
		// Every event, including those forwarded from component providers, replaces the cached
		// selection.
		currentSelection = event.getSelection();
		// Iterating a snapshot array lets listeners add or remove themselves during notification.
		Object[] oListeners = listeners.getListeners();
		for (int i = 0; i < oListeners.length; i++)
		{
			ISelectionChangedListener listener = (ISelectionChangedListener)oListeners[i];
			listener.selectionChanged(event);
		}
	}
	
	private class ProviderListener implements ISelectionChangedListener
	{
		public void selectionChanged(SelectionChangedEvent event)
		{
			// Forwards a component's event unchanged, so its source is the component provider, not
			// this object.
			fireSelectionChanged(event);
		}
	}

	public void dataSorted(Object eventSource, Object[] data, ISelection selection)
	{
		SelectionModel provider = null;
		Iterator i = providers.iterator();
		while (i.hasNext()) 
		{
			provider = (SelectionModel)i.next();
			// hand the sorted data to each provider, then re-apply the selection
			provider.setSortedData(eventSource, data);
			// The selection is reapplied after the new order is set; SelectionModel ignores it
			// when it already equals the current selection.
			provider.setSelection(selection);
		} 
	}
	
}
