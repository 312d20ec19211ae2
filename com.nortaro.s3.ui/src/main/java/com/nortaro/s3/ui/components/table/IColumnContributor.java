package com.nortaro.s3.ui.components.table;

import com.nortaro.s3.core.tags.ISampleColumnWriter;
import com.nortaro.s3.core.tags.TagColumnValueReader;

import java.util.HashMap;

import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.Preferences;

/**
 * As an IExecutableExtension, an implementation gets its configuration through
 * setInitializationData when the platform creates it from an extension. The visibility maps are
 * raw HashMaps keyed by column key.
 */
public interface IColumnContributor extends IExecutableExtension {

	
	/**
	 * Create and return an array of table columns
	 * @param parentTable Table that the columns will be added to.
	 */
	public Column[] createTableColumns( EditableTable parentTable);
	
	/**
	 * Gets the column value readers associated with this 
	 * column contributor
	 */
	public TagColumnValueReader[] getColumnValueReaders();
	
	/**
	 * Gets the column value writers associated with this 
	 * column contributor
	 */
	public ISampleColumnWriter[] getColumnValueWriters();
	
	/**
	 * Get the default column visibility of this column
	 */
	public HashMap getDisplayableDefaultColumnVisibleProperties();
	
	/**
	 * Get the current column visibility properties of this column
	 * Note: The properties are keyed by the column key.  The key is the result of
	 * 		the Parameter.getKey() contained with in the DocumentField that these 
	 * 		columns represent
	 */
	public HashMap getDisplayableCurrentColumnVisibleProperties();
	
	
	/**
	 * Set the current column visibility properties of the columns
	 * contributed by this contributor
	 * Note: The properties are keyed by the column key.  The key is the result of
	 * 		the Parameter.getKey() contained with in the DocumentField that these 
	 * 		columns represent
	 */
	public void setDisplayableColumnVisibleProperties( HashMap props );
	
	/**
	 * Add a property change listener to parent document's document preference store.
	 * this will watch for changes made to the visible columns
	 */
	public void addPreferencesChangedListener(Preferences.IPropertyChangeListener listener);
	
	/**
	 * Remove a property change listener from the parent document's
	 * document preference store
	 */
	public void removePreferencesChangedListener(Preferences.IPropertyChangeListener listener);
	
	
	/**
	 * Gets the editable property of this column contributor
	 */
	public boolean isEditable();
	
}
