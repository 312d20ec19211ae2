/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files.
 */
public class FileCopier
{
	/**
	 * Copies the file at source to destination, replacing it; makes the destination's folder if needed.
	 */
	public static void copyFile(String source, String destination) throws IOException
	{
		File to = new File(destination);
		if (to.getAbsoluteFile().getParentFile() != null)
			to.getAbsoluteFile().getParentFile().mkdirs();
		Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
