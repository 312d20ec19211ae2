/*
 * Base class for screen reports built with JasperReports: it loads a compiled .jasper design or
 * compiles the .jrxml, fills it from a data source and parameters, and serves the resulting
 * JasperPrint page by page through an image provider and a hyperlink provider. Subclasses supply
 * the data source and the workbook-based build, while buildFromDatasource is the shared path that
 * fills, moves to page 0, points the providers at the result and fires reportChanged. Page
 * changes, enable/disable and successful builds notify IScreenReportListener listeners. dispose
 * drops the filled report and the hyperlink provider and disposes the image provider; recycle
 * builds fresh providers so a disposed instance can be used again.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.primary.reports.model.IDynamicScreenReport;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.IScreenReportListener;
import com.nortaro.s3.primary.reports.model.ReportBuildException;
import com.nortaro.s3.ui.components.pages.IPageViewHyperlinkProvider;
import com.nortaro.s3.ui.components.pages.IScalableImageProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Class representing a report built using Jasper reports
 */
public abstract class JasperScreenReport implements IDynamicScreenReport, Cloneable {
	/**
	 * The display that will be used when the report is rendered.
	 */
	protected Display display;
	/**
	 * Draws the pages; its disabled state is kept equal to disabled by the constructor and
	 * setDisabled.
	 */
	protected ReportImageProvider imageProvider;
	protected ReportHyperlinkProvider hyperlinkProvider;
	
	/**
	 * The filled report; null before the first fill, after a failed fill and after dispose.
	 */
	protected JasperPrint report;
	protected JRPrintPage currentPage;
	/**
	 * Zero-based index into the pages of report.
	 */
	protected int currentPageNumber = 0;
	
	protected HashSet listeners;
	
	protected String reportsDir;
	protected String outputDir;
	
	private String reportBase;
	private String reportName;

	/**
	 * Starts true, so a new report stays disabled until setDisabled(false);
	 * JasperReportView.buildReport does that after each build.
	 */
	private boolean disabled = true;
	
	private boolean isDisposed = false;
	
	/**
	 * When true, buildFromDatasource stops after filling and leaves the page, providers and
	 * listeners alone.
	 */
	private boolean backgroundMode = false;
	
	/**
	 * Static, so it applies to all instances: when true every design load recompiles the .jrxml to
	 * a .jasper file even if one exists.
	 */
	public static boolean COMPILE_TO_FILE = false;

    /**
     * Starts true; fill and buildFromDatasource clear it, and setDirty sets it from outside.
     */
    private boolean dirty = true;
	
	/**
	 * Constructor that takes a display object.
	 * @param display
	 * @param reportsDir
	 * @param reportBase
	 */
	public JasperScreenReport(Display display, String reportsDir, String reportBase) {
		this.display = display;
		this.reportsDir = reportsDir;
		this.reportBase = reportBase;
		this.imageProvider = new ReportImageProvider(display, null);
		imageProvider.setDisabled(disabled);
		this.hyperlinkProvider = new ReportHyperlinkProvider(null);
		// Holds IScreenReportListener instances; a HashSet ignores duplicates.
		this.listeners = new HashSet(1);
	}
	
	/**
	 * These package-private setters are called by JasperReportView before it builds the report.
	 */
	void setReportsDir(String reportsDir) {
		this.reportsDir = reportsDir;
	}

	void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}
	
	void setDisplay(Display display) {
		this.display = display;
		// The image provider is moved to the new display too, so rendering uses the same device.
		imageProvider.setDevice(display);
	}
	
	void setBackgroundMode(boolean silentMode) {
		this.backgroundMode = silentMode;
	}
	
	void setReportBase(String reportBase) {
		this.reportBase = reportBase;
	}
	
	/**
	 * Load or compile the report file associated with this report.
	 * @return the design
	 */
	protected JasperReport getReportDesign(IProgressMonitor monitor) {
		JasperReport design = null;
		try {
			// With reportsDir "/r" and reportBase "summary" this is "/r/summary.jasper"; the
			// source is "/r/summary.jrxml".
			File compiledDesignFile = new File(reportsDir + File.separator + reportBase + ".jasper");
			if (!COMPILE_TO_FILE && compiledDesignFile.exists()) {
				design = (JasperReport) JRLoader.loadObject(compiledDesignFile.getAbsolutePath());
			} else {
				String designFile = reportsDir + File.separator + reportBase + ".jrxml";
				
		        System.err.println("Compiling report...");
                
                monitor.beginTask(ReportMessages.getString("JasperScreenReport.3"), 1); //$NON-NLS-1$
		        if (COMPILE_TO_FILE) {
		            // compileReportToFile writes the .jasper next to the .jrxml, which is the
		            // compiledDesignFile path loaded on the next line.
		            JasperCompileManager.compileReportToFile(designFile);
		            design = (JasperReport) JRLoader.loadObject(compiledDesignFile.getAbsolutePath());    
		        } else {
		        	design = JasperCompileManager.compileReport(designFile);
		        }
			}
			monitor.worked(1);
        } catch (JRException ex) {
        	// Compile and load errors are printed and give a null design, which fill treats as
        	// nothing to fill.
        	ex.printStackTrace();
            design = null;
        }
        
        return design;
	}
	
    protected static Object loadObject(File file) throws JRException
    {
        // A missing path or a directory fails at once, with the file wrapped in a
        // FileNotFoundException.
        if (!file.exists() || !file.isFile())
        {
            throw new JRException(new FileNotFoundException(file + ""));
        }

        Object obj = null;
        
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
        }
        catch(IOException e)
        {
            throw new JRException("Error loading object from file : " + file, e);
        }
        catch(ClassNotFoundException e)
        {
            throw new JRException("Class not found when loading object from file : " + file, e);
        }
        finally
        {
            // Closing ois also closes fis; both are closed in finally and close errors are
            // ignored, so only read errors reach the caller.
            if (ois != null)
            {
                try
                {
                    ois.close();
                }
                catch (IOException e)
                {
                }
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return obj;
    }

	/**
	 * Fill the report template with the given parameters and using the given data source.
	 * @param dataSource
	 * @param parameters
	 * @param monitor
	 * @return the report
	 */
	protected JasperPrint fill(JRDataSource dataSource, Map parameters, IProgressMonitor monitor) {
        JasperReport design = getReportDesign(monitor);
        // Without a design the method returns null and leaves report as it was.
        if (design == null) {
            return null;
        }
		// fill the template with parameters and dataSource
		report = null;
		try {
            monitor.beginTask(ReportMessages.getString("JasperScreenReport.6"), 1); //$NON-NLS-1$
	        System.err.println("Filling report...");
	        
	        // fill with the plugin's classloader as the context classloader
	        ClassLoader old = Thread.currentThread().getContextClassLoader();
	        // Without a running plugin the current context class loader is kept.
	        if (ReportsPlugin.getDefault() != null) {
	        	Thread.currentThread().setContextClassLoader(ReportsPlugin.getDefault().getClassLoader());
	        }
	        
	        // Runs with the plugin's class loader as the thread context loader, and the previous
	        // loader is restored once the fill finishes.
	        report = JasperFillManager.fillReport(design, parameters, dataSource);
			report.setName(getReportName());
			
			// put the context classloader back
			Thread.currentThread().setContextClassLoader(old);
			
	        System.err.println("Finished filling report");
            monitor.worked(1);
        } catch (JRException ex) {
        	ex.printStackTrace();
        }
        // Cleared whenever a design was found, whether or not the fill succeeded.
        dirty = false;
        return report;
	}
	
	/**
	 * Build the report by filling the template and initializing the print providers.
	 * @param dataSource
	 */
    protected void build(JRDataSource dataSource) {
        try {
            // Uses empty parameters and a null progress monitor; build failures are printed rather
            // than thrown.
            buildFromDatasource(dataSource, new HashMap(), new NullProgressMonitor());
        } catch (ReportBuildException e) {
            e.printStackTrace();
        }
    }
    
	protected void buildFromDatasource(JRDataSource dataSource, Map parameters, IProgressMonitor monitor) throws ReportBuildException {
        report = fill(dataSource, parameters, monitor);
		
		// in background mode only the filled report is needed
		if (backgroundMode) return;
		
		// A no-op when already on page 0; otherwise it updates the providers and notifies, so a
		// rebuild can notify twice.
		setCurrentPageNumber(0);
		
        if (report == null) {
            throw new ReportBuildException("Unspecified error encountered while building report");
        }
        
		// Recreated if missing, then pointed at the new print so it draws the new pages.
		if (imageProvider == null) {
			imageProvider = new ReportImageProvider(display, null);
		}
		imageProvider.setReport(report);
		
        if (report != null && hyperlinkProvider != null) {
        	hyperlinkProvider.setPage(getCurrentPage());
        }
        dirty = false;
        notifyChangeListeners();
	}
    
	@Override
	public IScalableImageProvider getImageProvider() {
		return imageProvider;
	}

	@Override
	public IPageViewHyperlinkProvider getHyperlinkProvider() {
		return hyperlinkProvider;
	}

	@Override
	public void addChangeListener(IScreenReportListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeChangeListener(IScreenReportListener listener) {
		listeners.remove(listener);
	}
	
	protected void notifyChangeListeners() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			IScreenReportListener listener = (IScreenReportListener)iterator.next();
			listener.reportChanged();
		}
	}
	
	@Override
	public int getNumPages() {
		if (report == null) {
			return 0;
		} else {
			// Counts the filled pages; with no filled report the count is 0.
			return report.getPages().size();
		}
	}

	@Override
	public int getCurrentPageNumber() {
		return currentPageNumber;
	}
	public JRPrintPage getCurrentPage() {
		// Returns null past the last page: with 3 pages, index 3 gives null. Needs a filled
		// report.
		if (currentPageNumber >= report.getPages().size()) {
			return null;
		}
		return (JRPrintPage) report.getPages().get(currentPageNumber);
	}

	@Override
	public void setCurrentPageNumber(int pageNumber) {
		// No range check; setting the same page does nothing and sends no notification, and any
		// other value updates both providers before listeners are told.
		if (pageNumber == currentPageNumber) {
			return;
		}
		
		currentPageNumber = pageNumber;
		imageProvider.setPageNumber(currentPageNumber);
		hyperlinkProvider.setPage(getCurrentPage());
		notifyChangeListeners();
	}
	
	public JasperPrint getReport() {
		return report;
	}

	public abstract IS3JasperDataSource getDataSource();

	public abstract IS3JasperDataSource createDataSource(IWorkbook workbook, IReportSettings settings, IProgressMonitor monitor) throws ReportBuildException;

	@Override
	public abstract void build(IWorkbook workbook, IReportSettings settings, IProgressMonitor monitor) throws ReportBuildException;

	public abstract void build(JRDataSource dataSource, IReportSettings settings, IProgressMonitor monitor) throws ReportBuildException;

	@Override
	public void setHyperlinkProvider(IPageViewHyperlinkProvider provider) {
		// instanceof is false for null, so null is rejected too.
		if (!(provider instanceof ReportHyperlinkProvider)) {
			throw new IllegalArgumentException("Expected a ReportHyperlinkProvider in JasperScreenReport.setHyperlinkProvider");
		}
		hyperlinkProvider = (ReportHyperlinkProvider) provider;
	}
	
	@Override
	public boolean isDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(boolean disabled) {
		// Unchanged values return without notifying; otherwise the image provider is updated and
		// listeners are told.
		if (this.disabled == disabled) {
			return;
		}
		
		this.disabled = disabled;
		imageProvider.setDisabled(disabled);
		
		notifyChangeListeners();
	}

	@Override
	public abstract Object clone() throws CloneNotSupportedException;
	
	@Override
	public void dispose() {
		// Listeners and settings remain; the image provider is disposed but kept, and recycle
		// replaces both providers.
		hyperlinkProvider = null;
		if (imageProvider != null) {
			imageProvider.dispose();
		}
		currentPage = null;
		report = null;
		isDisposed = true;
	}
	
	public boolean isDisposed() {
		return isDisposed;
	}
	
	public void recycle() {
		// Acts only on a disposed instance and creates providers for the current display.
		if (!isDisposed) return;
		this.imageProvider = new ReportImageProvider(display, null);
		this.hyperlinkProvider = new ReportHyperlinkProvider(null);
		isDisposed = false;
		System.out.println("recycle");
	}
	
    public String getReportName() {
        return reportName;
    }

    public void setReportName(String name) {
        this.reportName = name;
    }

    @Override
    public boolean isDirty() {
         return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
