package com.nortaro.s3.primary.operations;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleDataRetrievalService;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.SampleHandle;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adds sample files to the workbook and reports how many could not be read and how many the
 * workbook rejected as duplicates.
 */
public class ImportSamplesOperation extends ObservableOperation {
    public static final String  FILE_FORMAT_ERROR_MSG = "file format";
    public static final String  FILE_DUPLICATE_ERROR_MSG = "duplicate";
    
    private ISampleHandle[] handles;
    
    public ImportSamplesOperation(String[] sampleFiles) {
        // One handle per given file, in the order given; nothing is read until the operation runs.
        handles = new SampleHandle[sampleFiles.length];
        IShadowedSampleDataRetrievalService dataRetriever = PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
        for (int i = 0; i < sampleFiles.length; i++) {
            String file = sampleFiles[i];
            this.handles[i] = createHandle(file, dataRetriever);
        }
    }
    
    public ImportSamplesOperation(File[] sampleFiles) {
        handles = new SampleHandle[sampleFiles.length];
        IShadowedSampleDataRetrievalService dataRetriever = PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
        for (int i = 0; i < sampleFiles.length; i++) {
            File file = sampleFiles[i];
            this.handles[i] = createHandle(file.getAbsolutePath(), dataRetriever);
        }
    }
    
    private ISampleHandle createHandle(String location, ISampleDataRetrievalService service) {
        return new SampleHandle(location, service);
    }
    
    protected OperationResult runOperation(IProgressMonitor monitor) {
        PrimaryWorkbook workbook = PrimaryAnalysisModelManager.getWorkbook();
        // Only handles whose sample data is non-null are offered to the workbook, so success has
        // one entry per valid handle.
        ISampleHandle[] validHandles = getValidHandles(this.handles);
        boolean[] success = workbook.addSamples(validHandles);
        ImportOperationResult result = new ImportOperationResult();
        
        if (validHandles.length != this.handles.length) {
            // count the samples whose data could not be read
            int numBad = this.handles.length - validHandles.length;
            // Example: 5 files of which 3 could be read gives a format error with a count of 2.
            result = new ImportOperationResult(false, false, FILE_FORMAT_ERROR_MSG, numBad);
        }
        if (validHandles.length > 0) {
            StringBuffer errorMsg = new StringBuffer();
            //how many duplicate files
            int numDuplicate = 0;
            // Every false flag from the workbook is counted as a duplicate.
            for (int i = 0; i < success.length; i++) {
                if (!success[i]) {
                	numDuplicate++;
                }
            }
            if (numDuplicate > 0) {
                // Appended to whatever result the format check produced, so both counts can be
                // reported together.
                result = ImportOperationResult.append(result, new ImportOperationResult(false, false, FILE_DUPLICATE_ERROR_MSG, numDuplicate));
            }
        }
        
        return result;
    }
    
    /**
     * Keeps the original order; an empty input gives an empty array.
     */
    protected static ISampleHandle[] getValidHandles(ISampleHandle[] handles) {
        ArrayList validHandles = new ArrayList(handles.length);
        for (int i = 0; i < handles.length; i++) {
            ISampleHandle handle = handles[i];
            ISampleData data = handle.getSampleData();
            if (data!=null) validHandles.add(handle);
        }
        return (ISampleHandle[]) validHandles.toArray(new ISampleHandle[validHandles.size()]);
    }
}
