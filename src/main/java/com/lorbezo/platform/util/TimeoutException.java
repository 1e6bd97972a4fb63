/*
 * Unchecked exception for a timeout, with or without a message; it is not the checked
 * java.util.concurrent.TimeoutException.
 */
package com.lorbezo.platform.util;

public class TimeoutException extends RuntimeException {
    public TimeoutException() {
    }

    public TimeoutException(String message) {
        super(message);
    }
}
