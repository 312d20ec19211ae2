/*
 * Base for contributors that supply table columns, their value readers, optional value writers and
 * column visibility settings. Subclasses must implement createTableColumns and
 * getColumnValueReaders; the other getters return null and the visibility setter does nothing
 * unless overridden. Preference-change listeners are held in one static ListenerList shared by all
 * instances, created on the first add, and notifyListeners passes an event to each listener in
 * turn.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.s3.core.tags.ISampleColumnWriter;
import com.nortaro.s3.core.tags.TagColumnValueReader;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.ListenerList;

public abstract class ColumnContributor implements IColumnContributor 
{
    /**
     * Static, so a listener added through one contributor is also notified by every other; it
     * stays null until the first add.
     */
    protected static ListenerList listeners; 
    
    public abstract Column[] createTableColumns(EditableTable editTable); 
 
	public abstract TagColumnValueReader[] getColumnValueReaders(); 
    
    public ISampleColumnWriter[] getColumnValueWriters()
    {
        return null;
    }
    
    public HashMap getDisplayableDefaultColumnVisibleProperties()
	{
	    return null;
	}

    public HashMap getDisplayableCurrentColumnVisibleProperties()
	{
		return null;
	}
    
	public void setDisplayableColumnVisibleProperties(HashMap properties) 
	{
		// default implementation is empty
	}

	public void addPreferencesChangedListener(Preferences.IPropertyChangeListener listener)
	{
		// Created lazily; remove and notify treat a null list as having no listeners.
		if (listeners == null)
			listeners = new ListenerList();
		
		listeners.add(listener);
	}
	
	public void removePreferencesChangedListener(Preferences.IPropertyChangeListener listener)
	{
		if (listeners == null)
			return;
		
		listeners.remove(listener);
	}

	protected void notifyListeners(Preferences.PropertyChangeEvent event)
	{
		if (listeners == null)
			return;
		
		Object[] oListeners = listeners.getListeners();
		// Listeners are called in array order, and an exception thrown by one stops the rest from
		// being called.
		for(int i = 0; i < oListeners.length; i++)
		{
			Preferences.IPropertyChangeListener listener = (Preferences.IPropertyChangeListener) oListeners[i];
			listener.propertyChange(event);
		}
	}
	
	public void setInitializationData(IConfigurationElement configElement, 
			String propertyName, Object data) throws CoreException
	{
		
	}

}
