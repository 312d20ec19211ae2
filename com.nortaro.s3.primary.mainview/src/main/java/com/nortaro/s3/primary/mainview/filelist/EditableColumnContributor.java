/*
 * Column contributor for the file list that adds a single trace file name column, reported as
 * editable, with one TagColumnValue reader and no writer. The category is stored from the
 * extension's initialization data; the column visibility properties are not supported, the getters
 * returning null and the setter ignoring its input.
 */
package com.nortaro.s3.primary.mainview.filelist;

import com.nortaro.s3.core.tags.ISampleColumnWriter;
import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.s3.core.tags.TagColumnValueReader;
import com.nortaro.s3.ui.components.table.Column;
import com.nortaro.s3.ui.components.table.ColumnContributor;
import com.nortaro.s3.ui.components.table.EditableTable;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class EditableColumnContributor extends ColumnContributor {
	
	private String category;
	
	private static final String SAMPLE_FILE_NAME = "Trace File Name"; //$NON-NLS-1$

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object category)
			throws CoreException {
		
		// A null category leaves any earlier value in place; a non-null one must be a String, or
		// the cast throws ClassCastException.
		if (category != null) {
			this.category = (String) category;
		}

	}

	@Override
	public Column[] createTableColumns(EditableTable table) {
		Column[] cols = new Column[1];
		cols[0] = new Column(table);
		cols[0].setText(SAMPLE_FILE_NAME);
		return cols;
	}

	@Override
	public TagColumnValueReader[] getColumnValueReaders() {
		// One reader, matching the one column built in createTableColumns.
		TagColumnValueReader[] readers = new TagColumnValueReader[1];
		readers[0] = new TagColumnValue();
		return readers;
	}

	@Override
	public ISampleColumnWriter[] getColumnValueWriters() {
		TagColumnValueWriter[] writers = new TagColumnValueWriter[1];
		writers[0] = null; //no writer for trace file name
		return writers;
	}

	@Override
	public HashMap getDisplayableDefaultColumnVisibleProperties() {
		return null;
	}

	@Override
	public HashMap getDisplayableCurrentColumnVisibleProperties() {
		return null;
	}

	@Override
	public void setDisplayableColumnVisibleProperties(HashMap properties) {
	}

}
