package com.nortaro.s3.primary.ui.traceview;

import java.util.EventObject;

/**
 * ZoomRequestEvent can be fired to cause the UI to zoom in, zoom out or
 * zoom the Y axis.
 */
public class ZoomRequestEvent extends EventObject {
	
	public static final int ZOOM_IN = 1;
	public static final int ZOOM_OUT = 2;
	
	public static final int ZOOM_Y_AXIS = 3;
	
	public static final int DEFAULT_ZOOM_INCREMENT_PERCENT = 50;
	    
    /** The zoom type values. */
	private int type;
    
	/** percent of viewport to increment for zooming */
    private int increment;
    

    /**
     * Instantiates a new zoom request event object.
     *
     * @param theSource the source object
     */
    public ZoomRequestEvent( Object theSource ) {   
    	// Type and increment stay 0, which matches no zoom constant, so every isZoom check returns
    	// false.
    	super( theSource );
    }
    
    
    /**
     * Instantiates a new zoom request event object with the default increment.
     *
     * @param theSource the source object
     * @param theType the type : {@link #ZOOM_IN}, {@link #ZOOM_OUT}, or {@link #ZOOM_Y_AXIS}
     */
    public ZoomRequestEvent( Object theSource, int theType ) {    
    	// The increment defaults to DEFAULT_ZOOM_INCREMENT_PERCENT, i.e. 50 percent of the
    	// viewport dimension.
    	this( theSource, theType, DEFAULT_ZOOM_INCREMENT_PERCENT);
    }
    
    /**
     * Instantiates a new zoom request event object.
     *
     * @param theSource the source object
     * @param theType the type : {@link #ZOOM_IN}, {@link #ZOOM_OUT}, or {@link #ZOOM_Y_AXIS}
     * @param theIncrement the zoom increment (percentage of viewport dimension)
     */
    public ZoomRequestEvent( Object theSource, int theType, int theIncrement ) {
        super( theSource );        
        
        setType( theType );
        setIncrement( theIncrement );
    }

    /**
     * @return int
     */
    public int getIncrement() {
        return increment;
    }

    /**
     * @param theIncrement - the new increment value to set
     */
    public void setIncrement(int theIncrement) {
        this.increment = theIncrement;
    }

    /**
     * @return int
     */
    public int getType() {
        return type;
    }
    
    /**
     * @param theType - the new zoom request event object type
     */
    public void setType( int theType ) {
        this.type = theType;
    }
    
    /** @return true, if is zoom in */
    public boolean isZoomIn() {
    	boolean b = false;
    	// The type must equal a constant exactly; any other value makes all three checks false.
    	if (type == ZOOM_IN) {
    		b = true;
    	}
    	return b;
    }
    
    /** @return true, if is zoom out */
    public boolean isZoomOut() {
    	boolean b = false;
    	if (type == ZOOM_OUT) {
    		b = true;
    	}
    	return b;
    }
    
    /** @return true, if is zoom Y axis */
    public boolean isZoomYAxis() {
    	boolean b = false;
    	if (type == ZOOM_Y_AXIS) {
    		b = true;
    	}
    	return b;
    }
    
    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Extends EventObject's text, e.g. "...ZoomRequestEvent[source=...]; type=1;
		// incrementPercent=50".
		String text = super.toString();
		StringBuffer sb = new StringBuffer();
		sb.append(text);
		sb.append("; type=" + getType()); //$NON-NLS-1$
		sb.append("; incrementPercent=" + getIncrement()); //$NON-NLS-1$
		return sb.toString();
	}


}
