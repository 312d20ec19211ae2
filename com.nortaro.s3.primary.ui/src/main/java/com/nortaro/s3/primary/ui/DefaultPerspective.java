package com.nortaro.s3.primary.ui;

import com.nortaro.s3.primary.global.IPrimaryConstants;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The default perspective: the main view beside the editor area, which the
 * reports view shares when it is shown.
 */
public class DefaultPerspective implements IPerspectiveFactory
{
	public void createInitialLayout(IPageLayout layout)
	{
		String editorArea = layout.getEditorArea();
		// The main view takes 40% of the page, left of the editor area.
		layout.addView(IPrimaryConstants.MAIN_VIEW_ID, IPageLayout.LEFT, 0.4f, editorArea);
		// This only reserves the top half of the editor area; the reports view fills it when
		// opened.
		layout.addPlaceholder(IPrimaryConstants.REPORT_VIEW_ID, IPageLayout.TOP, 0.5f, editorArea);
	}
}
