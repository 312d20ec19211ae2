package com.nortaro.s3.ui.components;

/**
 * The listener interface for receiving splitter drag events.
 */
public interface ISplitterDragListener {
    
    /**
     * On drag.
     *
     * @param source the source
     * @param delta the delta
     */
    public void onDrag(Object source, int delta);
}
