/*
 * Builds a Raven connection that posts error events to the errors endpoint under a configured base
 * API URL, sending the given metadata credentials with it. createConnection resolves the endpoint
 * URL, attaches a compressed JSON marshaller from createMarshaller and sets a six-second timeout.
 * A malformed base URL surfaces as InvalidLogConfigurationException, not as MalformedURLException.
 */
package com.lorbezo.platform.logging;

import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import net.kencochrane.raven.connection.Connection;
import net.kencochrane.raven.event.interfaces.ExceptionInterface;
import net.kencochrane.raven.event.interfaces.HttpInterface;
import net.kencochrane.raven.event.interfaces.MessageInterface;
import net.kencochrane.raven.event.interfaces.StackTraceInterface;
import net.kencochrane.raven.marshaller.Marshaller;
import net.kencochrane.raven.marshaller.json.ExceptionInterfaceBinding;
import net.kencochrane.raven.marshaller.json.HttpInterfaceBinding;
import net.kencochrane.raven.marshaller.json.JsonMarshaller;
import net.kencochrane.raven.marshaller.json.MessageInterfaceBinding;
import net.kencochrane.raven.marshaller.json.StackTraceInterfaceBinding;

public class APILoggingConnectionFactory implements ConnectionFactory{
    public static final String ENDPOINT_PATH = "/api/v2/errors/";
    /**
     * Connection timeout in milliseconds: 6 * 1000 = 6000.
     */
    public static final int TIMEOUT = 6 * 1000;

    private final String mBaseApiUrl;
    private final MetadataCredentials mCredentials;

    public APILoggingConnectionFactory(String baseApiUrl, MetadataCredentials credentials) {
        mBaseApiUrl = baseApiUrl;
        mCredentials = credentials;
    }

    public Connection createConnection() throws InvalidLogConfigurationException {
        try {
            // ENDPOINT_PATH starts with a slash, so it replaces any path on the base URL instead
            // of being appended to it. A base whose path is /x/ still resolves to /api/v2/errors/
            // on the same host.
            URL apiUrl = new URL(new URL(mBaseApiUrl), ENDPOINT_PATH);
            APILoggingConnection connection = new APILoggingConnection(apiUrl, mCredentials);
            connection.setMarshaller(createMarshaller());
            connection.setTimeout(TIMEOUT);
            return connection;
        } catch (MalformedURLException e) {
            // Wrapping keeps callers on the single checked exception that the ConnectionFactory
            // contract declares.
            throw new InvalidLogConfigurationException(e);
        }
    }

    /**
     * Frames from the listed package prefixes are marked as not in-app. The same stack-trace
     * binding instance is handed to the exception binding, so exception frames follow the same
     * rule.
     */
    protected Marshaller createMarshaller() {
        JsonMarshaller marshaller = new JsonMarshaller();
        StackTraceInterfaceBinding stackTraceBinding = new StackTraceInterfaceBinding();
        stackTraceBinding.setNotInAppFrames(Arrays.asList("com.sun.", "java.", "javax.", "org.omg.",
                "sun.", "junit.", "com.intellij.rt."));
        marshaller.addInterfaceBinding(StackTraceInterface.class, stackTraceBinding);
        marshaller.addInterfaceBinding(ExceptionInterface.class, new ExceptionInterfaceBinding(stackTraceBinding));
        marshaller.addInterfaceBinding(MessageInterface.class, new MessageInterfaceBinding());

        HttpInterfaceBinding httpBinding = new HttpInterfaceBinding();
        marshaller.addInterfaceBinding(HttpInterface.class, httpBinding);
        marshaller.setCompression(true);
        return marshaller;
    }
}
