/*
 * Describes one report extension: its id, name, file names, resource directory, default flag and
 * the set of output formats it supports. The report factory is created lazily from the
 * configuration element's "class" attribute the first time getReport or getReportFactory is
 * called, and its settings are then loaded from the reports plug-in preference store.
 */
package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.reports.model.IDynamicScreenReport;
import com.nortaro.s3.primary.reports.model.IReportFactory;

import java.util.HashSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Holds the information loaded for a report plug-in extension.
 */
public class ReportEntry {
  public static final String HTML_EXTENSION = ".html";
  public static final String PDF_EXTENSION = ".pdf";
  public static final String XLS_EXTENSION = ".xls";
  public static final String TXT_EXTENSION = ".txt";
  
  private String id = "";
  private String name = "";
  private IConfigurationElement element = null;
  private String baseName = "";
  private String fileName = "";
  /**
   * Evaluated when the entry is constructed, so the reports plug-in must already be running;
   * setReportDir can replace it later.
   */
  private String reportDir = ReportsPlugin.getDefault().getResourceDir();
  private boolean isDefault = false;
  private IReportFactory report = null;
  
  /**
   * Format strings are matched exactly, so ".pdf" counts as supported only if it was added in that
   * same form; adding a format twice has no effect.
   */
  private HashSet supportedFormat = new HashSet();

  public ReportEntry(IConfigurationElement element) {
    this.element = element;
  }
  
  public String getBaseName(){
      return (baseName);
  }
  
  public void setBaseName(String baseName){
      this.baseName = baseName;
  }
  
  public void setFileName(String fileName){
      this.fileName = fileName;
  }
  
  public String getFileName(){
      return (this.fileName);
  }
  
  public String getId() {
    return id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public String getReportDir(){
      return this.reportDir;
  }
  
  public void setReportDir(String reportDir){
      this.reportDir = reportDir;
  }
  
  public IDynamicScreenReport getReport() {
    loadReportFactory();
    return report.getReport();
  }
  
  public IReportFactory getReportFactory() {
    loadReportFactory();
    return report;
  }
  
  private void loadReportFactory() {
    // Creation happens only once. If it throws CoreException, the field stays null and the next
    // call tries again.
    if (report == null) {
      try {   
        report = (IReportFactory) element.createExecutableExtension("class");//$NON-NLS-1$
        // Settings are loaded straight after creation, so callers of getReportFactory see the
        // stored preferences rather than bare defaults.
        report.getSettings().load(ReportsPlugin.getDefault().getPreferenceStore());
      }
      catch (CoreException e) {
        e.printStackTrace();
        report = null;
      }
    }
  }
  
  public boolean isDefault() {
    return isDefault;
  }
  
  public void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }
  
  public void addFormat(String format) {
    supportedFormat.add(format);
  }
  
  public boolean isFormatSupported(String format) {
    return (supportedFormat.contains(format));
  }

}
