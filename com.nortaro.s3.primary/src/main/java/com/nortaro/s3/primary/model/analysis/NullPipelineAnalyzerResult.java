package com.nortaro.s3.primary.model.analysis;

/**
 * Set ApplicationMessages and status for null object pattern.
 */
public class NullPipelineAnalyzerResult extends PipelineAnalyzerResult {

    /**
     * Constructor
     *
     */
    public NullPipelineAnalyzerResult() {
        // Each instance builds its own message array, so changing one never affects
        // PipelineAnalyzerResult.NULL_RESULT.
        this.status = PipelineAnalyzerResult.CANCELLED;
        this.messages = new String[1];
        this.messages[0] = "Analysis cancelled";
    }
}
