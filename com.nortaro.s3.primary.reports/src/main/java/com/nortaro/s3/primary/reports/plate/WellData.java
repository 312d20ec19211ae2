package com.nortaro.s3.primary.reports.plate;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.awt.Rectangle;

import org.eclipse.swt.graphics.Color;

/**
 * Per-well values for the plate report, held in plain mutable fields.
 */
public class WellData {

    public ISampleHandle handle;

    public int column;

    public int row;

    public Color color;

    public java.awt.Color awtColor;

    public String plateName;

    public String wellID;

    int readLength;
    int traceScore;

    // The rectangle represents the area covered by the colored well, excluding labels.
    Rectangle rectangle;
}
