/*
 * Shows a numeric parameter as a name label followed by a text field in a two-column grid, and
 * checks the typed text against the parameter's minimum, maximum and number class. The outer
 * control builds the layout and a nested TextLabelControl, then forwards value, validity, range
 * text and enabling to it. Min, max and default are turned into doubles once, at creation, and the
 * nested field keeps them. Each edit recolors the field and calls notifyListeners on the enclosing
 * control, so listeners can then read getValue and isValid.
 */
package com.nortaro.s3.ui.components.parametercontrols;

import com.nortaro.seqshared.io.datainterface.Parameter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RangedNumberControl extends ParameterControl {

    /**
     * Assigned in createControl; every public accessor below delegates to it, so they need
     * createControl to have run first.
     */
    protected TextLabelControl slider;

    protected static int MIN_LABEL_WIDTH = 60;

    public RangedNumberControl(Composite parent, Parameter parameter) {
        super(parent, parameter);
    }

    @Override
    protected void createContents() {
        GridLayout layout = new GridLayout(2, false);
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        this.setLayout(layout);

        fieldLabel = new Label(this, SWT.TRAIL);
        fieldLabel.setText(parameter.getName());
        fieldLabel.setToolTipText(parameter.getDescription());
        GridData labelData = new GridData(129);
        fieldLabel.setLayoutData(labelData);

        // Created after the label, so it fills the second grid column.
        fieldControl = createControl(this);

        GridData controlData = new GridData(899);
        controlData.widthHint = MIN_LABEL_WIDTH;
        fieldControl.setLayoutData(controlData);
    }

    @Override
    protected Control createControl(Composite parent) {
        // Bounds and default pass through getValue, so a missing or non-numeric one becomes 0; for
        // example, a null minimum gives a range that starts at 0.
        slider = new TextLabelControl(parent, this.getValue(parameter.getMinValue()), this.getValue(parameter.getMaxValue()), this.getValue(parameter.getDefaultValue()), parameter.getValueClass());

        return slider;
    }

    @Override
    public void setLabelToolTips(String text) {
        fieldLabel.setToolTipText(text);
    }

    /**
     * Any Number is widened to a double, for example Integer 5 gives 5.0; null or any other type
     * gives 0.
     */
    protected double getValue(Object value) {
        if (value == null) {
            return 0;
        } else {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            } else {
                return 0;
            }
        }
    }

    @Override
    public void setValue(String value) {
        slider.setValue(value);
    }


    @Override
    public String getValidRange() {
        return slider.getValidRange();
    }


    /**
     * The control that represents how the parameter is set
     */
    protected static class TextLabelControl extends Composite implements ModifyListener {

        private Text text;

        private Label rangeLabel;

        /**
         * Integer, Double and Float are handled; for any other class getValue returns null and
         * setValue leaves the text as it is, though isValid still checks the range.
         */
        private Class numberClass;

        private int denom;

        private DecimalFormat formatter;

        private double min;

        private double max;

        private final static String integerFormat = "#";

        private final static String doubleFormat = "#0.0#";

        private static final int MIN_WIDTH = 50;

        /**
         * Create the composite.
         */
        public TextLabelControl(Composite parent, double min, double max,
                                double value, Class numberClass) {
            super(parent, SWT.NONE);

            this.numberClass = numberClass;
            this.min = min;
            this.max = max;

            // Locale.ROOT symbols keep '.' as the decimal separator in every locale, which matches
            // what Double.parseDouble accepts in isValid and getValue; "#0.0#" shows one or two
            // fraction digits (3 as "3.0", 1.234 as "1.23"), while "#" shows none.
            if (numberClass.equals(Integer.class)) {
                formatter = new DecimalFormat(integerFormat, new DecimalFormatSymbols(Locale.ROOT));
            } else {
                formatter = new DecimalFormat(doubleFormat, new DecimalFormatSymbols(Locale.ROOT));
            }
            createContents(min, max, value);
        }

        /**
         * Create contents of the composite.
         */
        private void createContents(double min, double max, double value) {
            GridLayout layout = new GridLayout();
            layout.numColumns = 1;
            this.setLayout(layout);

            text = new Text(this, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
            text.setText(formatter.format(value));
            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.widthHint = MIN_WIDTH;
            text.setLayoutData(gridData);
            // Added after the initial setText, so filling in the default does not fire modifyText
            // and notify the parent during construction.
            text.addModifyListener(this);

            String tooltips = "in [" + formatter.format((double) min) + ","
                    + formatter.format((double) max) + "]";
            text.setToolTipText(tooltips);
        }

        /**
         * For example, min 0 and max 1 for a Double parameter give "The valid range is in
         * [0.0,1.0]".
         */
        public String getValidRange() {
            return "The valid range is in [" + formatter.format((double) min) + ","
                    + formatter.format((double) max) + "]";
        }

        public Object getValue() {
            String number = text.getText();

            try {
                if (numberClass.equals(Integer.class)) {
                    // Parsed as a double so that "3.0" still gives 3, while "3.5" gives null
                    // instead of being truncated.
                    double whole = Double.parseDouble(number);
                    return whole == Math.floor(whole) ? Integer.valueOf((int) whole) : null;
                } else if (numberClass.equals(Double.class)) {
                    return Double.valueOf(number);
                } else if (numberClass.equals(Float.class)) {
                    return Float.valueOf(number);
                } else {
                    return null;
                }
            } catch (NumberFormatException ex) {
                // Empty or non-numeric text gives null, which the outer getValue turns into the
                // string "null".
                return null;
            }
        }

        public void setValue(String value) {
            if(value == null) {
                text.setText("");
                return;
            }

            if (numberClass.equals(Integer.class)) {
                // Integer.parseInt accepts only whole-number text, so a value such as "3.0" throws
                // NumberFormatException out of this method.
                int integ = Integer.parseInt(value);
                text.setText(formatter.format(integ));
            } else if (numberClass.equals(Double.class)) {
                double dd = Double.parseDouble(value);
                text.setText(formatter.format(dd));
            } else if (numberClass.equals(Float.class)) {
                float ff = Float.parseFloat(value);
                text.setText(formatter.format(ff));
            }
        }

        public void modifyText(ModifyEvent e) {
            if (this.isValid()) {
                this.text.setForeground(text.getDisplay().getSystemColor(SWT.COLOR_BLACK));
            } else {
                this.text.setForeground(text.getDisplay().getSystemColor(SWT.COLOR_RED));
            }
            ((RangedNumberControl) this.getParent()).notifyListeners();
        }

        /**
         * Bounds are inclusive: with min 1 and max 10 for an Integer, "10" passes, "10.5" fails
         * the range check, "2.5" fails the whole-number check and empty text fails parsing.
         */
        public boolean isValid() {
            double value;

            try {
                value = Double.parseDouble(this.text.getText());
            } catch (NumberFormatException ex) {
                return false;
            }

            if (value < min || value > max) {
                return false;
            }

            if (numberClass.equals(Integer.class) && (value - Math.floor(value) != 0.0)) {
                return false;
            }

            return true;
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Only the text field is disabled; the composite keeps its own enabled state.
            this.text.setEnabled(enabled);
        }
    }

    @Override
    public String getValue() {
        return String.valueOf(slider.getValue());
    }

    @Override
    public boolean isValid() {
        return slider.isValid();
    }

    @Override
    public void setEnabled(boolean enabled) {
        slider.setEnabled(enabled);
    }
}
