package com.nortaro.s3.primary.mainview.filelist;

import com.nortaro.s3.primary.model.SelectionModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

/**
 * SelectionModel implementation for the file list table.
 *
 */
public class FileTableSelectionModel extends SelectionModel
{

    private FileListPane dataProvider;

    /**
     * Construct a SelectionModel for the file list table
     * @param provider Usually the TableViewer.
     * @param parent The FileListPane that owns the TableViewer
     */
    public FileTableSelectionModel(ISelectionProvider provider, FileListPane parent)
    {
        super(provider);

        this.dataProvider = parent;
    }

    /*(non-Javadoc)
     * @see com.nortaro.s3.primary.model.SelectionModel#selectAll()
      */

    public void selectAll()
    {
        // Only a TableViewer provider is handled. With any other provider, the selection is left
        // unchanged.
        if( provider instanceof TableViewer )
        {
            TableViewer tviewer = (TableViewer) provider;
            // Selects through the SWT table directly. On a single-select table this does nothing.
            tviewer.getTable().selectAll();
        }
    }

    /*(non-Javadoc)
     * @see com.nortaro.s3.primary.model.SelectionModel#deselectAll()
      */

    public void deselectAll()
    {
        if( provider instanceof TableViewer )
        {
            TableViewer tviewer = (TableViewer) provider;
            // An empty selection set through the viewer clears every row and notifies the viewer's
            // selection listeners.
            tviewer.setSelection(new StructuredSelection());
        }
    }

    /*(non-Javadoc)
     * @see com.nortaro.s3.primary.model.SelectionModel#getSortedData()
      */

    public Object[] getSortedData()
    {
        // Returns the pane's array as is, typed as Object[].
        ISampleHandle[] samples = dataProvider.getSortedData();
        return samples;
    }

    /**
     * Update the FileListPane's sorted samples with the given value, unless
     * this model is the source of the event.
     *
     * @see com.nortaro.s3.primary.model.SelectionModel#setSortedData(java.lang.Object, java.lang.Object[])
     */
    public void setSortedData(Object eventSource, Object[] data)
    {
        // Updates raised by this model are ignored, so its own sorted data is not pushed back into
        // the pane.
        if( eventSource == this ) return;
        // The array's runtime type must be ISampleHandle[]. An Object[] holding handles still
        // throws ClassCastException.
        dataProvider.setSortedData((ISampleHandle[]) data);
    }

}
