/*
 * Modal JFace dialog that asks for a search pattern, lets only the letters in IUB_CODE be typed,
 * and builds a case-insensitive searcher for the result. The constructor seeds both searchPattern
 * and textEntered from the caller's selection. createDialogArea shows that text in a box with
 * three listeners: a verify listener filters keystrokes, a modify listener tracks textEntered and
 * the OK button's state, and a key listener handles Ctrl-V. okPressed re-checks the whole box with
 * validate; on success it copies textEntered into searchPattern and closes, and the caller then
 * reads getSearchPattern and makeStringSearcher.
 */
package com.nortaro.s3.primary.ui.actions.traceview;

import com.nortaro.s3.primary.ui.actions.UiActionMessages;
import com.nortaro.seqshared.model.stringsearcher.BoyerMooreSearch;
import com.nortaro.seqshared.model.stringsearcher.IUBStringSearcher;
import com.nortaro.seqshared.model.stringsearcher.StringSearcher;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FindActionDialog extends Dialog
{
    /**
     * Values of findMode; makeStringSearcher maps FIND_LITERAL to BoyerMooreSearch and FIND_IUPAC
     * to IUBStringSearcher.
     */
    private static final int FIND_LITERAL = 0;
    private static final int FIND_IUPAC = 1;
    /**
     * The only characters the verify listener accepts as typed input and the only ones validate
     * accepts anywhere in the pattern, in either case.
     */
    private static final String IUB_CODE = "acgturyswmkbdhvnACGTURYSWMKBDHVN";  //$NON-NLS-1$
    private int findMode = FIND_LITERAL;
    /**
     * searchPattern is the committed result read by callers; textEntered follows the box's latest
     * non-empty content and is copied into searchPattern only when OK succeeds.
     */
    private String searchPattern;
    private String textEntered;
    private Shell shell;
    /**
     * Created on the first Ctrl-V paste and reused for later pastes.
     */
    private Clipboard theClipboard;
    
	Text patternText;
	Button okButton;
	
    public FindActionDialog(final Shell parentShell,final String selectedText)
    {
        super(parentShell);
        // Both fields start as the selection, so OK starts enabled only when the selection is
        // non-empty.
        this.resetText(selectedText);
        this.shell = parentShell;
    }

    @Override
    protected Control createDialogArea(final Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        GridLayout layout = new GridLayout(1,false);
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        composite.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // Keeps the dialog about 480 pixels wide whatever the pattern length.
        gridData.widthHint = 480;
        composite.setLayoutData(gridData);

        Group patternGroup = new Group(composite,SWT.SHADOW_NONE);
        patternGroup.setText(UiActionMessages.getString("FindActionDialog.title"));
        layout = new GridLayout(2,true);
        layout.marginWidth = 10;
        layout.marginHeight = 15;
        patternGroup.setLayout(layout);
        gridData = new GridData(GridData.FILL_BOTH);
        patternGroup.setLayoutData(gridData);

        this.patternText = new Text(patternGroup,SWT.BORDER | SWT.MULTI | SWT.WRAP);
        // A temporary GC reads the display's default font metrics so the box can be sized to four
        // text lines; it is disposed at once because only the metrics are needed.
        GC gc = new GC(parent.getDisplay());
        FontMetrics fm = gc.getFontMetrics();
        gc.dispose();

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.heightHint = 4 * fm.getHeight();
        this.patternText.setLayoutData(gridData);
        // The text is set before the modify listener is added, so this call never reaches
        // okButton, which JFace only assigns later through createButtonBar.
        this.patternText.setText(this.searchPattern);
        // Selecting everything lets the first typed key replace the preset pattern.
        this.patternText.selectAll();
        this.patternText.addVerifyListener(new VerifyListener(){
            public void verifyText(final VerifyEvent event)
            {
                // Every event starts rejected and each branch below re-allows one kind; for
                // example, typed 'x' matches no branch and is dropped, while 'N' is found in
                // IUB_CODE and kept.
                event.doit = false;                              // disallow the action
                if(FindActionDialog.IUB_CODE.indexOf(event.character) >= 0)
                {
                    event.doit = true;                              // allow the action
                }
                else if(event.character == '\b' || event.character == '\u007F')
                {
                    event.doit = true;                              // allow the action
                }
                else if(event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT ||
                   event.keyCode == 'v' || event.keyCode == SWT.CTRL || event.keyCode == 0)
                {
                    // A keyCode of 0 covers changes that do not come from a key, such as the
                    // setText in pasteFromClipboard, so pasted text is not filtered here and only
                    // validate checks it.
                    event.doit = true;                                           // allow the action
                }
                else if(event.character == '\r')
                {
                    event.doit = true;                              // allow the action
                    // Enter submits at once through okPressed, which validates the whole box.
                    FindActionDialog.this.okPressed();
                }
            }
        });
        this.patternText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e)
            {
                Text widget = (Text) e.widget;
                String text = widget.getText();
                // An empty box disables OK but leaves textEntered at its last non-empty value.
                if ((text == null) || (text.length() == 0)) {
                    FindActionDialog.this.okButton.setEnabled(false);
                } else {
                    FindActionDialog.this.okButton.setEnabled(true);
                    FindActionDialog.this.textEntered = text;
                }
            }
        });
        this.patternText.addKeyListener(new KeyAdapter(){
            
            @Override
            public void keyReleased(final KeyEvent e)
            {
                // stateMask must equal SWT.CTRL exactly, so Ctrl combined with Shift or Alt does
                // not paste.
                switch (e.stateMask) {
                case SWT.CTRL: 
                    switch ((char) e.keyCode) {
                    case 'v': {
                        FindActionDialog.this.pasteFromClipboard();
                        break;
                    }
                    }
                break;
                }
            }
            
        });
        
        return composite;
    }
    
// Ctrl-V paste handler
    private void pasteFromClipboard()
    {
        try {
            TextTransfer textTransfer = TextTransfer.getInstance();
            String allStr = null;

            if (this.theClipboard == null) {
                this.theClipboard = new Clipboard(Display.getCurrent());
            }
            // getContents returns null when the clipboard holds no text, and in that case the box
            // is left unchanged.
            allStr = (String) this.theClipboard.getContents(textTransfer);

            if (allStr == null) {
                return;
            }
            
            // The clipboard text replaces the whole box rather than being inserted at the caret;
            // the resulting modify event updates textEntered and the OK button.
            this.patternText.setText(allStr);            
        } catch (SWTError e) {
        	e.printStackTrace();
        }
    }
    
    @Override
    protected Control createButtonBar(final Composite parent)
    {
        Control buttonBar = super.createButtonBar(parent);
        // The OK button exists only after super.createButtonBar; it is relabelled with the
        // dialog-title string and kept in a field for the modify listener.
        this.okButton = this.getButton(IDialogConstants.OK_ID);
        this.okButton.setText(UiActionMessages.getString("FindActionDialog.dlgTitle"));
        // Sets OK's starting state from the preset pattern; after that the modify listener keeps
        // it in step with the box.
        if ((this.searchPattern == null) || (this.searchPattern.length() == 0)) {
            this.okButton.setEnabled(false);
        } else {
            this.okButton.setEnabled(true);
        }
        return buttonBar;
    }

    public void resetText(final String selectedText)
    {
        // Resets both the committed pattern and the tracked entry; the box itself is filled from
        // searchPattern only when createDialogArea runs.
        this.searchPattern = selectedText;
        this.textEntered = selectedText;
    }
    
    protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UiActionMessages.getString("FindActionDialog.dlgTitle"));
	}
    	
    protected void okPressed() {
        boolean isValid = this.validate();
        
        if (!isValid) {
        	String[] buttonLabels = {"OK"};        	
        	String message = UiActionMessages.getString("FindActionDialog.error");
        	
        	MessageDialog errorDlg = new MessageDialog(shell,
        											//dialog name
                                                    "Invalid Sequence",         
                                                    null,    // accept the default window icon
                                                    message,
                                                    MessageDialog.ERROR,
                                                    buttonLabels, 
                                                    0); // ok is the default
        	errorDlg.open();
        	
            // On failure the dialog stays open and the text is reselected, so the next keystroke
            // replaces it.
            this.patternText.selectAll();
        	return;
		}else{
	        this.setReturnCode(OK);
	        // textEntered, not the box text that validate read, becomes the result; the two agree
	        // whenever the box is non-empty.
	        this.setSearchPattern(this.textEntered);
	        this.close();
		}
    }
   
    private boolean validate()
    {
        // Checks every character, which catches pasted text that bypassed the verify listener; for
        // "ACGX" the loop stops at 'X', prints it to standard error and returns false, while an
        // empty box passes.
        String str = this.patternText.getText();
        for (int i=0;i<str.length();i++) {
            char oneChar = str.charAt(i);
            if (FindActionDialog.IUB_CODE.indexOf(oneChar) == -1) {
                System.err.println("invalid " + oneChar);
                return false;
            }
        }
        return true;
    }

    public String getTextEntered()
    {
        return this.textEntered;
    }
    public void setTextEntered(final String text)
    {
        this.textEntered = text;
    }

    public String getSearchPattern()
    {
        return this.searchPattern;
    }
    public void setSearchPattern(final String pattern)
    {
        this.searchPattern = pattern;
    }

    public int getSearchMode()
    {
        return this.findMode;
    }
    /**
     * Builds a new searcher for the current findMode with overlapping matches allowed and case
     * ignored in both modes; with findMode at its initial FIND_LITERAL this yields a
     * BoyerMooreSearch.
     */
    public StringSearcher makeStringSearcher()
    {
        StringSearcher aStringSearcher = null;
        switch(this.getSearchMode())
        {
            case FIND_LITERAL:
                aStringSearcher = new BoyerMooreSearch();
                aStringSearcher.setAllowOverlaps(true);
                ((BoyerMooreSearch) aStringSearcher).setCaseSensitive(false);
                break;

            case FIND_IUPAC:
                aStringSearcher = new IUBStringSearcher();
                aStringSearcher.setAllowOverlaps(true);
                ((IUBStringSearcher) aStringSearcher).setCaseSensitive(false);
                break;

            // Reached only if findMode holds a value other than the two constants.
            default: // must not happen
                throw new UnsupportedOperationException("Unknown Search Mode");
        }
        return aStringSearcher;
    }
}
