/*
 * Pages the thumbnail panel in steps of 96 entries with four push buttons: first, previous, next
 * and last page. Each handler reads the model's entry list through the panel, works out a start
 * and end index in that list, passes them to panel.handleScroll, and then sets which buttons are
 * enabled. The next and previous pages are found from where the last or first thumbnail now shown
 * sits in the model, so the panel's thumbnails must follow the model's order. enableViewNextBtn
 * and enableViewPrevBtn set the same button states without scrolling.
 */
package com.nortaro.s3.primary.mainview.thumbnail;

import com.nortaro.s3.ui.components.S3ImageRegistry;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;

/**
 * Group of buttons to aid in scrolling through the sample thumbnails.
 * A page holds 96 thumbnails.
 */
public class ScrollButtonPanel {
	/**
	 * Supplies both the model entries and the thumbnails now displayed; every handler reads them
	 * again from here instead of keeping a copy.
	 */
	private ThumbnailPanel panel;
	private Button viewNextBtn;
    private Button viewPreviousBtn;
    private Button viewFirstPageBtn;
    private Button viewLastPageBtn;

	/**
	 * The buttons are created in first, previous, next, last order, which sets their order in the
	 * group, and each starts disabled until a handler or an enable method turns it on.
	 */
	public ScrollButtonPanel(ThumbnailPanel panel, Group group) {
		this.panel = panel;
		createBtnGroup(group);
	}

    private void createBtnGroup(Group group) {
		createFirstPageButton(group);
		createPrevButton(group);
        createNextButton(group);
		createLastPageButton(group);
	}

    private void createPrevButton(Group group) {
        viewPreviousBtn = new Button(group, SWT.PUSH);
        Image prev = S3ImageRegistry.getImage("previousPage.gif");
        viewPreviousBtn.setImage(prev);
        viewPreviousBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        viewPreviousBtn.setEnabled(false);
        
        // Default selection and ordinary selection both go to the same handler, so activating the
        // button from the keyboard acts like a click; the other three buttons do the same.
        viewPreviousBtn.addSelectionListener(new SelectionListener(){

         public void widgetDefaultSelected(SelectionEvent arg0){handlePrevPage();}
         public void widgetSelected(SelectionEvent arg0){handlePrevPage();}
        });
    }

	private void createFirstPageButton(Group group) {
		viewFirstPageBtn = new Button(group, SWT.PUSH);
		viewFirstPageBtn.setImage(S3ImageRegistry.getImage("firstPage.gif"));
		viewFirstPageBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		viewFirstPageBtn.setEnabled(false);
        
		viewFirstPageBtn.addSelectionListener(new SelectionListener(){
			
            public void widgetDefaultSelected(SelectionEvent arg0){handleFirstPage();}
            public void widgetSelected(SelectionEvent arg0){handleFirstPage();}
		});
	}

    private void createLastPageButton(Group group) {
        viewLastPageBtn = new Button(group, SWT.PUSH);
        viewLastPageBtn.setImage(S3ImageRegistry.getImage("lastPage.gif"));
        viewLastPageBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        viewLastPageBtn.setEnabled(false);
        
        viewLastPageBtn.addSelectionListener(new SelectionListener(){
        	 
            public void widgetDefaultSelected(SelectionEvent arg0){handleLastPage();}
            public void widgetSelected(SelectionEvent arg0){handleLastPage();}
        });
    }

    private void createNextButton(Group group) {
        viewNextBtn = new Button(group, SWT.PUSH);
        viewNextBtn.setImage(S3ImageRegistry.getImage("nextPage.gif"));
        // Unlike the other three buttons, this one is aligned to the end of its cell.
        viewNextBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        viewNextBtn.setEnabled(false);
        
        viewNextBtn.addSelectionListener(new SelectionListener(){
        	
         public void widgetDefaultSelected(SelectionEvent arg0){handleNextPage();}
         public void widgetSelected(SelectionEvent arg0){handleNextPage();}
        });
    }

    /**
     * Scrolls to the page after the last shown thumbnail. With 250 entries and the last thumbnail
     * at index 95, start is 96 and end is min(192, 250) = 192, and because 250 > 192 next and last
     * stay enabled. From index 191, start is 192, end is 250, and both are disabled. If no
     * thumbnails are shown, or the last one's entry is not in the model, indexOf gives -1 and
     * nothing changes.
     */
    protected void handleNextPage() {
        ArrayList modelSamples = panel.getModel().getEntries();
        ArrayList sampleThumbnails = panel.getSampleThumbnails();
        int lastThumbnailIndex = -1;
        if (sampleThumbnails.size() > 0) {
            SampleThumbnail thumbnail = (SampleThumbnail) sampleThumbnails
                    .get(sampleThumbnails.size() - 1);
            ThumbnailEntry entry = thumbnail.getThumbnailEntry();
            lastThumbnailIndex = modelSamples.indexOf(entry);
        }
        if (lastThumbnailIndex > -1 && modelSamples.size() >= lastThumbnailIndex) {
            int start = lastThumbnailIndex + 1;
            int end = Math
                    .min(start + 96,
                            modelSamples.size());
            panel.handleScroll(start, end);
            viewPreviousBtn.setEnabled(true);
            viewFirstPageBtn.setEnabled(true);
            // Compares the count with start + 96, the end of a full page, so with exactly 192
            // entries the second page disables next and last.
            if (modelSamples.size() > start
                    + 96) {
                viewNextBtn.setEnabled(true);            
                viewLastPageBtn.setEnabled(true);
            } else {
                viewNextBtn.setEnabled(false);
                viewLastPageBtn.setEnabled(false);
            }
        }

    }

    /**
     * Scrolls to the 96 entries that end just before the first shown thumbnail. With the first
     * thumbnail at index 96, end is 96 and start is 0, so previous and first are disabled. Nothing
     * happens when the first thumbnail is at index 0 or is not found (-1).
     */
    protected void handlePrevPage() {
        ArrayList modelSamples = panel.getModel().getEntries();
        int firstThumbnailIndex = -1;
        if (panel.getSampleThumbnails().size() > 0) {
            SampleThumbnail tn = (SampleThumbnail) panel.getSampleThumbnails()
                    .get(0);
            ThumbnailEntry entrySample = tn.getThumbnailEntry();
            firstThumbnailIndex = modelSamples.indexOf(entrySample);
        }
        if (firstThumbnailIndex > 0) {
            int end = firstThumbnailIndex;
            int start = firstThumbnailIndex - 96;
            panel.handleScroll(start, end);
            // Next and last stay enabled unless end has reached the model's entry count.
            if (end == panel.getModel().getEntries().size()) {
                viewNextBtn.setEnabled(false);
                viewLastPageBtn.setEnabled(false);
            } else {
                viewNextBtn.setEnabled(true);
                viewLastPageBtn.setEnabled(true);
            }
            if (start == 0) {
                viewPreviousBtn.setEnabled(false);
                viewFirstPageBtn.setEnabled(false);
            } else {
                viewPreviousBtn.setEnabled(true);
                viewFirstPageBtn.setEnabled(true);
            }
        }
    }

    /**
     * Shows entries from 0 to min(size, 96); with 40 entries the range is 0 to 40.
     */
    protected void handleFirstPage() {
        ArrayList modelSamples = panel.getModel().getEntries();
        int start = 0;
        int end = Math.min(modelSamples.size(), 96);
        panel.handleScroll(start, end);
        viewNextBtn.setEnabled(true);
        viewLastPageBtn.setEnabled(true);
        viewPreviousBtn.setEnabled(false);
        viewFirstPageBtn.setEnabled(false);
    }
    
    /**
     * Starts the last page on a multiple of 96, so it lines up with the pages reached by next.
     * With 250 entries the remainder is 58 and the range is 192 to 250. With 192 entries the
     * remainder is 0, so a full page from 96 to 192 is shown.
     */
    protected void handleLastPage() {
        ArrayList modelSamples = panel.getModel().getEntries();
        int end = modelSamples.size();
        int start = 0;
        int remainder = modelSamples.size() % 96;
        if (remainder == 0)
            start = end - 96;
        else
            start = end - remainder;
        panel.handleScroll(start, end);
        viewPreviousBtn.setEnabled(true);
        viewFirstPageBtn.setEnabled(true);
        viewNextBtn.setEnabled(false);   
        viewLastPageBtn.setEnabled(false);
    }
    
	/**
	 * Sets next and last from the shown thumbnails without scrolling. They are enabled when the
	 * model index of the last shown thumbnail plus one is below the entry count, and disabled when
	 * no thumbnail is shown.
	 */
	protected void enableViewNextBtn() {
        ArrayList sampleThumbnails = panel.getSampleThumbnails();
        if (sampleThumbnails.size() > 0) {
            SampleThumbnail thumbnail = (SampleThumbnail) sampleThumbnails.get(sampleThumbnails.size() - 1);
            ThumbnailEntry entry = thumbnail.getThumbnailEntry();
            int lastThumbnailIndex = panel.getModel().getEntries().indexOf(entry);
            if (lastThumbnailIndex + 1 < panel.getModel().getEntries().size()) {
                viewNextBtn.setEnabled(true);
                viewLastPageBtn.setEnabled(true);
            } else {
                viewNextBtn.setEnabled(false);
                viewLastPageBtn.setEnabled(false);
            }
        }
        else {
            viewNextBtn.setEnabled(false);
            viewLastPageBtn.setEnabled(false);
        }
    }
    
    /**
     * Does the same for previous and first: they are enabled when the first shown thumbnail sits
     * after index 0 in the model, and disabled when it is at 0 or not found, or when nothing is
     * shown.
     */
    protected void enableViewPrevBtn() {
        ArrayList sampleThumbnails = panel.getSampleThumbnails();
        if (sampleThumbnails.size() > 0) {
            SampleThumbnail tn = (SampleThumbnail) sampleThumbnails.get(0);
            ThumbnailEntry entrySample = tn.getThumbnailEntry();
            int firstThumbnailIndex = panel.getModel().getEntries().indexOf(entrySample);
            if (firstThumbnailIndex > 0) {
                viewPreviousBtn.setEnabled(true);
                viewFirstPageBtn.setEnabled(true);
            } else {
                viewPreviousBtn.setEnabled(false);
                viewFirstPageBtn.setEnabled(false);
            } 
        }
        else {
            viewPreviousBtn.setEnabled(false);
            viewFirstPageBtn.setEnabled(false);
        }
    }

	/**
	 * Disposes the images of the buttons.
	 */
    public void dispose() {
        // Only the button images are disposed here; the buttons themselves are children of the
        // group.
        viewPreviousBtn.getImage().dispose();
        viewNextBtn.getImage().dispose();
        viewFirstPageBtn.getImage().dispose();
        viewLastPageBtn.getImage().dispose();
    }
    
}
