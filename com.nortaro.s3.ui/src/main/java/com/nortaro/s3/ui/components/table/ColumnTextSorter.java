/*
 * Orders table rows by the text that one column shows, fetched through the viewer's
 * IEditableTableLabelProvider. When both labels parse as doubles they are compared as numbers, so
 * "9" comes before "10"; otherwise ViewerSorter's text comparison is used. useReverse flips the
 * sign of either result.
 */
package com.nortaro.s3.ui.components.table;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ColumnTextSorter extends ViewerSorter {
    
    private int columnIndex;
    private boolean useReverse;
    
    public ColumnTextSorter(int columnIndex, boolean useReverse)
    {
        this.columnIndex = columnIndex;
        this.useReverse = useReverse;
    }
    
    public int compare(Viewer viewer, Object o1, Object o2)
    {
        // Any viewer that is not a TableViewer gets 1 for every pair, which imposes no real order.
        if (!(viewer instanceof TableViewer))
            return 1;
        
        String label1;
        String label2;
        
        TableViewer tViewer = (TableViewer)viewer;
        // The viewer's label provider must implement IEditableTableLabelProvider or this cast
        // throws.
        IEditableTableLabelProvider labelProvider = (IEditableTableLabelProvider)tViewer.getLabelProvider();
        label1 = labelProvider.getColumnText(o1, columnIndex);
        label2 = labelProvider.getColumnText(o2, columnIndex);
        
        int sign = 1;
        if (useReverse)
            sign = -1;
        
        try 
        {
            double double1 = Double.parseDouble(label1);
            double double2 = Double.parseDouble(label2);
            return sign * Double.compare(double1, double2);
        } 
        catch (NumberFormatException ex) 
        {
            // Also reached when only one label is numeric, as with "5" against "n/a", so that pair
            // is compared as text.
            return sign * super.compare(viewer, label1, label2);
        }
    }
}
