/*
 * Failure type that DefaultRetryStrategy never retries, whatever the attempt number.
 */
package com.lorbezo.platform.transfer;

public class BlobNotFoundException extends TransferException {
    private static final long serialVersionUID = 1L;

    public BlobNotFoundException(String message, Throwable t) {
        super(message, t);
    }
}
