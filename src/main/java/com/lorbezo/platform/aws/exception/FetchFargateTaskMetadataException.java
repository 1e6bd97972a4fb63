package com.lorbezo.platform.aws.exception;

/**
 * Exception thrown to signify an error trying to fetch the task metadata file for the task running this process
 */
public class FetchFargateTaskMetadataException extends Exception {

    /**
     * The cause is kept so the underlying failure stays in the stack trace.
     */
    public FetchFargateTaskMetadataException(String message, Exception cause) {
        super(message, cause);
    }
}
