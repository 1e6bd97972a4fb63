/*
 * Builds connections that send logged error events to an API errors endpoint resolved from a base
 * URL, carrying the given metadata credentials. createConnection resolves the endpoint, attaches
 * the compressed JSON marshaller from createMarshaller and sets the timeout. A malformed base URL
 * surfaces as InvalidLogConfigurationException.
 */
package com.lorbezo.platform.logging;

import com.getsentry.raven.connection.Connection;
import com.getsentry.raven.event.interfaces.ExceptionInterface;
import com.getsentry.raven.event.interfaces.HttpInterface;
import com.getsentry.raven.event.interfaces.MessageInterface;
import com.getsentry.raven.event.interfaces.StackTraceInterface;
import com.getsentry.raven.marshaller.Marshaller;
import com.getsentry.raven.marshaller.json.ExceptionInterfaceBinding;
import com.getsentry.raven.marshaller.json.HttpInterfaceBinding;
import com.getsentry.raven.marshaller.json.JsonMarshaller;
import com.getsentry.raven.marshaller.json.MessageInterfaceBinding;
import com.getsentry.raven.marshaller.json.StackTraceInterfaceBinding;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory for APILoggingConnections.
 */
public class APILoggingConnectionFactory implements ConnectionFactory {
	public static final String ENDPOINT_PATH = "/api/v2/errors/";
	public static final int TIMEOUT = 6000;
	private final String mBaseApiUrl;
	private final MetadataCredentials mCredentials;

	public APILoggingConnectionFactory(String baseApiUrl, MetadataCredentials credentials) {
		mBaseApiUrl = baseApiUrl;
		mCredentials = credentials;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Connection createConnection() throws InvalidLogConfigurationException {
		URL apiUrl;
		try {
			apiUrl = new URL(new URL(mBaseApiUrl), ENDPOINT_PATH);
			APILoggingConnection connection = new APILoggingConnection(apiUrl, mCredentials);
			// Every connection gets a freshly built marshaller, and subclasses can change it by
			// overriding createMarshaller.
			connection.setMarshaller(createMarshaller());
			connection.setTimeout(TIMEOUT);
			return connection;
		} catch (MalformedURLException e) {
			throw new InvalidLogConfigurationException(e);
		}
	}

	/**
	 * Kept close to the default marshaller setup of `raven-java`.
	 */
	protected Marshaller createMarshaller() {
		JsonMarshaller marshaller = new JsonMarshaller();
		StackTraceInterfaceBinding stackTraceBinding = new StackTraceInterfaceBinding();
		// Frames shared with the enclosing exception are dropped from cause traces.
		stackTraceBinding.setRemoveCommonFramesWithEnclosing(true);
		marshaller.addInterfaceBinding(StackTraceInterface.class, stackTraceBinding);
		// The exception binding reuses the same stack-trace binding, so that frame trimming also
		// applies to exception chains.
		marshaller.addInterfaceBinding(ExceptionInterface.class, new ExceptionInterfaceBinding(stackTraceBinding));
		marshaller.addInterfaceBinding(MessageInterface.class, new MessageInterfaceBinding());
		HttpInterfaceBinding httpBinding = new HttpInterfaceBinding();
		marshaller.addInterfaceBinding(HttpInterface.class, httpBinding);
		// Serialized events are compressed before they are sent.
		marshaller.setCompression(true);
		return marshaller;
	}
}
