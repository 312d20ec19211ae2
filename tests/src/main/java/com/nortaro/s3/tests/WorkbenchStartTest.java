package com.nortaro.s3.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.global.IPrimaryConstants;

/** The product starts and its window opens on the default perspective. */
public class WorkbenchStartTest
{
	@Test
	public void windowOpensOnTheDefaultPerspective() throws Exception
	{
		// Checked first so that a missing page fails this assertion rather than the perspective
		// lookup on the next line.
		assertNotNull(Ui.page());
		assertEquals(IPrimaryConstants.DEFAULT_PERSPECTIVE_ID, Ui.call(() -> Ui.page().getPerspective().getId()));
	}
}
