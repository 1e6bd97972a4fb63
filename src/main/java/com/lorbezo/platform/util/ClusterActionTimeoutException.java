/*
 * TimeoutException subtype for cluster actions, built with or without a message.
 */
package com.lorbezo.platform.util;

public class ClusterActionTimeoutException extends TimeoutException {

    public ClusterActionTimeoutException() {
    }

    public ClusterActionTimeoutException(String message) {
        super(message);
    }
}
