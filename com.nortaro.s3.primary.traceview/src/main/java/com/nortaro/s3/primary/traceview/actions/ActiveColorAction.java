package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * Action to toggle the display of ntides(nucleotides) in the trace display
 */
public class ActiveColorAction extends TracePageAction {

    /** Adenine */
    public static final int NT_BASE_A = 0;

    /** Cytosine */
    public static final int NT_BASE_C = 1;

    /** Guanine */
    public static final int NT_BASE_G = 2;

    /** Thymine */
    public static final int NT_BASE_T = 3;

    private int color;
    private ActiveColorDropDownAction dropDown;
    /**
     * The descriptions, icons and accelerators arrays are all indexed by the NT_BASE constants.
     * All three must keep the order A, C, G, T.
     */
    protected static String[] actionDescriptions = {
        TraceViewPlugin.getResourceString("ActiveColorAction_showA_text"),
        TraceViewPlugin.getResourceString("ActiveColorAction_showC_text"),
        TraceViewPlugin.getResourceString("ActiveColorAction_showG_text"),
        TraceViewPlugin.getResourceString("ActiveColorAction_showT_text")
    };
    protected static String[] actionIcons = {
        "sampleview.Aletter", "sampleview.Cletter", "sampleview.Gletter", "sampleview.Tletter"
    };
    /**
     * Ctrl+Shift plus the base letter, for example Ctrl+Shift+G for NT_BASE_G (2).
     */
    protected static int[] accelerators = {
        SWT.CTRL | SWT.SHIFT | Action.findKeyCode("A"),
        SWT.CTRL | SWT.SHIFT | Action.findKeyCode("C"),
        SWT.CTRL | SWT.SHIFT | Action.findKeyCode("G"),
        SWT.CTRL | SWT.SHIFT | Action.findKeyCode("T")
    };

    /**
     * Create a new instance of the given color
     *
     * @param theColor  indicates the color for this action, see the public
     *                  constants of this class
     */
    public ActiveColorAction(int theColor) {
        this(null, theColor);
    }

    /**
     * Create a new instance of the given color with the drop-down action
     * associated with it
     *
     * @param theDropDown  drop down action with the associated actions
     * @param theColor  indicates the color for this action, see the public
     *                  constants of this class
     */
    public ActiveColorAction(ActiveColorDropDownAction theDropDown, int theColor) {
        // theColor must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException here,
        // before any field is set.
        super(actionDescriptions[theColor]);

        this.dropDown = theDropDown;
        this.color = theColor;

        setDescription(actionDescriptions[theColor]);
        setToolTipText(actionDescriptions[theColor]);
        setImageDescriptor(TraceImageRegistry.getImageDescriptor(actionIcons[theColor]));
        setDisabledImageDescriptor(TraceImageRegistry.getDisabledImageDescriptor(actionIcons[theColor]));
        if (accelerators[theColor] != -1) {
            setAccelerator(accelerators[theColor]);
        }
    }

    /*
     * @see org.eclipse.jface.action.Action#getStyle()
     */
    public int getStyle() {
        // Check-box style, so each base can be toggled on and off independently.
        return AS_CHECK_BOX;
    }

    /**
     * Set the drop-down action associated with this action
     *
     * @param theDropDown  drop down action with the associated actions
     */
    public void setDropDownAction(ActiveColorDropDownAction theDropDown) {
        this.dropDown = theDropDown;
    }

    /**
     * Get the drop-down action associated with this action
     *
     * @return  see above
     */
    protected ActiveColorDropDownAction getDropDown() {
        return this.dropDown;
    }

    /**
     * Get the color this action represents. See the public constants of this
     * class
     *
     * @return  see above
     */
    public int getColor() {
        return this.color;
    }

    /**
     * Apply the toggled nucleotide base display through the drop-down action
     *
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // Without a drop-down the action has no effect. The drop-down applies the active colors to
        // the editor.
        if (this.dropDown != null) {
            this.dropDown.setEditorActiveColor();
        }
    }
}
