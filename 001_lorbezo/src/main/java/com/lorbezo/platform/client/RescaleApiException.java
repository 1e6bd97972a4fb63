/*
 * Provides one unchecked exception for every API failure, in three kinds. Error statuses carry a
 * code and flattened field errors; parse or URL failures carry a message and a cause; I/O failures
 * carry a message that describes the JVM's SSL setup. Only the two status constructors set the
 * code and the error list. The other constructors leave the code at 0 and the list null.
 */
package com.lorbezo.platform.client;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RescaleApiException extends RuntimeException {
    private static final Logger LOG = LoggerFactory.getLogger(RescaleApiException.class);
    private static final long serialVersionUID = 1L;
    private int mStatusCode;
    private List<ApiError> mErrors;

    public RescaleApiException(String message) {
        super(message);
    }

    public RescaleApiException(int statusCode, List<ApiError> errors) {
        super(formatMessage(statusCode, errors));
        this.mStatusCode = statusCode;
        this.mErrors = errors;
    }

    public RescaleApiException(int statusCode, String error) {
        super(formatMessage(statusCode, error));
        this.mStatusCode = statusCode;
        this.mErrors = Collections.emptyList();
    }

    public RescaleApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public RescaleApiException(Throwable throwable) {
        super(throwable);
    }

    public static RescaleApiException withSslDetails(Throwable throwable) {
        String sslDetails = getSslJvmDetails();
        return new RescaleApiException(sslDetails, throwable);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public List<ApiError> getErrors() {
        return mErrors;
    }

    private static String formatMessage(int statusCode, Object errorBlob) {
        // errorBlob is printed through its toString. For example, status 404 with the text Not
        // found gives "(404) Not found", and a list of errors prints as the list's toString.
        return String.format("(%d) %s", statusCode, errorBlob);
    }

    /**
     * Works on a best-effort basis, so the JVM version part is always present. If reading the
     * default SSL context or its parameters throws, the failure is logged and the parts not yet
     * added are left out.
     */
    private static String getSslJvmDetails() {
        String details = "SSL details: JVM version: " + System.getProperty("java.version");
        try {
            SSLContext sslContext = SSLContext.getDefault();
            SSLParameters sslParams = sslContext.getSupportedSSLParameters();
            details += " SSL provider: " + sslContext.getProvider();
            details += " SSL ciphers supported: " + Arrays.toString(sslParams.getCipherSuites());
            details += " SSL protocols supported: " + Arrays.toString(sslParams.getProtocols());
        } catch (Exception e) {
            LOG.error("Problem getting SSL or JVM details", e);
        }
        return details;
    }
}
