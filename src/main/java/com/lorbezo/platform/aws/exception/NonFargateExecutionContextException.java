package com.lorbezo.platform.aws.exception;

/**
 * Signifies we're not running inside of a Fargate container
 */
public class NonFargateExecutionContextException extends Exception {

    /**
     * The cause is kept so the original failure stays in the stack trace.
     */
    public NonFargateExecutionContextException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
