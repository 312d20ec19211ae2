/*
 * Defines the editable trace columns of the file list, always in this order: file name, trace
 * name, trace comments and file path. createTableColumns, getColumnValueReaders and
 * getColumnValueWriters each return numCols entries, matched by index. Column i is therefore read
 * by readers[i] and written by writers[i], and a null writer leaves that column read-only.
 */
package com.nortaro.s3.primary.mainview.filelist;

import com.nortaro.s3.core.tags.ISampleColumnWriter;
import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.s3.core.tags.TagColumnValueReader;
import com.nortaro.s3.ui.components.table.Column;
import com.nortaro.s3.ui.components.table.ColumnContributor;
import com.nortaro.s3.ui.components.table.EditableTable;
import com.nortaro.s3.ui.components.table.TextColumn;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class TraceColumnContributor extends ColumnContributor
{
    private String category;
    private static final String SAMPLE_FILE_NAME = "Trace File Name";
    private static final String SAMPLE_NAME = "Trace Name";
    private static final String SAMPLE_COMMENT = "Trace Comments";
    private static final String SAMPLE_PATH = "File Path";

    /**
     * Must equal the number of slots filled by the three array builders. Raising it leaves null
     * slots; lowering it makes their fixed indices go out of bounds.
     */
    private int numCols = 4;

    public boolean isEditable()
    {
        return true;
    }

    public Column[] createTableColumns(EditableTable table)
    {
        Column[] cols = new Column[numCols];

            cols[0] = new Column(table);
            cols[0].setText(SAMPLE_FILE_NAME);
            // Only the name and comment columns are TextColumns. They are bound to the two tag
            // keys that TagColumnValueWriter.write turns into tags to store.
            cols[1] = (Column)new TextColumn(table,
                                                                                                                                                                                   TagColumnValueWriter.TRACE_NAME_KEY);
            cols[1].setText(SAMPLE_NAME);
            cols[2] = (Column)new TextColumn(table,
                                                                                                                                                                                   TagColumnValueWriter.TRACE_COMMENT_KEY);
            cols[2].setText(SAMPLE_COMMENT);
            cols[3] = new Column(table);
            cols[3].setText(SAMPLE_PATH);

        return cols;
    }

    public TagColumnValueReader[] getColumnValueReaders()
    {
            TagColumnValueReader[] readers = new TagColumnValueReader[numCols];
            // One TagColumnValue instance serves all four columns.
            readers[0] =  new TagColumnValue();
            readers[1] = (TagColumnValueReader)readers[0];
            readers[2] = (TagColumnValueReader)readers[0];
            readers[3] = (TagColumnValueReader)readers[0];
            return readers;
    }

    public ISampleColumnWriter[] getColumnValueWriters()
    {
            TagColumnValueWriter[] writers = new TagColumnValueWriter[numCols];
            // Null writers keep the file name and path columns read-only, while the name and
            // comment columns share one TagColumnValueWriter.
            writers[0] = null;
            writers[1] = new TagColumnValueWriter();
            writers[2] = (TagColumnValueWriter)writers[1];
            writers[3] = null;
            return writers;
    }

    public void setInitializationData(IConfigurationElement config,
                                      String propertyName,
                                      Object category) throws CoreException
    {
          // The category is kept only when non-null.
          if(category != null)
          {
              this.category = (String)category;
          }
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
    }
}
