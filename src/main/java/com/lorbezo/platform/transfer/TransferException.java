/*
 * An unchecked exception for transfer failures that carries a message, a cause or both, so callers
 * need not declare it.
 */
package com.lorbezo.platform.transfer;

public class TransferException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TransferException(String message) {
        super(message);
    }

    public TransferException(Throwable cause) {
        super(cause);
    }

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
