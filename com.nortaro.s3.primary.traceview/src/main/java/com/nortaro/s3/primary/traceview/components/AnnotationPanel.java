/*
 * Builds a scrolled form of collapsible sections, one per annotation tag category, each listing
 * tag names beside the sample's values for them. Categories and their tags come from the
 * annotation extension, and values come from a TagColumnValue bound to the sample. When a
 * sample-change event of type 4 or 6 arrives, the toolkit and form are disposed and the whole form
 * is rebuilt, which reads every value again.
 */
package com.nortaro.s3.primary.traceview.components;

import com.nortaro.s3.core.tags.TagCategory;
import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.s3.core.tags.TagsUtil;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.traceview.helper.TraceHelper;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * The AnnotationPanel builds up expandable sections to hold file annotations.
 * 
 *
 */
public class AnnotationPanel {

	private FormToolkit toolkit;
	private ScrolledForm form;
	private ISampleHandle sample;
	private Composite parent;
	/**
	 * Maps the entries of the category name list to TagCategory objects; it is loaded once in the
	 * constructor and reused by every rebuild.
	 */
	private Hashtable tagData;
	
	public AnnotationPanel(Composite parent, ISampleHandle sample) {	
		this.parent = parent;
		this.sample = sample;
		
		//Get annotation categories and tags
		tagData = TagsUtil.getInstance().getTagCategoryFromExtension("com.nortaro.s3.primary.traceview.annotation");
		createForm();
	}
	
	private void createForm() {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 3;
		form.getBody().setLayout(layout);		
		createSections();
		// Laying out the parent and reflowing after the sections exist lets the scrolled form size
		// itself to the new content.
		form.getParent().layout(true);
		form.reflow(true);
		form.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}
			public void controlResized(ControlEvent e) {
				// Paging the horizontal scrollbar then moves by one visible width of the form.
				form.getHorizontalBar().setPageIncrement(form.getBounds().width);
			}
		});
	}
	
	private void createSections() {
		//Get the data
		TagColumnValue tcv = new TagColumnValue();
		tcv.setSampleHandle(sample);
		
		//Build up the form from the category
		tagData.keys();
		// This list fixes the order of the sections; each name must be a key in tagData, otherwise
		// get returns null and cat.getName() throws.
		ArrayList keylist = TagsUtil.getInstance().getTagCategoryNameList("com.nortaro.s3.primary.traceview.annotation");
		for (int i=0; i<keylist.size(); i++) {
			TagCategory cat = (TagCategory)tagData.get(keylist.get(i));
			Composite ec = createComposite(cat.getName());
			Iterator tagsIt = cat.getTagNames().iterator();
			while (tagsIt.hasNext()) {
				String tagName = (String) tagsIt.next();
				String tagValue = (String)tcv.getColumnValue(tagName);
				// A null or empty value, or the text of Integer.MIN_VALUE ("-2147483648"), is
				// shown as "N/A".
				if (tagValue == null || tagValue.equals(Integer.toString(Integer.MIN_VALUE)) || tagValue.equalsIgnoreCase(""))
					tagValue = "N/A";
				
				//Some fields will come w/ negative values, for example base spacing
				if ((tagName.equalsIgnoreCase("Base Spacing") || tagName.indexOf("Scan") != -1) && tagValue.startsWith("-")) {
					tagValue = tagValue.substring(1);
				}

				addLabel(ec, tagName, tagValue);
			}
		}
	}
	
	private void addLabel(Composite ec, String tagName, String tagValue) {
		// The two labels fill one row of the section's two-column grid; the trailing spaces
		// separate the name from its value.
		toolkit.createLabel(ec, tagName+"  ", SWT.NULL);
	    toolkit.createLabel(ec, tagValue, SWT.NULL);
	}
	
	private Composite createComposite(String catName) {
		ExpandableComposite section = toolkit.createExpandableComposite(form.getBody(), ExpandableComposite.TWISTIE);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Reflowing on expand or collapse resizes the scrolled area to fit the section's
				// new height.
				form.reflow(true);
			}
		});
	    section.setText(catName);
		section.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL|GridData.VERTICAL_ALIGN_BEGINNING));
		Composite child = toolkit.createComposite(section);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 3;
		child.setLayout(gridLayout);
		section.setClient(child);
		
		// Only the analysis and trace-ID categories start expanded; all other sections start
		// collapsed.
		if(catName.equalsIgnoreCase(TraceHelper.ANNOTATION_ANALYSIS) || catName.equalsIgnoreCase(TraceHelper.ANNOTATION_TRACE_ID))
			section.setExpanded(true);
		
		return child;
	}
	
	public void handleSampleChanged(SampleChangedEvent e) {
		if (e.getChangeObject().getType() == 4 || 
			e.getChangeObject().getType() == 6) {
			// Both the toolkit and the form are replaced, since createForm builds a new toolkit
			// and a new form on the same parent.
			toolkit.dispose();
			form.dispose();
			createForm();
		}
	}
	
	public void dispose() {
		toolkit.dispose();
	}
	
	public void setFocus() {
		form.setFocus();
	}
}
