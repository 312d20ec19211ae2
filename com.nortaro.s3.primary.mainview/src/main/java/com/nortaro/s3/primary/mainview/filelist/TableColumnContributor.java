/*
 * Supplies the file list table with read-only columns for one tag category, taken from a static
 * map loaded from the filetable extension point. createTableColumns builds one Column per tag name
 * of the category and picks a subclass from the text of that name. getColumnValueReaders returns
 * an array of the same length, so index i in both arrays describes the same column. The category
 * arrives through setInitializationData, which must run before either method. Writers and
 * visibility properties are not provided: those methods return null or do nothing.
 */
package com.nortaro.s3.primary.mainview.filelist;

import com.nortaro.s3.core.tags.ISampleColumnWriter;
import com.nortaro.s3.core.tags.TagCategory;
import com.nortaro.s3.core.tags.TagColumnValueReader;
import com.nortaro.s3.core.tags.TagsUtil;
import com.nortaro.s3.ui.components.table.Column;
import com.nortaro.s3.ui.components.table.ColumnContributor;
import com.nortaro.s3.ui.components.table.EditableTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class TableColumnContributor extends ColumnContributor
{
    /**
     * map <String category, TagCategory>
     */
    private static Hashtable fileTableMap = null;
    private static Hashtable tableColumnMap = null;
    public static final String FILETABLE_EXTENSION_POINT = "com.nortaro.s3.primary.mainview.filetable";
    /**
     * Key into fileTableMap; it stays null until setInitializationData receives a non-null
     * category.
     */
    private String category;

    private static final String SPACING_COLUMN_TEXT = "Base Spacing";
    private static final String SCAN_TEXT = "Scan";
    private static final String WELL_ID_TEXT = "Well ID";

    public TableColumnContributor()
    {
        // The map is static, so only the first instance constructed loads it from the extension
        // point, and every later instance reuses that map.
        if (fileTableMap == null) {
            fileTableMap = TagsUtil.getInstance().getTagCategoryFromExtension(FILETABLE_EXTENSION_POINT);
        }
    }

    public boolean isEditable()
    {
        return false;
    }

    public Column[] createTableColumns(EditableTable table)
    {
        // Hashtable rejects a null key, so category must already be set here; an unknown category
        // gives null rather than an empty array.
        if (!fileTableMap.containsKey(category))
        {
            return null;
        }
        TagCategory cat = (TagCategory)fileTableMap.get(category);
        ArrayList colNameList = cat.getTagNames();
        Column[] cols = new Column[colNameList.size()];

        // The order of the checks matters. An exact, case-insensitive 'Base Spacing' wins, then
        // any name containing 'Scan', then any containing 'Well ID', and both of those checks are
        // case-sensitive. For example, 'Scan Number' becomes a PosNumberColumn, and a name holding
        // both 'Scan' and 'Well ID' is treated as a scan column.
        for (int i =0; i < colNameList.size(); i++)
        {
            String columnName = (String)colNameList.get(i);
            if (columnName.equalsIgnoreCase(SPACING_COLUMN_TEXT))
            {
                cols[i] = new SpacingColumn(table);
            }
            else if (columnName.indexOf(SCAN_TEXT) != -1)
            {
                cols[i] = new PosNumberColumn(table);
            }
            else if (columnName.indexOf(WELL_ID_TEXT) != -1)
            {
                cols[i] = new WellIDColumn(table);
            }
            else
            {
                cols[i] = new Column(table);
            }
            cols[i].setText(columnName);
        }
        return cols;
    }

    public TagColumnValueReader[] getColumnValueReaders()
    {
        if (!fileTableMap.containsKey(category))
        {
            return null;
        }
        TagCategory cat = (TagCategory)fileTableMap.get(category);
        // The category's single reader is repeated for every column, so every entry of the
        // returned array is the same object. The length follows the tag name count, which keeps it
        // lined up with createTableColumns.
        TagColumnValueReader reader = cat.getColumnValueReader();

        ArrayList colNameList = cat.getTagNames();
        TagColumnValueReader[] readers = new TagColumnValueReader[colNameList.size()];
        for (int i =0; i < colNameList.size(); i++)
        {
            readers[i] = reader;
        }
        return readers;
    }

    public void setInitializationData(IConfigurationElement config,
                                      String propertyName,
                                      Object category) throws CoreException
    {
          // A null category leaves any earlier value in place.
          if(category != null)
          {
              this.category = (String)category;
          }
    }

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
    }

   /**
    * private class to handle the baseSpacing column to display
    */
    private class SpacingColumn extends Column
    {
        public SpacingColumn(EditableTable table)
        {
            super(table);
        }

        public void setText(String strText)
        {
            column.setText(strText);
        }

        /**
         * A leading '-' marks an error value. The cell text is then drawn red with the minus
         * removed, so '-12.5' shows as '12.5' in red; any other value is drawn black.
         */
        public void setItemData(String data, int itemIndex)
        {
            TableItem item = editTable.getTable().getItem(itemIndex);

            if (data.startsWith("-"))
            {
                //Set Error
                Color red = Display.getCurrent().getSystemColor(
                                                                                                                                                                                            SWT.COLOR_RED);
                item.setForeground(columnIndex, red);
                data = data.substring(1);
            }
            else
            {
                Color black = Display.getCurrent().getSystemColor(
                                                                                                                                                                                               SWT.COLOR_BLACK);
                item.setForeground(columnIndex, black);
            }
            item.setText(columnIndex, data);
            // Only tables of type 1 get the bkRGB background on this cell.
            if (editTable.getTabletype() == 1)
            {
                Color bkColor = new Color(Display.getCurrent(),
                                                                                                                                                                                             bkRGB);
                item.setBackground(columnIndex, bkColor);
                bkColor.dispose();
            }
        }

        public String getItemData(String data)
        {
            // Strips the error marker so callers get the bare value, e.g. '-12.5' gives '12.5'.
            if (data.startsWith("-"))
            {
                data = data.substring(1);
            }
            return data;
        }
    }

   /**
    * private class to handle the Scans column to display
    */
    private class PosNumberColumn extends Column
    {
        public PosNumberColumn(EditableTable table)
        {
            super(table);
        }

        public void setItemData(String data, int itemIndex)
        {
            TableItem item = editTable.getTable().getItem(itemIndex);
            // Negative scan values are shown as '0', while getItemData below returns the value
            // without its minus. So '-3' displays as '0' but reads back as '3'.
            if (data.startsWith("-"))
            {
                item.setText(columnIndex, "0");
            }
            else
            {
                item.setText(columnIndex, data);
            }
            if (editTable.getTabletype() == 1)
            {
                Color bkColor = new Color(Display.getCurrent(),
                                                                                                                                                                                             bkRGB);
                item.setBackground(columnIndex, bkColor);
                bkColor.dispose();
            }
        }

        public String getItemData(String data)
        {
            if (data.startsWith("-"))
            {
                data = data.substring(1);
            }
            return data;
        }
    }

   /**
    * private class to handle the Well ID
    */
    private class WellIDColumn extends Column
    {
        public WellIDColumn(EditableTable table)
        {
            super(table);
        }

        public String getItemData(String data)
        {
            // Turns a well label into a number: the first character's code times 100, plus the
            // integer after it. For example, 'A12' gives 65 * 100 + 12 = 6512. Data must hold at
            // least one character, because charAt(0) is read before any check.
            char columnLabel = data.charAt(0);
            int rowNum;
            try
            {
                rowNum = Integer.parseInt(data.substring(1));
            }
            catch (NumberFormatException e)
            {
                // A tail that is not an integer, such as in 'AB' or a lone 'A', yields '-1'.
                return new Integer(-1).toString();
            }
            int total = columnLabel * 100 + rowNum;
            return new Integer(total).toString();
        }
    }

}
