package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.s3.ui.components.PersistableExportDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This is the dialog pops up when we want the user to provide information about which reports and which format to export them as.
 */
public class ExportReportDialog extends PersistableExportDialog {
  //we pre-assume the availability output format for all the plugin reports.
  private String[] extensions = new String[] {".txt", ".xls", ".pdf", ".html"};
  /**
   * Parallel to controls: entries[j] is the report shown by check box controls[j], so both arrays
   * must be filled and read with the same index.
   */
  private ReportEntry[] entries;
  private Button[] controls;
  // these components are not constantly created. We need to save the user entry after close the dialog.
  private String selectedFormat;
  private String selectedDir;
  
  private String currentActiveName;
  private Combo fmtCombo;
  
  private Text dirText;
  private Vector selectedEntries;
  
  public ExportReportDialog(Shell shell, String currentActiveRptName) {
    super(shell);
    currentActiveName = currentActiveRptName;
  }
  
  /**
   * The state location comes from the reports plug-in rather than PrimaryCorePlugin.
   */
  protected void initStateLocation(){
      // The persisted export directory is kept under the reports plug-in's state location, not the
      // core plug-in's.
      setStateLocation(ReportsPlugin.getDefault().getStateLocation());
  }
  
  /**
   * overwrite this function to get the import directory we're interested in
   */
  @Override
  protected String getDefaultExportDir(){
        // With no persisted directory, the default is the core plug-in's "import.dir" preference,
        // so exports start where imports were read.
        return PrimaryCorePlugin.getDefault().getPluginPreferences().getString("import.dir");
  }

  @Override
  protected Control createContents(final Composite parent) {
    Control contents = super.createContents(parent);
    getShell().setText(ReportMessages.getString("ExportReportDialog.title"));
    setTitle(ReportMessages.getString("ExportReportDialog.title"));
    setMessage(ReportMessages.getString("ExportReportDialog.description"));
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

    // Give a fixed with hint so the contents don't shift around if
    // the directory text is updated with long directory names.
    GridData gd = new GridData(GridData.FILL_BOTH);
    gd.widthHint = 480;
    dialogArea.setLayoutData(gd);

    // create the group which contains the different reports
    Group grp = new Group(dialogArea, SWT.NONE);
    grp.setLayoutData(new GridData(GridData.FILL_BOTH));
    grp.setText(ReportMessages.getString("ExportReportDialog.selectReport"));
    GridLayout grpLayout = new GridLayout();
    layout.verticalSpacing = 5;
    grp.setLayout(grpLayout);
    // Initialize all the controls that we want to hold temporarily in this
    // dialog
    // these components are not constantly created. We need to save the user
    // entry after close the dialog.
    HashMap entryMap = ReportPluginManager.getInstance().getReportEntries();
    ArrayList idArray = ReportPluginManager.getInstance().getReportIdList();
    // Sized from the map but filled in the order of the id list. Slots the id list does not reach
    // stay null, which is why okPressed checks controls[j] for null.
    entries = new ReportEntry[entryMap.size()];
    controls = new Button[entryMap.size()];
    entryMap.keySet();
    ReportEntry oneEntry;
    int j=0;
    int comboIndex = 0;
    for (int i=0;i<idArray.size();i++){
      String id = (String)idArray.get(i);
      oneEntry = (ReportEntry)entryMap.get(id);
      entries[j] = oneEntry;
      controls[j] = new Button(grp, SWT.CHECK);
      controls[j].setLayoutData(new GridData(GridData.FILL_BOTH));
      controls[j].setText(oneEntry.getName());

      // if the report is active, then check it in the dialog.
      // need to find out how the system recognized the current active
      // report,
      // either by using id or using name.
      if (currentActiveName.equalsIgnoreCase(oneEntry.getName())) {
        controls[j].setSelection(true);
        //preselect a ext for this report.
        for (int m = 0; m < extensions.length; m++) {
          String ext = extensions[m];
          if (oneEntry.isFormatSupported(ext)) {
            comboIndex = m;
            break;
          }
        }
      }
      j++;
    }
    new Label(dialogArea, SWT.NONE);
    Label fmtLabel = new Label(dialogArea, SWT.NONE);
    fmtLabel.setText(ReportMessages.getString("ExportReportDialog.selectFormats"));
    fmtCombo = new Combo(dialogArea, SWT.DROP_DOWN | SWT.READ_ONLY);
    fmtCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    fmtCombo.setItems(extensions);
    // Choosing a format unchecks and disables every report that cannot produce it. okPressed
    // relies on this, because it skips disabled buttons.
    fmtCombo.addSelectionListener(new SelectionListener(){
      public void widgetSelected(SelectionEvent e){
        // Update button states
        String selExt = extensions[fmtCombo.getSelectionIndex()];
        for (int b=0; b<entries.length; b++){
          if (!entries[b].isFormatSupported(selExt)) {
            controls[b].setSelection(false);
            controls[b].setEnabled(false);
          }
          else {
            controls[b].setEnabled(true);
          }
        }
      }
      public void widgetDefaultSelected(SelectionEvent e){}
    });
    // Selecting programmatically does not fire the selection listener, so the loop below applies
    // the initial enabled states by hand.
    fmtCombo.select(comboIndex);
    
    // update the state of report choice when in the beginning
    // set some of the report options to disable when the format not available
    String selExt = extensions[comboIndex];
    // Unlike the listener, this first pass does not clear selections. The only box checked so far
    // is the active report, and its format was chosen to match.
    for (int b=0; b<entries.length; b++){
      if (!entries[b].isFormatSupported(selExt)) {
        controls[b].setEnabled(false);
      }
      else {
        controls[b].setEnabled(true);
      }
    }
    
    new Label(dialogArea, SWT.NONE);
    Label dirLabel = new Label(dialogArea, SWT.NONE);
    dirLabel.setText(ReportMessages.getString("ExportReportDialog.selectDirectory"));
    String exportDir = getPersistedDirectory();
    
    Composite temp = new Composite(dialogArea, SWT.NONE);
    temp.setLayout(new GridLayout(2, false));
    temp.setLayoutData(new GridData(GridData.FILL_BOTH));

    dirText = new Text(temp,
                       SWT.BORDER | SWT.MULTI | SWT.WRAP
                           | SWT.V_SCROLL);
    dirText.setText(exportDir);

    // set the proper width and height for the text box
    GC gc = new GC(parent.getDisplay());
    FontMetrics fm = gc.getFontMetrics();
    gc.dispose();
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

    // Three lines of the current font tall, so long wrapped directory paths stay visible.
    gridData.heightHint = 3 * fm.getHeight();

    dirText.setLayoutData(gridData);
    
    // create another browse button in this dialog.
    final Text text = dirText;
    Button button = new Button(temp, SWT.PUSH);
    button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.END));
    button.setText(ReportMessages.getString("ExportReportDialog.browse"));
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event){
        DirectoryDialog dlg = new DirectoryDialog(dialogArea.getShell());
        dlg.setText(ReportMessages.getString("ExportReportDialog.exportDirTitle"));
        dlg.setMessage(ReportMessages.getString("ExportReportDialog.exportDirLabel"));
        // The browser opens at whatever path is currently typed in the text box.
        dlg.setFilterPath(text.getText());
        String dir = dlg.open();
        if (dir != null) {
          text.setText(dir);
        }
      }
    });
    return dialogArea;
  }

  /**
   * Try to use this dialog close explicitly. We need to parse the data choices into desire format in order for other class to get to it.
   */
  @Override
  protected void okPressed() {
    // The return code is set first because close() is reached only after the directory check
    // below.
    setReturnCode(OK);
    
    selectedFormat = extensions[fmtCombo.getSelectionIndex()];
    selectedDir = dirText.getText();
    // The directory is persisted even if creating it fails below.
    persistDirectory(selectedDir);
    // set active the user checked.
    selectedEntries = new Vector<ReportEntry>();
    for (int j = 0; j < controls.length; j++) {
      if (controls[j] != null){
        // Only enabled and checked boxes count, so every selected report supports selectedFormat.
        if (controls[j].getEnabled()) {
          if (controls[j].getSelection()){
            System.out.println("\n\tselectedentry = "+entries[j].getName());
            selectedEntries.add(entries[j]);
          }
        }
      }
    }

    // Check to see if the selected directory exists.
    // If it doesn't exist create it.
    File  newSelectedDir = new File(selectedDir);
    // If mkdirs fails, an error is shown and the dialog stays open so the user can pick another
    // directory.
    if (!newSelectedDir.exists()){
        // try to created the directory
        boolean success = newSelectedDir.mkdirs();
        if (!success) {
          MessageDialog.openError(getShell(),
              ReportMessages.getString("ExportReportDialog.errorCreatingDir"),
              ReportMessages.getString("ExportReportDialog.errorCreatingDirText"));
        } else {
          close();
        }
    }
    else {
        close();
    }
    
  }

  /**
   * These getters return null until OK has been pressed.
   */
  public String getExportFormat(){
      return (selectedFormat);
  }
  
  public String getOutputDirectory(){
      return (selectedDir);
  }
  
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
