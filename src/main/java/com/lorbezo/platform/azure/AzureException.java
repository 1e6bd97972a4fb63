package com.lorbezo.platform.azure;

/**
 * A general wrapper for Azure library's exceptions.
 */
public class AzureException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare the wrapped checked exceptions.
     */
    public AzureException(Throwable cause) {
        super(cause);
    }

    public AzureException(String message) {
        super(message);
    }
}
