package com.nortaro.s3.primary.reports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the reports contributed to the extension point com.nortaro.s3.primary.reports.report,
 * one ReportEntry each, in the order of their contributions.
 */
public class ReportPluginManager
{
	public static final String EXTENSION_POINT_ID = "com.nortaro.s3.primary.reports.report"; //$NON-NLS-1$

	private static ReportPluginManager instance;

	/** The entries by report id. */
	private HashMap reportEntries = new HashMap();

	/** The report ids in display order. */
	private ArrayList reportIdList = new ArrayList();

	private ReportEntry defaultEntry;

	private ReportPluginManager()
	{
		// The registry's order of contributions becomes the display order in the print dialog and
		// the task panel.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
		for (int i = 0; i < elements.length; i++)
		{
			IConfigurationElement element = elements[i];
			ReportEntry entry = new ReportEntry(element);
			entry.setId(element.getAttribute("id")); //$NON-NLS-1$
			entry.setName(element.getAttribute("name")); //$NON-NLS-1$
			entry.setBaseName(element.getAttribute("baseName")); //$NON-NLS-1$
			entry.setFileName(element.getAttribute("fileName")); //$NON-NLS-1$
			// When reportDir is absent, the entry keeps whatever value it already has.
			if (element.getAttribute("reportDir") != null) //$NON-NLS-1$
			{
				entry.setReportDir(element.getAttribute("reportDir")); //$NON-NLS-1$
			}
			// "true" in any case gives true. An absent or other value gives false.
			entry.setDefault(Boolean.valueOf(element.getAttribute("default")).booleanValue()); //$NON-NLS-1$
			// Formats are split on commas and spaces, so "pdf, html" gives "pdf" and "html". The
			// formats attribute must be present, because a null string makes the tokenizer throw.
			StringTokenizer formats = new StringTokenizer(element.getAttribute("formats"), ", "); //$NON-NLS-1$ //$NON-NLS-2$
			while (formats.hasMoreTokens())
			{
				entry.addFormat(formats.nextToken());
			}
			reportEntries.put(entry.getId(), entry);
			reportIdList.add(entry.getId());
			// If several reports are marked default, the last one read wins.
			if (entry.isDefault())
			{
				defaultEntry = entry;
			}
		}
	}

	/**
	 * Synchronized so the registry is read only once. The map and list are returned directly and
	 * shared by all callers.
	 */
	public static synchronized ReportPluginManager getInstance()
	{
		if (instance == null)
		{
			instance = new ReportPluginManager();
		}
		return instance;
	}

	public HashMap getReportEntries()
	{
		return reportEntries;
	}

	public ArrayList getReportIdList()
	{
		return reportIdList;
	}

	public ReportEntry getEntryById(String id)
	{
		return (ReportEntry) reportEntries.get(id);
	}

	/**
	 * @return the report shown when the reports view opens, or null if no report is marked default
	 */
	public ReportEntry getDefaultEntry()
	{
		return defaultEntry;
	}
}
