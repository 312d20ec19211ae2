package com.nortaro.s3.ui.printing.components;

import com.nortaro.algorithms.shared.swtplot.ImageCanvas;
import com.nortaro.algorithms.shared.swtplot.LabelCanvas;
import com.nortaro.algorithms.shared.swtplot.StaticContentCanvas;
import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.PainterPanel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Dynamically layout static content for localized printing
 *
 */
public abstract class StaticContentPanel extends PainterPanel {
	/**
	 * List of the info cells
	 */
	protected List cells = new ArrayList();

	private static DateFormat dateFormatter;

	protected boolean useDefaultFont;

	/**
	 * Constructs a static content panel
	 *
	 * @param parent
	 * @param resourceRegistry
	 */
	public StaticContentPanel(Composite parent, IPainterResourceRegistry resourceRegistry) {
		super(parent, resourceRegistry);
	}

	/**
	 * Subclasses implement this method to add cells to the list.
	 *
	 */
	protected abstract void loadDataCells();

	/*
	 * (non-Javadoc)
	 *
	 * @see com.nortaro.s3.ui.printing.PainterPanel#createWidgets()
	 */
	protected void createWidgets() {
		// Entries that are not BasicDataCell are silently skipped, so subclasses may leave other
		// objects in cells.
		Iterator i = this.cells.iterator();
		while (i.hasNext()) {
			Object obj = i.next();
			if (!(obj instanceof BasicDataCell)) {
				continue;
			}
			BasicDataCell cell = null;
			// Must be tested before the plain cell branch because every LegendDataCell is also a
			// BasicDataCell.
			if (obj instanceof LegendDataCell) {

				LegendCanvas canvas = createLegendWidget((LegendDataCell) obj);
				setWidgetDisplayAttributes((LegendDataCell) obj, canvas);
			} else {
				cell = (BasicDataCell) obj;
				StaticContentCanvas canvas = null;
				// A non-null image wins over the text value.
				if (cell.getImage() != null) {
					canvas = new ImageCanvas(this);
					((ImageCanvas) canvas).setImage(cell.getImage());

				} else {
					canvas = new LabelCanvas(this);

					((LabelCanvas) canvas).setLabel(cell.getValue());
				}
				setWidgetDisplayAttributes(cell, canvas);
			}

		}

	}

	private LegendCanvas createLegendWidget(LegendDataCell theCell) {
		LegendCanvas canvas = new LegendCanvas(this);
		// A cell without a renderer still gets a canvas, which keeps its grid slot but paints
		// nothing.
		if (theCell.getLegendRenderer() == null)
			return canvas;
		canvas.setLegendRenderer(theCell.getLegendRenderer());
		return canvas;
	}

	private void setWidgetDisplayAttributes(BasicDataCell theCell, StaticContentCanvas theCanvas) {
		// Handle horizontal placement of text label within canvas based on column number of total columns
		if (theCell.getNumColumns() > 2) {
			setThreeColumnAlignment(theCell, theCanvas);
		} else
			if (theCell.getNumColumns() == 2) {
				setTwoColumnAlignment(theCell, theCanvas);
			} else {
				// One column, or a zero or negative count, centers the content.
				theCanvas.setHorizontalAlignment(SWT.CENTER);
			}

		theCanvas.setVerticalAlignment(SWT.CENTER);

		theCanvas.setHorizontalMargin(0);
		theCanvas.setVerticalMargin(0);

		// Fill the grid cell, spanning the cell's rows and columns
		GridData data = new GridData(GridData.FILL_BOTH);
		// Spans go straight into GridData, so they must match the column count of this composite's
		// grid layout; layoutChildren leaves placement to that layout.
		data.verticalSpan = theCell.getNumSpanningRows();
		data.horizontalSpan = theCell.getNumSpanningColumns();
		theCanvas.setLayoutData(data);
		theCanvas.setBackground(theCell.getBackGround());
		theCanvas.setForeground(theCell.getForeGround());
		// A key missing from the registry is passed through unchecked.
		theCanvas.setFont(this.registry.getFont(theCell.getFontData()));

	}

	protected Font getFontFromRegistry() {
		return this.registry.getFont("sanserif.small");
	}

	/**
	 * Aligns the canvas left, center or right by the cell's column index,
	 * for rows of three or more columns.
	 */
	protected void setThreeColumnAlignment(BasicDataCell theCell, StaticContentCanvas theCanvas) {
		// Indices other than 0 to 2 leave the canvas's existing horizontal alignment unchanged.
		switch (theCell.getColumnIndex()) {
		case 0:
			theCanvas.setHorizontalAlignment(SWT.LEFT);
			break;
		case 1:
			theCanvas.setHorizontalAlignment(SWT.CENTER);
			break;
		case 2:
			theCanvas.setHorizontalAlignment(SWT.RIGHT);
			break;
		default:
			break;
		}

	}

	/**
	 * Aligns the canvas left or right by the cell's column index, for rows of
	 * two columns.
	 */
	protected void setTwoColumnAlignment(BasicDataCell theCell, StaticContentCanvas theCanvas) {
		switch (theCell.getColumnIndex()) {
		case 0:
			theCanvas.setHorizontalAlignment(SWT.LEFT);
			break;
		case 1:
			theCanvas.setHorizontalAlignment(SWT.RIGHT);
			break;
		default:
			break;
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.nortaro.s3.ui.printing.PainterPanel#layoutChildren()
	 */
	@Override
    public void layoutChildren() {
		// Done by using Grid layout for this composite
	}

	/**
	 * Created on first use and then shared by all panels, so the default locale is fixed when this
	 * first runs.
	 */
	private static DateFormat getDateFormatter() {
		if (dateFormatter == null) {
			// The pattern has no space after the comma between day and year.
			dateFormatter = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss zzz", Locale.getDefault());
		}
		return dateFormatter;
	}

	/**
	 * Formats the date for display with a fixed pattern in the default locale
	 *
	 * @param theDate
	 * @return the formatted date, or an empty string for a null date
	 */
	public static String formatDisplayedDate(java.util.Date theDate) {

		if (theDate == null) {
			return "";
		}
		return getDateFormatter().format(theDate);
	}

	protected boolean isUseDefaultFont() {
		return this.useDefaultFont;
	}

	protected void setUseDefaultFont(boolean useDefaultFont) {
		this.useDefaultFont = useDefaultFont;
	}
}
