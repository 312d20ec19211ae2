package com.nortaro.s3.primary.model.analysis;

import com.nortaro.algorithms.shared.saservices.model.SimpleTaskResult;

/**
 * This class contains a status int indicating the result for the analyzer, 
 * messages (String[]) with appropriate user feedback text.
 *
 */
public class PipelineAnalyzerResult extends SimpleTaskResult {
    /** Analysis successful */
    public static final int SUCCESS = 0;

    /** Analysis successful with warning messages  */
    public static final int SUCCESS_WITH_WARNING = 1;

    /** Analysis failed because of data quality */
    public static final int FAIL_POOR_DATA_QUALITY = 2;

    /** Analysis failed because of system error */
    public static final int FAIL_SYSTEM_ERROR = 3;

    /** Analysis failed because of an internal error */
    public static final int FAIL_INTERNAL_ERROR = 4;

    /** Analysis failed because of cancel */
    public static final int CANCELLED = -1;
    
    /** Empty result */
    public static final PipelineAnalyzerResult NULL_RESULT;
    
    static {
	String[] msg = {"Analysis cancelled"};
	NULL_RESULT = new PipelineAnalyzerResult(PipelineAnalyzerResult.CANCELLED, 
		msg);    	
    };
    
    
    /**
     * Holds one of the constants above; values outside -1..4 print as UNKNOWN in toString.
     */
    protected int status;
    protected String[] messages;
    
    /**
     * Constructor
     *
     */
    public PipelineAnalyzerResult(){}
    
    protected PipelineAnalyzerResult(int status, String[] msg){
	this.status = status;
	this.messages= msg;
    }

    /**
     * Counts the contiguous codes SUCCESS..FAIL_INTERNAL_ERROR: 4 - 0 + 1 = 5. CANCELLED (-1) is
     * not counted, and the result is only right while those codes stay contiguous.
     */
    public static int getStatusSize(){
	return PipelineAnalyzerResult.FAIL_INTERNAL_ERROR- 
	PipelineAnalyzerResult.SUCCESS+1;
    }

    /**
     * Returns the status of the result object
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns the status messages
     * @return the messages
     */
    public String[] getMessages() {
        return messages;
    }

    /**
     * Sets the status
     * @param i the status to set
     */
    public void setStatus(int i) {
        this.status = i;
    }

    /**
     * Sets the status messages
     * @param msgs the messages to set
     */
    public void setMessages(String[] msgs) {
        this.messages = msgs;
    }

    /**
     * Requires messages to be non-null. Status 1 with {"a"} gives "PipelineAnalyzerResultStatus =
     * 1(SUCCESS_WITH_WARNING); ApplicationMessages = a;  }".
     */
    public String toString(){
	String statusString = null;
	int i = 0;
	switch(status){
	case CANCELLED:
		statusString = "CANCELLED";
		break;
	case SUCCESS:
		statusString ="SUCCESS";
		break;
	case SUCCESS_WITH_WARNING:// success with warning messages
		statusString = "SUCCESS_WITH_WARNING";
		break;
	case FAIL_POOR_DATA_QUALITY:// fail because of data quality
		statusString = "FAIL_POOR_DATA_QUALITY";
		break;
	case FAIL_SYSTEM_ERROR:// fail because of system error
		statusString = "FAIL_SYSTEM_ERROR";
		break;
	case FAIL_INTERNAL_ERROR:// fail because of internal error
		statusString = "FAIL_INTERNAL_ERROR";
		break;
	default:
		statusString = "UNKNOWN";
	}
	StringBuffer buffer = new StringBuffer();
	buffer.append("PipelineAnalyzerResult");
	buffer.append(
		"Status = "+status+"(" + statusString + 
		"); ApplicationMessages = ");
	for ( i=0; i<messages.length; i++){
	    buffer.append(messages[i] + "; ");
	}
	buffer.append(" }");
	return buffer.toString();
    }
}
