package com.nortaro.s3.primary.reports.plate;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.primary.reports.components.StaticSliderJasperRenderer;
import com.nortaro.s3.primary.reports.components.StaticSliderModel2D;
import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.ui.model.MultiColorRangeModel;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

import org.eclipse.swt.widgets.Display;

/**
 * Scriptlet for the PlateReport; sets the well color legend and the logo file variables
 * 
 *
 */
public class PlateReportScriptlet extends JRDefaultScriptlet {
	/**
	 * setVariableValue throws JRScriptletException if the report does not declare the variable, so
	 * abLogoFile and wellColorLegend must both exist in the report.
	 */
	public void afterReportInit() throws JRScriptletException {
		// first create the static slider image
		createWellColorLegend();
      // then set the logo file
		createAbLogo();
	}

     /**
     * Looks up a system resource and returns it as a file
     * 
     * @param fName the resource path
     * @return the file, or null if not found or not a file URI
     */
    protected File getFileLocation(String fName) {
        // Looks through the system class loader only, so only resources on the system class path
        // are found.
        URL url = ClassLoader.getSystemResource(fName);
        // return this if nothing is found to report
        File fileLoc = null;
        if (url == null) {
            return fileLoc;
        }
        try {
            // Only a file: URL becomes a File. A jar: URL is not hierarchical, so File(URI) throws
            // IllegalArgumentException and null is returned.
            fileLoc = new File(new URI(url.toString()));
        } catch (URISyntaxException e) {
        	// not a valid URI
        	fileLoc= null;
        } catch (IllegalArgumentException e) {
        	// not a file URI
        	fileLoc= null;
        }
        return fileLoc;
    }   // end getFileLocation()

   /**
     * Set the printable AB logo file into the report using the File object passed to the logo param
     * 
     */
    protected void createAbLogo() throws JRScriptletException {

        File abLogo = null;
        // try the plugin first; if the plugin is not available fall back to the system resource
        try {
            // When the plugin is not running, getDefault() gives null. The NullPointerException
            // that follows switches the lookup to the system class path.
            abLogo = ReportsPlugin.getDefault().getResourceFile("ABIFullPrintLogo.jpg"); //$NON-NLS-1$
        } catch (NullPointerException ex) {
            // returns null if the file is not found
            abLogo = getFileLocation("reports/ABIFullPrintLogo.jpg"); //$NON-NLS-1$

        }
        // When no logo is found, the variable keeps its default value.
        if (abLogo != null) {
            setVariableValue("abLogoFile", abLogo);
        }
    }   // end createAbLogo()

    /**
     * Retrieve the legend from the current slider model and present on the PLATE report
     * 
     */
    protected void createWellColorLegend() throws JRScriptletException {
        StaticSliderModel2D model = new StaticSliderModel2D();
        // default color range model, replaced by the user's saved preferences when available
        MultiColorRangeModel prefModel = new MultiColorRangeModel(Display.getCurrent(), 3, "QV");
        try {
            // the primary actions plugin may not be running; keep the default model then
            if (PrimaryActionsPlugin.getDefault() != null) {
                prefModel = QualityColorPreferences.getTraceScoreModel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // for reporting in Jasper Reports delegate to the StaticSliderJasperRenderer
        model.minX = prefModel.getMin();
        model.maxX = prefModel.getMax();
        model.cuts = prefModel.getCutoffs();
        // One label per color band, in the same low-to-high order as awtColors.
        model.labels = new String[]{ReportMessages.getString("PlateReportScriptlet.5"), //$NON-NLS-1$
                ReportMessages.getString("PlateReportScriptlet.6"), ReportMessages.getString("PlateReportScriptlet.7")}; //$NON-NLS-1$ //$NON-NLS-2$
        // use default colors if the model has no colors
        org.eclipse.swt.graphics.Color lowColor = prefModel.getColor(0, true);
        org.eclipse.swt.graphics.Color medColor = prefModel.getColor(1, true);
        org.eclipse.swt.graphics.Color highColor = prefModel.getColor(2, true);
        if (lowColor == null) {
            model.awtColors = new java.awt.Color[]{new java.awt.Color((float)0.7, (float)0.2, (float)0.2), // dark red
                    new java.awt.Color((float)0.8, (float)0.8, (float)0.0), // yellow (gold)
                    new java.awt.Color((float)0.2, (float)0.9, (float)0.2)// green
            };
        } else {
            // SWT colors are copied into AWT colors by their RGB parts, because the Jasper
            // renderer draws with AWT.
            model.awtColors = new java.awt.Color[]{new java.awt.Color(lowColor.getRed(), lowColor.getGreen(), lowColor.getBlue()),
                    new java.awt.Color(medColor.getRed(), medColor.getGreen(), medColor.getBlue()),
                    new java.awt.Color(highColor.getRed(), highColor.getGreen(), highColor.getBlue())
            };
        }
        StaticSliderJasperRenderer legendRenderer = new StaticSliderJasperRenderer(model);
        // light background for the legend
        legendRenderer.getRenderer().setBackground(new java.awt.Color(250, 250, 255));
        // set the plate legend
        setVariableValue("wellColorLegend", legendRenderer);
    }   // end createWellColorLegend()
}
