/*
 * Filename filter that accepts names ending in "ab1" in any case, the same test the retriever uses
 * when clearing shadows; the owner is kept but unused.
 */
package com.nortaro.s3.primary.persistence;

import java.io.File;
import java.io.FilenameFilter;

final class PrimaryAnalysisSampleRetrieverTestClosure2 implements FilenameFilter {
    final PrimaryAnalysisSampleRetrieverTest owner;

    PrimaryAnalysisSampleRetrieverTestClosure2(PrimaryAnalysisSampleRetrieverTest owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith("ab1");
    }
}
