/*
 * Shared base for electropherogram editor pages: it binds one sample, tracks whether that sample
 * is analyzed and has quality values, and forwards colour, zoom and scroll requests to the current
 * ElectropherogramPanel. While no panel exists, those requests do nothing or answer false. init
 * reads the sample from the input, computes hasQV and registers a trace-view preference listener,
 * which dispose removes again. Subclasses create activePage, and setDataAnalyzed supplies the
 * analyzed flag and search model they rely on. Preference changes reach the panel as JFace
 * property events, routed by key to its base-colour or QV-colour handler.
 */
package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;
import com.nortaro.s3.primary.ui.traceview.ElectropherogramPanel;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.s3.primary.ui.traceview.ZoomRequestEvent;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * A common functionality for the electropherogram page
 * 
 */
public abstract class EPGCommonPage extends EditorPart {

  protected Composite parent;

  /**
   * Null until a subclass builds its panel, and every forwarding method below checks for that.
   */
  protected ElectropherogramPanel activePage;

  protected ScrolledComposite pageSection;

  /**
   * Minimum content size that a subclass gives its scrolled section, so viewports smaller than
   * this get scroll bars.
   */
  protected static final Point MIN_SIZE = new Point(100, 155);

  protected ISampleHandle sample;

  /**
   * Set only through setDataAnalyzed, and it gates the refresh in handleSampleChanged.
   */
  protected boolean isAnalyzed = false;

  /**
   * Recomputed by getPropertiesFromData from the sample data.
   */
  protected boolean hasQV = false;

  protected S3SequenceSearchModel searchModel;

  protected Preferences.IPropertyChangeListener preferenceListener;

  @Override
  public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
    if (!(theInput instanceof SampleHandleEditorInput)) {
      throw new PartInitException("Expecting SampleHandleEditorInput input to page");
    }
    SampleHandleEditorInput editorInput = (SampleHandleEditorInput) theInput;
    setSite(theSite);
    setInput(editorInput); // Always properly sets site and input
    sample = editorInput.getHandle();

    // hasQV is known before the page is activated, and the listener added here is the one dispose
    // removes.
    getPropertiesFromData();
    addPreferenceChangeListener();
  }

  public void onDeactivate() {}

  public void restoreGlobalPref() {
  }

  protected void getPropertiesFromData() {
    hasQV = false;
    // hasQV ends true only when this value is a non-empty string and the sequence reports quality
    // values. A missing or empty value leaves it false without asking the sequence.
    String basecaller = sample.getSampleData().getValue("SPAC2", String.class);
    if (basecaller == null || basecaller.length() == 0) // not basecall-ed yet
      hasQV = false;
    else
      hasQV = sample.getSampleData().getSequence().hasQualityValues();
  }

  public void handleSampleChanged(SampleChangedEvent theEvent) {
    // refresh the QV availability when the analyzed sample changes with change type 4
    if ( sample.equals(theEvent.getSample()) && theEvent.getChangeObject().getType() == 4 && isAnalyzed) {
      // Only hasQV is recomputed here; updating the panel is left to subclasses such as
      // ElectropherogramTracePage, which call this first.
      getPropertiesFromData();
    }
  }

  public boolean isDataAnalyzed() {
    return isAnalyzed;
  }

  /**
   * The model is stored for subclasses to hand to the panel they create, and the flag decides
   * whether their activation builds an analyzed panel.
   */
  public void setDataAnalyzed(boolean isAnalyzed, S3SequenceSearchModel model) {
    this.isAnalyzed = isAnalyzed;
    searchModel = model;
  }

  public boolean hasQV() {
    return hasQV;
  }

  public ElectropherogramPanel getElectropherogramPanel() {
    return activePage;
  }

  public void setActiveColor(int color) {
    if (activePage != null)
      activePage.setActiveColor(color);
  }

  public void setActiveColors(boolean showC, boolean showA, boolean showG, boolean showT) {
    if (activePage != null)
      activePage.setActiveColor(showC, showA, showG, showT);

  }

  public void setZoomFullView(boolean b) {
    if (activePage != null)
      activePage.setZoomFullView(b);

  }

  public void setZoomMode(boolean b) {
    if (activePage != null)
      activePage.setZoomMode(b);
  }

  public void setZoomIn() {
    if (activePage != null) {
      // The panel interprets the request code, and setZoomOut sends 2 the same way, with this page
      // as the event source.
      ZoomRequestEvent e = new ZoomRequestEvent(this, 1);
      activePage.handleZoomRequestChanged(e);
    }

  }

  public void setZoomOut() {
    if (activePage != null) {
      ZoomRequestEvent e = new ZoomRequestEvent(this, 2);
      activePage.handleZoomRequestChanged(e);
    }

  }

  public boolean isZoomMode() {
    if (activePage != null) {
      return activePage.isZoomMode();
    }
    else {
      return false;
    }
  }

  public boolean isColorShowA() {
    if (activePage != null) {
      return activePage.isColorShowA();
    }
    return false;
  }

  public boolean isColorShowC() {
    if (activePage != null) {
      return activePage.isColorShowC();
    }
    return false;
  }

  public boolean isColorShowG() {
    if (activePage != null) {
      return activePage.isColorShowG();
    }
    return false;
  }

  public boolean isColorShowT() {
    if (activePage != null) {
      return activePage.isColorShowT();
    }
    return false;
  }



  protected void addPreferenceChangeListener() {
    preferenceListener = new Preferences.IPropertyChangeListener() {

      @Override
      public void propertyChange(Preferences.PropertyChangeEvent theEvent) {
        // Changes that arrive before the panel exists are dropped.
        if (activePage == null)
          return;
        // The panel's handlers take a JFace PropertyChangeEvent, so the core Preferences event is
        // copied field by field.
        PropertyChangeEvent event =
            new PropertyChangeEvent(theEvent.getSource(), theEvent.getProperty(), theEvent.getOldValue(), theEvent
                .getNewValue());
        String prop = theEvent.getProperty();

        // Base-colour keys are checked first, so a key that a QV bar model also knew would still
        // go to the base-colour handler.
        if (isNtBaseColorChanged(prop)) {
          activePage.handleNtBaseColorPreferenceChanged(event);
        }
        else if (isQvColorCutoffChanged(prop)) {
          activePage.handleQvColorPreferenceChanged(event);

        }
        else {
          System.out.println("At  EPGCommonPage.setPreferenceListener() UNHANDLED prop=" + prop);
        }
      }
    };
    // dispose removes this same listener object, so the field must not be replaced between init
    // and dispose.
    TraceViewPreferenceHelper.getPref().addPropertyChangeListener(preferenceListener);
  }

  /**
   * True for the foreground or background key of a, c, t, g, n or mixed, twelve keys in all. For
   * example "nt.g.background" yields true and "nt.g.border" false. Matching is exact and
   * case-sensitive.
   */
  protected boolean isNtBaseColorChanged(String theText) {
    boolean answer = false;
    if (theText.equals("nt.a.foreground")
        || theText.equals("nt.a.background")) {
      answer = true;
    }
    else if (theText.equals("nt.c.foreground")
        || theText.equals("nt.c.background")) {
      answer = true;
    }
    else if (theText.equals("nt.t.foreground")
        || theText.equals("nt.t.background")) {
      answer = true;
    }
    else if (theText.equals("nt.g.foreground")
        || theText.equals("nt.g.background")) {
      answer = true;
    }
    else if (theText.equals("nt.n.foreground")
        || theText.equals("nt.n.background")) {
      answer = true;
    }
    else if (theText.equals("nt.mixed.foreground")
        || theText.equals("nt.mixed.background")) {
      answer = true;
    }
    return answer;
  }

  protected boolean isQvColorCutoffChanged(String theText) {
    boolean answer = false;

    // The pure QV bar model is asked first, and the mixed one only when the pure model does not
    // know the key; the result is true if either model knows it.
    answer = QualityColorPreferences.getPureQvBarModel().isPropertyKey(theText);
    if (answer)
      return answer;
    answer = QualityColorPreferences.getMixedQvBarModel().isPropertyKey(theText);

    return answer;
  }

  @Override
  public void dispose() {
    // Pairs with the registration made in init.
    TraceViewPreferenceHelper.getPref().removePropertyChangeListener(preferenceListener);
  }

  /**
   * The fraction is passed through unchanged, and nothing happens before the panel exists.
   */
  public void handleGlobalHZoomModelScrollChanged(double theFraction) {
    if (activePage != null)
      activePage.handleGlobalHZoomModelScrollChanged(theFraction);
  }

  @Override
  public void doSave(IProgressMonitor monitor) {
  }

  @Override
  public void doSaveAs() {
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }

  @Override
  public void setFocus() {
  }

}
