package com.nortaro.s3.primary.model.analysis;

/**
 * This class contains a status int indicating the result for the Pipeline, 
 * array of PipelineAnalyzerResult objects and their ApplicationMessages.
 *
 */
public class PipelineResult {
	/** 
	 * Property name of the Pipeline result.
	 */
	public static final String PIPELINE_RESULT = "pipelineResults";
	
	/**
	 * Array of PipelineAnalyzerResults from the Analyzers 
	 * within the pipeline
	 */
	public PipelineAnalyzerResult[] AnalyzerResults;
	
	/** Array of taskIds, one for each task; order of taskIDs matches order of 
	 * PipelineAnalyzerResults
	 */ 
	public String[] taskIds;
	
	/**
	 * Returns the overall status of the analysis pipeline
	 * Iterates through PipelineAnalyzerResults to determine pipeline status
	 * 
	 * @return the status
	 */
	public int getStatus() {
	    // cancelled (-1) only when every analyzer was cancelled
	    int overallStatus = AnalyzerResults.length > 0 ? PipelineAnalyzerResult.CANCELLED : PipelineAnalyzerResult.SUCCESS;
	    for (int i = 0; i < AnalyzerResults.length; i++ ){
		PipelineAnalyzerResult result = AnalyzerResults[i];
		if (result.getStatus() > overallStatus){
		    overallStatus = result.getStatus();
		}
	    }
		return overallStatus;
	}
	
	/**
	 * Returns the status for a specific task in the pipeline.
	 * @param taskID
	 * @return Status for the task, or -1 if the task is not found.
	 */
	public int getStatus(String taskID) {
		for (int i=0; i<taskIds.length; i++) {
			if (taskIds[i].equalsIgnoreCase(taskID)) return this.AnalyzerResults[i].getStatus();
		}
		return -1;
	}
	
}
