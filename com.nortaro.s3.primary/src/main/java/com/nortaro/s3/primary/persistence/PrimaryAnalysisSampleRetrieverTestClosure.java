/*
 * Gives the retriever's tests a shadow directory: the absolute path of the test repository's
 * "shadow" sample directory. The owner reference is stored but not read here.
 */
package com.nortaro.s3.primary.persistence;

import com.nortaro.s3.test.objects.S3TestSampleRepository;

final class PrimaryAnalysisSampleRetrieverTestClosure implements IShadowLocator {

    final PrimaryAnalysisSampleRetrieverTest owner;

    PrimaryAnalysisSampleRetrieverTestClosure(PrimaryAnalysisSampleRetrieverTest owner) {
        this.owner = owner;
    }

    @Override
    public String getShadowLocation() {
        return S3TestSampleRepository.getSampleDir("shadow").getAbsolutePath();
    }

}
