package com.nortaro.s3.primary.reports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the dialog pops up when we want the user to choose which reports to print or preview.
 */
public class PrintReportDialog extends TitleAreaDialog {
  private String currentActiveName;
  
  /**
   * entries and controls are parallel arrays: controls[j] is the check box for entries[j], and
   * buttonPressed relies on this shared index.
   */
  private ReportEntry[] entries;
  private Button[] controls;
  // these components are not constantly created. We need to save the user entry after close the dialog.
  private Vector selectedEntries;
  
  // Define the ids of the two buttons
  public static final int PRINT_BUTTON = 0;
  /**
   * buttonPressed uses the pressed button's id as the return code, so open() returns PRINT_BUTTON
   * or CANCEL_BUTTON.
   */
  public static final int CANCEL_BUTTON = 2;
  
  private Button previewBtn;
  private Button printBtn;
  private Button cancelBtn;
  // dialog title
  public static final String DIALOG_TITLE_PRINT = "Print";
  public static final String DIALOG_TITILE_PRINT_PREVIEW = "Print Preview";
  // button title
  public static final String BUTTON_TEXT_PRINT = "Print";
  public static final String BUTTON_TEXT_PRINT_Preview = "Preview";
  
  private String title;
  private String buttonLabel;
  
  public PrintReportDialog(Shell shell, 
      String currentActiveRptName, 
      String title, 
      String buttonText) {
      
    super(shell);
    
    this.currentActiveName = currentActiveRptName;
    this.title = title;
    this.buttonLabel = buttonText;
  }
  
  @Override
  protected Control createContents(final Composite parent) {
    Control contents = super.createContents(parent);
    // The title is used as a prefix. For example, "Print" gives the shell text "Print Report
    // Dialog" and the message "Print the selected reports".
    getShell().setText(title + " Report Dialog");
    setTitle(title + " Report Dialog");
    setMessage(title + " the selected reports");
    return contents;
  }
  
  @Override
  protected Control createDialogArea(Composite parent){
    super.createDialogArea(parent);
    
    Composite dialogArea = new Composite(parent, SWT.NONE);

    GridLayout layout = new GridLayout(/* numColumns= */1, /* makeColumnsEqual= */
        false);
    layout.marginRight = 5;
    layout.marginLeft = 5;
    layout.verticalSpacing = 5;
    dialogArea.setLayout(layout);

    GridData gd = new GridData(GridData.FILL_BOTH);
    dialogArea.setLayoutData(gd);

    // create the group which contains the different reports
    Group grp = new Group(dialogArea, SWT.NONE);
    grp.setLayoutData(new GridData(GridData.FILL_BOTH));
    grp.setText("Select the reports to " + buttonLabel);
    GridLayout grpLayout = new GridLayout();
    layout.verticalSpacing = 5;
    grp.setLayout(grpLayout);
    // Initialize all the controls that we want to hold temporarily in
    // this dialog
    // these components are not constantly created. We need to save the
    // user entry after close the dialog.
    HashMap entryMap = ReportPluginManager.getInstance().getReportEntries();
    ArrayList idArray = ReportPluginManager.getInstance().getReportIdList();
    // The slots are filled in the order of the report id list, so the check boxes follow the
    // registry order.
    entries = new ReportEntry[entryMap.size()];
    controls = new Button[entryMap.size()];
    entryMap.keySet();
    ReportEntry oneEntry;
    int j=0;
    for (int i=0;i<idArray.size();i++){
      String id = (String)idArray.get(i);
      oneEntry = (ReportEntry)entryMap.get(id);
      entries[j] = oneEntry;
      controls[j] = new Button(grp, SWT.CHECK);
      controls[j].setLayoutData(new GridData(GridData.FILL_BOTH));
      controls[j].setText(oneEntry.getName());
      
      // if the report is active, then check it in the dialog.
      // need to find out how the system recognized the current
      // active report, either by using id or using name.
      if (currentActiveName.equalsIgnoreCase(oneEntry.getName())) {
        controls[j].setSelection(true);
      }
      
      j++;
    }

    return dialogArea;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent){

    printBtn = createButton(parent, PRINT_BUTTON,
    buttonLabel, true);
    cancelBtn = createButton(parent, CANCEL_BUTTON, "Cancel",
        false);
  }
  
  @Override
  protected void buttonPressed(int buttonId) {
    // Selections are read before close(), while the check boxes still exist.
    setReturnCode(buttonId);
    if (buttonId == PRINT_BUTTON) {
      // set active the user checked.
      selectedEntries = new Vector<ReportEntry>();
      for (int j = 0; j < controls.length; j++) {
        if (controls[j] != null){
          if (controls[j].getSelection()) {
              selectedEntries.add(entries[j]);
          }
        }
      }
    }
    close();
    
  }
  
  /**
   * This is null until the print button has been pressed.
   */
  public Vector getSelectedReports(){
      return (selectedEntries);
  }
  
  @Override
  protected void constrainShellSize() {
      // do nothing
  }
  
  @Override
  protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
  }
}
