package com.nortaro.s3.primary.messaging;

/*
 * Those are objects that change without being a part of the sample data.
 * For instance, if count of refseq gets calculated the sample does not change but
 * some additional data appeared.
 */
public class VolatileDataChangeObject extends SampleChangeObject {

	/**
	 * symbol names the datum and value carries it. Only a whole int can be reported this way.
	 */
	public VolatileDataChangeObject(Object source, String symbol, int value) {
		super();
		
		this.symbol = symbol;
		this.value = value;
        this.source = source;
	}
	
	public String getSymbol() {
		return symbol;
	}

	public int getValue() {
		return value;
	}

    //this method serves one purpose - it helps to distinguish between VolatileDataChangeObjects emitted by a probing
    //algorithm from each other.
    public Object getSource() {
        return source;
    }

	private String symbol;
	
	private int value;

    private Object source;

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.messaging.SampleChangeObject#getType()
	 */
	@Override
    public int getType() {
		// Not undoable, since volatile data lies outside the sample and there is nothing in the
		// sample to revert.
		return SampleChangedEvent.VOLATILE_DATA_CHANGE;
	}
}
