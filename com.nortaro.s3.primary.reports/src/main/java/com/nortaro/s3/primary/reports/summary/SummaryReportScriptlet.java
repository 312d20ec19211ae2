/*
 * JasperReports scriptlet that fills named report variables once the report is initialised: a
 * read-length bar chart with its bin counts and statistics, QV and LOR colour legends with
 * swatches and cutoff values, a logo file and status-icon files. The colour ranges come from the
 * quality preferences when the actions plugin is running; otherwise a default MultiColorRangeModel
 * with three ranges is used. The nested ReadLengthHistogram pulls rows from SummaryReport's static
 * data source, skips rows without a read length, bins the rest by the LOR cutoffs and derives the
 * statistics. Statistics that could not be computed stay at -1 and are printed as "N/A".
 */
package com.nortaro.s3.primary.reports.summary;

import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.primary.reports.components.RectangleRenderer;
import com.nortaro.s3.primary.reports.components.StaticSliderJasperRenderer;
import com.nortaro.s3.primary.reports.components.StaticSliderModel2D;
import com.nortaro.s3.primary.reports.jasper.JCommonDrawableRenderer;
import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.ui.model.MultiColorRangeModel;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class SummaryReportScriptlet extends JRDefaultScriptlet {
	/**
	 * Pixel size of each legend colour swatch drawn by RectangleRenderer.
	 */
	private static final int SCORE_RECTANGLE_WIDTH  = 28;
	private static final int SCORE_RECTANGLE_HEIGHT = 14;	
	
	public SummaryReportScriptlet()
	{
		super();
	}
	
	/**
	 * Each step publishes values through setVariableValue, so the report design must declare every
	 * variable name used below.
	 */
	public void afterReportInit() throws JRScriptletException
	{
		createHistogramPlot();
		createQvLegend();
		createLorLegend();
		createAbLogo();
		createAnalysisStatusIcons();
	} // End of afterReportInit()
	
	
 	/**
     * Customized method for loading of resources
     */
    protected File getFileLocation(String path) {
        // Returns null when the system class loader has no such resource or its URL is not a valid
        // URI.
        URL url = ClassLoader.getSystemResource(path);
        if (url == null)
        	return null;
        
        File file;
		try {
			file = new File(new URI(url.toString()));
		} catch (URISyntaxException e) {
			file = null;
		}
        
      return file;
    }
    
	protected void createAbLogo() throws JRScriptletException
	{
		File abLogoFile = null;
		
		try
		{
			// If the plugin lookup throws a NullPointerException, the logo is taken from reports/
			// on the class path instead.
			abLogoFile = ReportsPlugin.getDefault().getResourceFile("ABIFullPrintLogo.jpg");
		}
		catch (NullPointerException ex)
		{
			abLogoFile = getFileLocation("reports/ABIFullPrintLogo.jpg");
		}
		
		// When neither lookup finds the file, abLogoFile is left unset.
		if (abLogoFile != null)
			setVariableValue("abLogoFile", abLogoFile);

	} // End of createAbLogo()
	
	protected void createAnalysisStatusIcons() throws JRScriptletException
	{
		try
		{
			File passIcon = ReportsPlugin.getDefault().getResourceFile("complete_co.gif");
			if (passIcon != null)
				setVariableValue("imagePass", passIcon);
			
			File failIcon = ReportsPlugin.getDefault().getResourceFile("fail_co.gif");
			if (failIcon != null)
				setVariableValue("imageFail", failIcon);
			
			File errIcon = ReportsPlugin.getDefault().getResourceFile("error_co.gif");
			if (errIcon != null)
				setVariableValue("imageError", errIcon);

			File passWarnIcon = ReportsPlugin.getDefault().getResourceFile("seqa_warning_co.gif");
		    setVariableValue("imagePassWithWarn", passWarnIcon);
		}
		catch (NullPointerException ex)
		{
			// A NullPointerException here skips every icon after the failing lookup, so those
			// variables stay unset.
			System.out.println("TN Can't find analysis image");
		}
	}
	

	protected void createQvLegend() throws JRScriptletException
    {
		StaticSliderModel2D model = new StaticSliderModel2D();
		// This default three-range model is kept when the plugin is absent or the preference
		// lookup throws; the exception is only printed.
		MultiColorRangeModel rangeModel = new MultiColorRangeModel(Display.getCurrent(), 3, "QV");
		// Use the preference model only when the plugin is available; otherwise keep the default model
		try {
			if( PrimaryActionsPlugin.getDefault() != null ){
				rangeModel =  QualityColorPreferences.getTraceScoreModel();				
			}
		} catch( Exception e ){
			e.printStackTrace();
		} 	
		// The code below reads cuts[0] and cuts[1], so the model must supply at least two cutoffs.
		model.minX   = rangeModel.getMin();
		model.maxX   = rangeModel.getMax();
		model.cuts   = rangeModel.getCutoffs();
		model.labels = new String[] {"low" , "med" , "high"};
		
		// Indexes 0, 1 and 2 are the low, medium and high ranges; only the low colour is tested,
		// and if it is null a fixed set of three fallback colours is used.
		Color lowColor  = rangeModel.getColor(0, true);
		Color medColor  = rangeModel.getColor(1, true);
		Color highColor = rangeModel.getColor(2, true);
		if (lowColor == null)
			model.awtColors = new java.awt.Color[] {new java.awt.Color(0.7f, 0.2f, 0.2f), new java.awt.Color(0.8f, 0.8f, 0.0f), new java.awt.Color(0.2f, 0.9f, 0.2f)};
		else
			model.awtColors = new java.awt.Color[] {new java.awt.Color(lowColor.getRed(), lowColor.getGreen(), lowColor.getBlue()), new java.awt.Color(medColor.getRed(), medColor.getGreen(), medColor.getBlue()), new java.awt.Color(highColor.getRed(), highColor.getGreen(), highColor.getBlue())};

		StaticSliderJasperRenderer renderer = new StaticSliderJasperRenderer(model);
		renderer.getRenderer().setBackground(new java.awt.Color(250, 250, 255));
		// The swatches reuse the slider's colours, so the legend bar and the rectangles always
		// match.
		RectangleRenderer lowRect  = new RectangleRenderer(SCORE_RECTANGLE_WIDTH, SCORE_RECTANGLE_HEIGHT, model.awtColors[0]);
		RectangleRenderer medRect  = new RectangleRenderer(SCORE_RECTANGLE_WIDTH, SCORE_RECTANGLE_HEIGHT, model.awtColors[1]);
		RectangleRenderer highRect = new RectangleRenderer(SCORE_RECTANGLE_WIDTH, SCORE_RECTANGLE_HEIGHT, model.awtColors[2]);
		setVariableValue("qvLowRect",  lowRect);
		setVariableValue("qvMedRect",  medRect);
		setVariableValue("qvHighRect", highRect);
		setVariableValue("qvCutoffLowMed",  new Integer(model.cuts[0]));
		setVariableValue("qvCutoffMedHigh", new Integer(model.cuts[1]));
		setVariableValue("QvLegend", renderer);
	} // End of createQvLegend()

	protected void createLorLegend() throws JRScriptletException
	{
		StaticSliderModel2D model = new StaticSliderModel2D();
		// Same flow as the QV legend, but it uses the LOR preference model and the labels short,
		// med and long.
		MultiColorRangeModel rangeModel = new MultiColorRangeModel(Display.getCurrent(), 3, "LOR");
		// Use the preference model only when the plugin is available; otherwise keep the default model
		try {
			if( PrimaryActionsPlugin.getDefault() != null ){
				rangeModel =  QualityColorPreferences.getLorModel();				
			}
		} catch( Exception e ){
			e.printStackTrace();
		} 							
		model.minX   = rangeModel.getMin();
		model.maxX   = rangeModel.getMax();
		model.cuts   = rangeModel.getCutoffs();
		model.labels = new String[] {"short" , "med" , "long"};
		
		Color lowColor  = rangeModel.getColor(0, true);
		Color medColor  = rangeModel.getColor(1, true);
		Color highColor = rangeModel.getColor(2, true);
		if (lowColor == null)
			model.awtColors = new java.awt.Color[] {new java.awt.Color(0.7f, 0.2f, 0.2f), new java.awt.Color(0.8f, 0.8f, 0.0f), new java.awt.Color(0.2f, 0.9f, 0.2f)};
		else
			model.awtColors = new java.awt.Color[] {new java.awt.Color(lowColor.getRed(), lowColor.getGreen(), lowColor.getBlue()), new java.awt.Color(medColor.getRed(), medColor.getGreen(), medColor.getBlue()), new java.awt.Color(highColor.getRed(), highColor.getGreen(), highColor.getBlue())};
		StaticSliderJasperRenderer renderer = new StaticSliderJasperRenderer(model);
		renderer.getRenderer().setBackground(new java.awt.Color(250, 250, 255));		
		RectangleRenderer lowRect  = new RectangleRenderer(SCORE_RECTANGLE_WIDTH, SCORE_RECTANGLE_HEIGHT, model.awtColors[0]);
		RectangleRenderer medRect  = new RectangleRenderer(SCORE_RECTANGLE_WIDTH, SCORE_RECTANGLE_HEIGHT, model.awtColors[1]);
		RectangleRenderer highRect = new RectangleRenderer(SCORE_RECTANGLE_WIDTH, SCORE_RECTANGLE_HEIGHT, model.awtColors[2]);
		setVariableValue("LorLegend", renderer);
		setVariableValue("lorLowRect",  lowRect);
		setVariableValue("lorMedRect",  medRect);
		setVariableValue("lorHighRect", highRect);
		setVariableValue("lorCutoffLowMed",  new Integer(model.cuts[0]));
		setVariableValue("lorCutoffMedHigh", new Integer(model.cuts[1]));
	} // End of createLorLegend()


	protected void createHistogramPlot() throws JRScriptletException
	{
		// The histogram is built first because the chart, the bin counts and the statistics all
		// come from it.
		ReadLengthHistogram histogram = new ReadLengthHistogram(SummaryReport.getSummaryDataSource());
		// Builds a chart with no title, a "CRL" category axis and a trace-count value axis, laid
		// out horizontally with no legend, tooltips or URLs.
		JFreeChart barChart = ChartFactory.createBarChart3D(null,"CRL", "Number of Traces", histogram.getDataset(), PlotOrientation.HORIZONTAL,false,false,false);
		barChart.setAntiAlias(true);
		barChart.setBackgroundPaint(java.awt.Color.WHITE);
		CategoryPlot plot = (CategoryPlot) barChart.getPlot();
		plot.getRenderer().setPaint(new java.awt.Color(0.5f, 0.7f, 0.8f));

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the count axis on whole numbers.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
	    
		setVariableValue("LORHistogram", new JCommonDrawableRenderer(barChart));
		// Reading indexes 0 to 2 requires three bins, which a two-cutoff LOR model produces.
		setVariableValue("nLowLor",  new Integer(histogram.getCounts()[0]));
		setVariableValue("nMedLor",  new Integer(histogram.getCounts()[1]));
		setVariableValue("nHighLor", new Integer(histogram.getCounts()[2]));	   
		
		// A mean of 501.0 becomes "501"; statistics left at -1 become "N/A".
		setVariableValue("readLengthMean",formatDouble(histogram.getMean()));
		setVariableValue("readLengthMedian",formatDouble(histogram.getMedian()));
		setVariableValue("readLengthStdDev",formatDouble(histogram.getStdDev()));
		setVariableValue("readLengthRangeStart",formatInt(histogram.getRangeStart()));
		setVariableValue("readLengthRangeEnd",formatInt(histogram.getRangeEnd()));
			

	} // End of createHistogramPlot()

	/**
	 * Bins the read lengths by the LOR cutoffs and computes their mean, median, standard
	 * deviation, minimum and maximum, all within the constructor.
	 */
	private static class ReadLengthHistogram {
		private SummaryReportDataSource dataSource;
		private DefaultCategoryDataset dataSet;
		private int[] counts;
		/**
		 * BINS holds ascending lower bounds, one per bin, and LABELS holds the matching category
		 * names.
		 */
		private int[] BINS ;
		private String[] LABELS ;
        /**
         * A value of -1 marks a statistic that was not computed because there were no valid
         * samples.
         */
        private double mean = -1;
		
        private double median = -1;
        private double stdDev = -1;
        private int rangeStart = -1;
        private int rangeEnd = -1;

		public ReadLengthHistogram(SummaryReportDataSource dataSource) {
			this.dataSource = dataSource;
			initBinsLabels();
			init();
		}
		
		private void initBinsLabels()
		{
			// Only a model with exactly two cutoffs fills the arrays; e.g. min 0 and cutoffs 300
			// and 600 give BINS {0,300,600} and labels "Short (<300)", "Med (300-600)" and "Long
			// (>600)".
			MultiColorRangeModel rangeModel = new MultiColorRangeModel(Display.getCurrent(), 3, "LOR");
			// Use the preference model only when the plugin is available; otherwise keep the default model
			try {
				if( PrimaryActionsPlugin.getDefault() != null ){
					rangeModel =  QualityColorPreferences.getLorModel();				
				}
			} catch( Exception e ){
				e.printStackTrace();
			} 							
			int[] cutoff = rangeModel.getCutoffs();
			int size = cutoff.length;
			BINS = new int[size+1];
			LABELS = new String[size+1];


			if (size == 2)
			{ 
				BINS[0] = rangeModel.getMin();
			    BINS[1] = cutoff[0];
			    BINS[2] = cutoff[1];
			    LABELS[0] = "Short (<" + cutoff[0] + ")";
				LABELS[1] = "Med (" + cutoff[0] + "-" + cutoff[1] + ")";
				LABELS[2] = "Long (>" + cutoff[1] + ")";			    
			}			
		}

		/**
		 * With a null data source, nItems stays 0 and every statistic stays at -1.
		 */
		private void init() {
			int nItems = 0;
			if (dataSource != null)
				nItems = dataSource.getNumRecords();
			ArrayList validSamples = new ArrayList();
			for (int i = 0;  i < nItems;  i++) {
				SummaryReportLineItem data = dataSource.getData(i);
				int lor = data.readLength;
				// Integer.MIN_VALUE marks a missing read length; those rows are left out of the
				// counts and the statistics.
				if (lor != Integer.MIN_VALUE)
					validSamples.add(data);
			}
			counts = new int[BINS.length];
			Arrays.fill(counts, 0);
			int total = 0;
			int[] lorArray = new int[validSamples.size()];
			for (int i =0 ; i < validSamples.size(); ++i) {
				SummaryReportLineItem data = (SummaryReportLineItem) validSamples.get(i);
				int lor = data.readLength;
				total += lor;
				lorArray[i] = lor;
				int iBin = -1;
				// The scan runs from the highest bound down and stops at the first bound that is
				// not above lor; with BINS {0,300,600}, 450 lands in bin 1 and 600 in bin 2, while
				// a value below BINS[0] gets no bin but still counts toward the statistics.
				for (int j = BINS.length-1;  j >= 0;  j--) {
					if (lor >= BINS[j]) {
						iBin = j;
						break;
					}
				}
				if (iBin >= 0)
					++counts[iBin];
			}
			// Uses one row key, "lor", with one column per bin label, in bin order.
			dataSet = new DefaultCategoryDataset();
			for (int i = 0;  i < counts.length;  i++)
				dataSet.addValue(new Integer(counts[i]), "lor", LABELS[i]);

			// Sorting is needed because the median and the range are read by position.
			Arrays.sort(lorArray );

			// With no valid samples the dataset still holds zero counts, but the statistics keep
			// -1.
			if (validSamples.size() == 0)  return;
									
			// The mean is rounded to a whole number before it is stored, e.g. 1001 over 2 samples
			// gives 500.5, which becomes 501; the standard deviation uses this rounded mean.
			this.mean = (int) Math.round((double)total/validSamples.size());
			setMedian(lorArray);
			setStdDev(lorArray);
			setRangeEnd(lorArray);
			setRangeStart(lorArray);


		}

		public int[] getCounts() {
			return counts;
		}

		public CategoryDataset getDataset() {
			return dataSet;
		}


		public double getMean() 
		{
			return mean;
		}

	    private void setMedian(int[] lor) {
	    	if (lor.length == 0) {
	    		median = -1;
	    		return;
	    	}
	    	
	        // compute a median value
	        if ((lor.length % 2) != 0) {

	        	// For an odd length, integer division gives the middle index, e.g. length 5 gives
	        	// index 2.
	        	int index = (int) Math.ceil(lor.length/2);
	        	median = lor[index];
	 		}
	        else {

	        	// For an even length the two middle values are averaged, e.g. length 4 averages
	        	// lor[1] and lor[2].
	        	int highIndex = (int) Math.ceil(lor.length / 2);
	        	int lowIndex = highIndex - 1;
	        	median = (lor[highIndex] + lor[lowIndex])/2.0;
	        }
	    }

		public double getMedian() 
		{
			return median;
		}

		/**
		 * Computes the sample standard deviation with an n-1 divisor and rounds it to a whole
		 * number; e.g. {400,600} with mean 500 gives sqrt(20000), about 141.4, so 141; a single
		 * sample gives 0.
		 */
		private void setStdDev(int[] lor) 
		{
			// compute a standard deviation
			stdDev = -1;
			if ((lor == null) || (lor.length == 0)) return;
			
			double sum = 0;
			for (int i = 0; i < lor.length; i++) {
				sum += Math.pow((lor[i] - mean), 2);
			}
			if (lor.length > 1) {
				stdDev = (int) Math.round(Math.sqrt(sum/(lor.length - 1)));
			}
			else if (lor.length == 1)
				stdDev = 0;
			
		}	    

		public double getStdDev() 
		{
			return stdDev;
		}

	    /**
	     * Relies on the array being sorted, so the first element is the shortest read.
	     */
	    private void setRangeStart(int[] lor) 
	    {
	    	if (lor.length == 0)
	    		rangeStart = -1;
	    	
	        if ((lor != null) && (lor.length > 0)) {
	        	rangeStart = lor[0];
	        }
	    }

	    /**
	     * Relies on the sorted array, so the last element is the longest read.
	     */
	    private void setRangeEnd(int[] lor) 
	    {
	    	if (lor.length == 0)
	    		rangeEnd = -1;	    	
	        if ((lor != null) && (lor.length > 0))
	        	rangeEnd = lor[(lor.length-1)];
	    }   
	    
	    public int getRangeEnd() 
	    {
	    	return rangeEnd;
	    }
	    
	    public int getRangeStart() 
	    {
	    	return rangeStart;
	    }	    
	    
	}
	
	/**
	 * Any negative value prints as "N/A"; otherwise the value is truncated toward zero, so a
	 * median of 500.5 prints as "500".
	 */
	private String formatDouble(double value)
	{		
		int returnValue = (int)value;
		if (value < 0)
			return "N/A";
		else
			return Integer.toString(returnValue);
	} // End of formatDouble

	private String formatInt(int value)
	{
		if (value < 0)
			return "N/A";
		else
				return Integer.toString(value);
	} // End of formatInt
	
	
} // End of SummaryReportScriptlet
