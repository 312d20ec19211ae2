package com.nortaro.s3.primary.reports.components;

import com.nortaro.s3.ui.components.renderer.StaticSliderModel;

import java.awt.Color;

/**
 * Specialization of model information used for headless rendering of the
 * static slider for jasper reports.
 */
public class StaticSliderModel2D extends StaticSliderModel {
    /**
     * AWT colors for each section, indexed the same way as the labels.
     */
    public Color[] awtColors;
}
