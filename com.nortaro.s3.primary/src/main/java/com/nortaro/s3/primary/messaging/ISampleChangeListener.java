package com.nortaro.s3.primary.messaging;

/**
 * Callers use getChangeObject().getType() to decide which subclass to cast the change object to.
 */
public interface ISampleChangeListener {
    /**
     * Sample has changed and this is how change looks like. Do not perform any modification on the sample in this method.
     *
     * @param event changed sample and sample change
     */
    void sampleChanged(SampleChangedEvent event);
}
