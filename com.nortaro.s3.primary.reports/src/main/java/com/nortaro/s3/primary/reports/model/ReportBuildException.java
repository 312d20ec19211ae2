package com.nortaro.s3.primary.reports.model;

/*
 * Thrown when a report build fails.
 */

public class ReportBuildException extends Exception {
    /**
     * Takes either a plain message or a wrapped underlying cause.
     */
    public ReportBuildException(String msg) {
        super(msg);
    }

    public ReportBuildException(Throwable t) {
        super(t);
    }
}
