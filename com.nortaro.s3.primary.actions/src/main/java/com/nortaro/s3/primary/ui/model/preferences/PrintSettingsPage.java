/*
 * Builds an SWT form that edits a PrintSettingsModel in place: each widget is first filled from
 * the model and then given a listener that writes user changes straight back to it. The
 * constructor sets the model, then createContents lays out an optional page-inclusion group above
 * a group holding the panels-per-page combo, the points-per-panel field, the y-scale radios with
 * their numeric field, and the QV-bar checkbox. The include widgets live in three arrays indexed
 * like the model's included-page list, so index i of each array and of the list describe the same
 * page. refresh pushes model values back into the existing widgets, and the query methods read the
 * model rather than the widgets.
 */
package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.ui.model.UiModelMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class PrintSettingsPage extends Composite {

    private PrintSettingsModel dataModel;

    private CCombo panelChoices;
    private Text pointsInput;
    private Button variableYScaleRadio;
    private Text yScaleInput;
    private Button userDefinedRadio;
    private Button showQvBarCheckbox;
    private Button showQvValueCheckbox;
    private Button landscapeRadio;
    private Button portraitRadio;
    
    /**
     * Parallel arrays sized to the included-page count in createInclusionSection. The two radio
     * arrays hold null at the index of any page that is not trimmable. All three stay null when
     * the list is empty.
     */
    private Button[] includeCheckbox;
    private Button[] includeEntireSeqRadio;
    private Button[] includeClearRangeRadio;


    /**
     * Create the composite
     * @param theParent
     */
    public PrintSettingsPage(Composite theParent) {
        // Passes a null model on, which ends with this page creating its own model with
        // initialization turned on.
        this(theParent, null);
    }
    /**
     * Create the composite
     * @param theParent
     * @param theDataModel a PrintSettingsModel instance or null, if null a default instance is created.
     */
    public PrintSettingsPage(Composite theParent, PrintSettingsModel theDataModel) {
        this(theParent, theDataModel, true);
    }
    /**
    * Create the composite
    * @param theParent
    * @param theDataModel a PrintSettingsModel instance or null, if null a default instance is created.
    * @param toInitialize flag indicating whether or not default value initialization should occur
    */
   public PrintSettingsPage(Composite theParent, PrintSettingsModel theDataModel, boolean toInitialize) {
       super(theParent, SWT.NONE);
       // A supplied model is stored by reference, so widget edits show up in the caller's
       // instance; only a null model makes the page build its own, passing toInitialize through.
       if (theDataModel == null) {
           setDataModel(toInitialize);
       } else {
           setDataModel(theDataModel);
       }
       // Must run after the model is set, because every widget reads its initial state through
       // getDataModel().
       createContents();
   }

    private void setDataModel(PrintSettingsModel theDataModel) {
        dataModel = theDataModel;
    }
    private void setDataModel(boolean toInitialize) {
        dataModel = new PrintSettingsModel(toInitialize);
    }
    public PrintSettingsModel getDataModel() {
        // Lazily builds an initialized model if none is set, so callers never get null back.
        if (dataModel == null) {
            setDataModel(true);
        }
        return dataModel;
    }

    /**
     * Create contents of the composite
     */
    protected void createContents() {
        this.setLayout(createGridLayout(1, true, 0));
        this.setLayoutData(createGridData());

        // multi-page prints get a page inclusion panel
        if (getDataModel().getIncludedPages().size() > 0) {
            // Built before the other settings, so it sits above them in the one-column layout; an
            // empty list skips it and leaves the include arrays null.
            assembleInclusionPanel(this);
        }
        
        assembleRemainingPanel(this);
    }
    
    private Composite assembleRemainingPanel(Composite theParent) {
        // Outer container
        Composite container = createContainer(theParent, 1, 0);
        Group group = new Group(container, SWT.SHADOW_NONE);
        group.setText(UiModelMessages.getString("PrintSettingsPage.0"));
        group.setLayout(createGridLayout(1, true, 0));
        group.setLayoutData(createGridData());

        // 1st section
        createPanelSection(group);

        // 2nd section
        createYScaleSection(group);

        // 3rd section
        createShowHideSection(group);

        return container;
    }

    private Composite createPanelSection(Composite theParent) {
        // Outer container
        Composite container = createContainer(theParent, 3, 10);
        
        // In the three-column grid each label spans two columns, so the label takes columns one
        // and two and its control lands in column three; the combo and the points field therefore
        // line up.
        CLabel panelLabel = new CLabel(container, SWT.NONE);
        panelLabel.setText(UiModelMessages.getString("PrintSettingsPage.1"));
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        layoutData.horizontalSpan = 2;
        panelLabel.setLayoutData(layoutData);
        
        panelChoices = new CCombo(container, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);
        // Filled before the listener is attached, so the initial population does not write back to
        // the model.
        setPanelChoices();
        panelChoices.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Items are the model's choices formatted with Integer.toString, so parsing the
                // picked item gives the number back; e.g. picking item "4" sets 4 panels per page.
                CCombo obj = (CCombo)e.getSource();
                int index = obj.getSelectionIndex();
                String value = obj.getItem(index);
                getDataModel().setPanelsPerPage(Integer.parseInt(value));
            }
        });
        layoutData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        panelChoices.setLayoutData(layoutData);
        
        CLabel pointsLabel = new CLabel(container, SWT.NONE);
        pointsLabel.setText(UiModelMessages.getString("PrintSettingsPage.2"));
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        layoutData.horizontalSpan = 2;
        pointsLabel.setLayoutData(layoutData);
        
        pointsInput = new Text(container, SWT.RIGHT | SWT.BORDER);
        // Five characters cap the entry at 99999, well inside int range, so parseInt fails only on
        // empty or non-integer text.
        pointsInput.setTextLimit(5);
        setPointsInput();
        layoutData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        // Measured after setPointsInput has filled the field, so the width hint fits the text of
        // the initial value.
        Point p = pointsInput.computeSize(-1, -1);
        layoutData.widthHint = p.x;
        pointsInput.setLayoutData(layoutData);
        // Added after setPointsInput so the initial setText does not trigger the handler; later
        // setText calls, as in refresh, do trigger it and write the same value back.
        pointsInput.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                handlePointsInputModified(e);
            }
        });

        return container;
    }
    
    /**
     * Parses the field and stores the number as points per panel, returning it. Text that is not
     * an integer, including an empty field after the user clears it, becomes 0: the field is reset
     * to "0", which fires this handler again, parses cleanly and stores 0 a second time. Example:
     * "12x" stores 0 and shows "0", while "250" stores 250.
     */
    public int handlePointsInputModified(ModifyEvent e) {
        Text obj = (Text)e.getSource();
        String value = obj.getText();
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e1) {
            // problem with their number -> default to 0
            result = 0;
            obj.setText(Integer.toString(result));
        }
        getDataModel().setPointsPerPanel(result);
        return result;
    }
    
    private Composite createYScaleSection(Composite theParent) {
        Composite container = createContainer(theParent, 1, 10);
        Group group = new Group(container, SWT.SHADOW_NONE);
        group.setText(UiModelMessages.getString("PrintSettingsPage.3"));
        // Three equal columns place both radios and the field on a single row; radios sharing this
        // Group exclude each other.
        group.setLayout(new GridLayout(3, true));
        group.setLayoutData(createGridData());

        variableYScaleRadio = new Button(group, SWT.RADIO);
        variableYScaleRadio.setText(UiModelMessages.getString("PrintSettingsPage.4"));
        GridData layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        variableYScaleRadio.setLayoutData(layoutData);
        // The radio setters only read the model, so they can run before yScaleInput exists; the
        // listeners that touch the field fire only on user action, after it has been created.
        setVariableYScaleRadio();
        // SWT notifies both radios when the choice changes. Selecting this one stores false for
        // the user-defined flag and disables the field; when it is deselected, the user-defined
        // radio, notified at the same time, stores true and enables the field.
        variableYScaleRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button obj = (Button)e.getSource();
                boolean b = obj.getSelection();
                getDataModel().setUserDefinedYScaleMax(!b);
                // disable the y scale input
                if (b) {
                    yScaleInput.setEnabled(false);
                    yScaleInput.setEditable(false);
                }
            }
        });
        
        userDefinedRadio = new Button(group, SWT.RADIO);
        userDefinedRadio.setText(UiModelMessages.getString("PrintSettingsPage.5"));
        layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        userDefinedRadio.setLayoutData(layoutData);
        setUserDefinedRadio();
        // Mirrors this radio's state onto the field's enabled and editable flags and onto the
        // model, so it covers both the selected and the deselected direction by itself.
        userDefinedRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button obj = (Button)e.getSource();
                boolean b = obj.getSelection();
                if (b) {
                    yScaleInput.setEnabled(true);
                    yScaleInput.setEditable(true);
                } else {
                    yScaleInput.setEnabled(false);
                    yScaleInput.setEditable(false);
                }
                getDataModel().setUserDefinedYScaleMax(b);
            }
        });
        
        yScaleInput = new Text(group, SWT.RIGHT | SWT.BORDER);
        // Four characters cap the y-scale entry at 9999.
        yScaleInput.setTextLimit(4);
        setYScaleInput();
        layoutData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        Point p = pointsInput.computeSize(-1, -1);
        layoutData.widthHint = p.x;
        yScaleInput.setLayoutData(layoutData);
        // The initial enabled state follows the user-defined radio as set from the model just
        // above.
        if (userDefinedRadio.getSelection()) {
            yScaleInput.setEnabled(true);
            yScaleInput.setEditable(true);
        } else {
            yScaleInput.setEnabled(false);
            yScaleInput.setEditable(false);
        }
        yScaleInput.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                handleYScaleInputModified(e);
            }
        });

        return container;
    }
    
    /**
     * Uses the same parse-or-reset-to-0 rule as handlePointsInputModified, storing the result as
     * the y-scale maximum; an emptied field becomes "0" and 0 is stored.
     */
    public int handleYScaleInputModified(ModifyEvent e) {
        Text obj = (Text)e.getSource();
        String value = obj.getText();
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e1) {
            // problem with their number -> default to 0
            result = 0;
            obj.setText(Integer.toString(result));
        }
        getDataModel().setYScaleMax(result);
        return result;
    }
    
    private Composite createShowHideSection(Composite theParent) {
        Composite container = createContainer(theParent, 1, 10);

        showQvBarCheckbox = new Button(container, SWT.CHECK);
        showQvBarCheckbox.setText(UiModelMessages.getString("PrintSettingsPage.6"));
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        showQvBarCheckbox.setLayoutData(layoutData);
        setShowQvBarCheckbox();
        // Stores the checkbox state directly as the show-QV-bars flag.
        showQvBarCheckbox.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button obj = (Button)e.getSource();
                boolean b = obj.getSelection();
                getDataModel().setShowQvBars(b);
            }
        });

        return container;
    }
    
    private Composite createOrientationSection(Composite theParent) {
        Composite container = createContainer(theParent, 1, 0);
        Group group = new Group(container, SWT.SHADOW_NONE);
        group.setText(UiModelMessages.getString("PrintSettingsPage.7"));
        group.setLayout(new GridLayout(2, true));
        group.setLayoutData(createGridData());

        landscapeRadio = new Button(group, SWT.RADIO);
        landscapeRadio.setText(UiModelMessages.getString("PrintSettingsPage.8"));
        GridData layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        landscapeRadio.setLayoutData(layoutData);
        setLandscapeRadio();
        landscapeRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button obj = (Button)e.getSource();
                boolean b = obj.getSelection();
                getDataModel().setOrientationLandscape(b);
            }
        });
        
        portraitRadio = new Button(group, SWT.RADIO);
        portraitRadio.setText(UiModelMessages.getString("PrintSettingsPage.9"));
        layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        portraitRadio.setLayoutData(layoutData);
        setPortraitRadio();
        portraitRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button obj = (Button)e.getSource();
                boolean b = obj.getSelection();
                getDataModel().setOrientationLandscape(!b);
            }
        });
        
        return container;
    }

    private Composite assembleInclusionPanel(Composite theParent) {
        // Outer container
        Composite container = createContainer(theParent, 1, 0);
        Group group = new Group(container, SWT.SHADOW_NONE);
        group.setText(UiModelMessages.getString("PrintSettingsPage.10"));
        group.setLayout(createGridLayout(1, true, 0));
        group.setLayoutData(createGridData());

        // inclusion section
        createInclusionSection(group);

        return container;
    }

    private Composite createInclusionSection(Composite theParent) {
        Composite container = createContainer(theParent, 1, 10);
        
        // The arrays are sized once here; refresh and its setters later index them by the model's
        // list, so they rely on the list keeping the length it had at construction.
        int count = getDataModel().getIncludedPages().size();
        includeCheckbox = new Button[count];
        includeEntireSeqRadio = new Button[count];
        includeClearRangeRadio = new Button[count];
        for (int i = 0; i < getDataModel().getIncludedPages().size(); i++) {
            createIncludePanel(container, i);
        }
        
        return container;
    }
    
    private void createIncludePanel(Composite theParent, int theIndex) {
        // Guards against an index past the end of the list; createInclusionSection only passes
        // indexes inside it.
        if (theIndex >= getDataModel().getIncludedPages().size()) {
            return;
        }
        // The cast requires every list entry to be a PrintSettingsPageSelection.
        PrintSettingsPageSelection data = (PrintSettingsPageSelection) getDataModel().getIncludedPages().get(theIndex);
        if (data.isTrimmable()) {
            // add trim radio-buttons next to the checkbox inside a trimmable container
            createTrimmableIncludePanel(theParent, theIndex, data);
        } else {
            // just create the simple checkbox for this panel
            createIncludeCheckbox(theParent, theIndex, data);
            // Null radio slots mark a non-trimmable page; setTrimChoices checks for them before
            // touching the radios.
            includeEntireSeqRadio[theIndex] = null;
            includeClearRangeRadio[theIndex] = null;
        }
    }
    
    private void createTrimmableIncludePanel(Composite theParent, int theIndex, PrintSettingsPageSelection theData) {
        // A three-column sub-grid with zero margins keeps the checkbox and both radios on one row
        // without insetting it from the plain checkboxes.
        Composite trimmableContainer = new Composite(theParent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.marginTop = 0;
        layout.marginBottom = 0;
        trimmableContainer.setLayout(layout);
        GridData gridData = new GridData();
        trimmableContainer.setLayoutData(gridData);
        
        createIncludeCheckbox(trimmableContainer, theIndex, theData);
        gridData = new GridData();
        includeCheckbox[theIndex].setLayoutData(gridData);
        
        includeEntireSeqRadio[theIndex] =  new Button(trimmableContainer, SWT.RADIO);
        includeEntireSeqRadio[theIndex].setText(UiModelMessages.getString("PrintSettingsPage.entireSequence"));
        
        includeClearRangeRadio[theIndex] = new Button(trimmableContainer, SWT.RADIO);
        includeClearRangeRadio[theIndex].setText(UiModelMessages.getString("PrintSettingsPage.clearRange"));
        
        // Only the clear-range radio gets a listener: SWT notifies both radios of a change, so
        // this one sees true when clear range is picked and false when entire sequence is picked,
        // which is all the model's trim flag needs.
        includeClearRangeRadio[theIndex].addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleTrimSelectionChanged(e, theIndex);
            }
        });
        // Exactly one of the pair starts selected, matching the model's trim flag.
        includeClearRangeRadio[theIndex].setSelection(theData.isTrimSelected());
        includeEntireSeqRadio[theIndex].setSelection(! theData.isTrimSelected());
    }

    private void createIncludeCheckbox(Composite theParent, int theIndex, PrintSettingsPageSelection theData) {
        includeCheckbox[theIndex] = new Button(theParent, SWT.CHECK);
        includeCheckbox[theIndex].setText(theData.getDisplayedName());
        includeCheckbox[theIndex].setSelection(theData.isSelected());  
        // The index is captured per checkbox, so each handler call updates the matching list
        // entry.
        includeCheckbox[theIndex].addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleIncludedPageSelectionChanged(e, theIndex);
            }
        });
    }

    /**
     * Stores the checkbox state in the model entry at theIndex; e.g. unchecking the second box
     * calls setIncludedPageSelected(1, false).
     */
    public void handleIncludedPageSelectionChanged(SelectionEvent e, int theIndex) {
        Button obj = (Button)e.getSource();
        boolean b = obj.getSelection();
        getDataModel().setIncludedPageSelected(theIndex, b);
    }
    
    /**
     * Receives events only from the clear-range radio, so b true means trim this page to the clear
     * range.
     */
    public void handleTrimSelectionChanged(SelectionEvent e, int theIndex) {
        Button obj = (Button)e.getSource();
        boolean b = obj.getSelection();
        getDataModel().setIncludedPageTrimSelected(theIndex, b);
    }

    /**
     * Scans the model list for an entry with this key whose trim flag is set. An unknown key gives
     * false, and with duplicate keys any matching entry with the flag set gives true.
     */
    public boolean isPageTrimSelected(String theKey) {
        boolean result = false;
        for (int i = 0 ; i < getDataModel().getIncludedPages().size(); i++) {
            PrintSettingsPageSelection data = (PrintSettingsPageSelection) getDataModel().getIncludedPages().get(i);
            if (data.getInternalKey().equals(theKey)) {
                if (data.isTrimSelected()) {
                    return true;
                }
            }
        }
        return result;
    }
    
    /**
     * Same scan as isPageTrimSelected, but testing the include flag instead of the trim flag.
     */
    public boolean isPageSelected(String theKey) {
        boolean result = false;
        for (int i = 0 ; i < getDataModel().getIncludedPages().size(); i++) {
            PrintSettingsPageSelection data = (PrintSettingsPageSelection) getDataModel().getIncludedPages().get(i);
            if (data.getInternalKey().equals(theKey)) {
                if (data.isSelected()) {
                    return true;
                }
            }
        }
        return result;
    }
    
    /**
     * Counts entries whose include flag is set in the model; e.g. three pages with two of them
     * checked gives 2. The checkboxes themselves are not consulted.
     */
    public int getIncludedPagesCount() {
        int count = 0;
        for (int i = 0 ; i < getDataModel().getIncludedPages().size(); i++) {
            PrintSettingsPageSelection data = (PrintSettingsPageSelection) getDataModel().getIncludedPages().get(i);
            if (data.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Every section is built through here: an equal-width grid with the given column count and
     * margin, filling its parent horizontally.
     */
    private Composite createContainer(Composite theParent, int theColumnCount, int theMargin) {
        Composite container = new Composite(theParent, SWT.NONE);
        container.setLayout(createGridLayout(theColumnCount, true, theMargin));
        container.setLayoutData(createGridData());
        return container;
    }

    /**
     * theMargin is applied to both the width and the height margins.
     */
    private GridLayout createGridLayout(int theColumnCount, boolean isEqualColumnWidth, int theMargin) {
        GridLayout layout = new GridLayout(theColumnCount, isEqualColumnWidth);
        layout.marginHeight = theMargin;
        layout.marginWidth = theMargin;
        return layout;
    }

    private GridData createGridData() {
        return new GridData(GridData.FILL_HORIZONTAL);
    }

    /**
     *  Reflect the new values into the page UI.
     */
    public void refresh() {
        // Re-reads every shown setting from the model. The text setters fire the modify handlers,
        // which write the same numbers back. The include loop does nothing when the list is empty,
        // so the null arrays are never touched.
        setPanelChoices();
        setPointsInput();
        setVariableYScaleRadio();
        setYScaleInput();
        if (variableYScaleRadio.getSelection()) {
            yScaleInput.setEnabled(false);
            yScaleInput.setEditable(false);
        }
        setUserDefinedRadio();
        setShowQvBarCheckbox();
        for (int i = 0; i < getDataModel().getIncludedPages().size(); i++) {
            setIncludeCheckbox(i);
            setTrimChoices(i);
        }
    }

    private void setIncludeCheckbox(int theIndex) {
        // Same bounds guard as createIncludePanel.
        if (theIndex >= getDataModel().getIncludedPages().size()) {
            return;
        }
        PrintSettingsPageSelection data = (PrintSettingsPageSelection) getDataModel().getIncludedPages().get(theIndex);
        includeCheckbox[theIndex].setText(data.getDisplayedName());
        includeCheckbox[theIndex].setSelection(data.isSelected());

    }
    
    private void setTrimChoices(int theIndex) {
        if (theIndex >= getDataModel().getIncludedPages().size()) {
            return;
        }
        PrintSettingsPageSelection data = (PrintSettingsPageSelection) getDataModel().getIncludedPages().get(theIndex);
        // A null clear-range slot means the page is not trimmable, in which case its
        // entire-sequence slot is null as well.
        if (includeClearRangeRadio[theIndex] != null) {
            includeClearRangeRadio[theIndex].setSelection(data.isTrimSelected());
            includeEntireSeqRadio[theIndex].setSelection(! data.isTrimSelected());
        }
    }
    
    private void setLandscapeRadio() {
        landscapeRadio.setSelection(getDataModel().isOrientationLandscape());
    }
    
    private void setPanelChoices() {
        // A null choice array leaves the combo's current items and selection as they are.
        int[] choices = getDataModel().getPanelsPerPageChoices();
        if (choices != null) {
            // Clearing first keeps repeated refreshes from duplicating the items.
            panelChoices.removeAll();
            for (int i = 0; i < choices.length; i++) {
                panelChoices.add(Integer.toString(choices[i]));
            }
            // The index is panels per page minus one, so the choices are taken to run 1, 2, 3 and
            // so on in order; e.g. 2 panels per page selects index 1.
            panelChoices.select(getDataModel().getPanelsPerPage() - 1);
        }
    }
    
    private void setPointsInput() {
        pointsInput.setText(Integer.toString(getDataModel().getPointsPerPanel()));
    }
    
    private void setPortraitRadio() {
        portraitRadio.setSelection(!getDataModel().isOrientationLandscape());
    }

    private void setShowQvBarCheckbox() {
        showQvBarCheckbox.setSelection(getDataModel().isShowQvBars());
    }
    
    private void setShowQvValueCheckbox() {
        showQvValueCheckbox.setSelection(getDataModel().isShowQvValues());
    }
    
    private void setUserDefinedRadio() {
        userDefinedRadio.setSelection(getDataModel().isUserDefinedYScaleMax());
    }
    
    private void setVariableYScaleRadio() {
        variableYScaleRadio.setSelection(!getDataModel().isUserDefinedYScaleMax());
    }
    
    private void setYScaleInput() {
        yScaleInput.setText(Integer.toString(getDataModel().getYScaleMax()));
    }
}
