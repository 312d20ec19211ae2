/*
 * Wraps the Swing AddSampleFilesDialog in a resizable JFace dialog titled "Import Traces" and
 * embeds it through the SWT_AWT bridge. If the Swing panel already exists when the dialog area is
 * built, it is reused. OK closes the dialog and then copies the chosen samples and the import
 * directory out of the panel. Cancel first has the panel clean up its references. Callers read
 * getSamples and getImportDir after the dialog closes.
 */
package com.nortaro.s3.ui.components.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRootPane;
import javax.swing.UIManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddSampleFilesWrapperDlg extends Dialog {

	Shell parent;
	AddSampleFilesDialog dlg;
	String[] samples;
	String importDir;

	public AddSampleFilesWrapperDlg(Shell shell, String lastImportDir) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		parent = shell;
		this.importDir = lastImportDir;
		try {
			// Sets the look and feel for all Swing in the JVM, not only for this panel; a failure
			// is printed and the current look is kept.
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		
		this.getShell().setText("Import Traces");
				
		return contents;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {

		//set grid data - we entirely take up our parent
		parent.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 720;
		gd.heightHint = 580;
		parent.setLayoutData(gd);
		
		
		Composite composite = new Composite(parent, SWT.EMBEDDED);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// SWT_AWT.new_Frame requires a composite with the SWT.EMBEDDED style to host the AWT
		// frame.
		Frame frame = SWT_AWT.new_Frame(composite);

		if (dlg == null) {
			dlg = new AddSampleFilesDialog(importDir);
		}

		// The Swing panel sits in a JRootPane inside a heavyweight AWT Panel, the usual layering
		// for Swing content in an SWT_AWT frame.
		JRootPane jrp = new JRootPane();
		jrp.getContentPane().setLayout(new BorderLayout());
		jrp.getContentPane().add(dlg, BorderLayout.CENTER);
		
		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		panel.add(jrp, BorderLayout.CENTER);

		frame.add(panel);
		
		dlg.showBrowser();
		
		return composite;
	}
	
	protected Control createButtonBar(Composite parent) {
		Control c =  super.createButtonBar(parent);
		return c;
	}

	@Override
	protected void okPressed() {
		super.okPressed();
		// Read after super.okPressed has closed the dialog; the Swing panel object is still
		// reachable through dlg.
		samples = dlg.getSamplesToAdd();
		importDir = dlg.getImportDir();
	}

	private class OKCancelActionListener implements ActionListener {

		public OKCancelActionListener() {
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(e.getActionCommand().equalsIgnoreCase("OKCommand")) {
				System.err.println("OK pressed");
				parent.getShell().getDisplay().asyncExec(new Runnable(){
					@Override
					public void run() {
						close();
					}
				});
			}
			else if(e.getActionCommand().equalsIgnoreCase("CancelCommand")) {
				System.err.println("Cancel pressed");
				parent.getShell().getDisplay().asyncExec(new Runnable(){
					@Override
					public void run() {
						close();
					}
				});
			}
		}
	};
	
	@Override
	protected void cancelPressed() {
		// The panel cleans up before the dialog closes; samples and importDir keep their earlier
		// values.
		dlg.cleanUpReferences();
		super.cancelPressed();
	}
	
	/**
	 * Null unless the dialog was closed with OK.
	 */
	public String[] getSamples() {
		return samples;
	}
	
	/**
	 * Holds the directory passed to the constructor until OK replaces it with the panel's
	 * directory.
	 */
	public String getImportDir() {
		return this.importDir;
	}
}
