/*
 * Value describing how an operation ended: a success flag, a cancelled flag and a message, plus a
 * helper that merges two results into one.
 */
package com.nortaro.s3.primary.operations;

/**
 * An operation result. There is a predefined SUCCESS instance can be used in the succeeding case.
 */
public class OperationResult {
    /**
     * Shared default instance: succeeded, not cancelled, with an empty message.
     */
    public static final OperationResult SUCCESS = new OperationResult();

    protected boolean succeeded = true;
    protected String message = "";
    protected boolean wasCancelled = false;

    public OperationResult() {}

    public OperationResult(boolean succeeded,
                           boolean wasCancelled,
                           String message) {
        this.succeeded = succeeded;
        this.wasCancelled = wasCancelled;
        this.message = message;
    }


    /**
     * The merged result fails if either input failed and counts as cancelled if either was; for
     * example, messages "a" and "b" with delimiter "; " give "a; b".
     */
    public static OperationResult append(OperationResult r1,
                                         OperationResult r2,
                                         String delimiter) {
        boolean succeeded = r1.succeeded && r2.succeeded;
        boolean wasCancelled = r1.wasCancelled || r2.wasCancelled;

        String message = r1.message;
        // An empty first message yields r2's message alone, with no leading delimiter; an empty r2
        // message after a non-empty r1 still leaves a trailing delimiter, as in "a; ".
        if(message.length() > 0)
            message += delimiter + r2.message;
        else
            message = r2.message;

        return new OperationResult(succeeded, wasCancelled, message);
    }

    public String getMessage() {
        return message;
    }

    public boolean failed() {
        return !succeeded;
    }

    public boolean wasCancelled() {
        return wasCancelled;
    }
}
