package com.lorbezo.platform.logging;

import com.getsentry.raven.DefaultRavenFactory;
import com.getsentry.raven.connection.Connection;
import com.getsentry.raven.dsn.Dsn;

/**
 * Provides a basic wrapper to create the default implementation of
 * raven connects, the default when creating the default Raven instance.
 */
public class DefaultConnectionFactory extends DefaultRavenFactory implements ConnectionFactory {
	private final String mDsn;

	public DefaultConnectionFactory(String dsn) {
		mDsn = dsn;
	}

	@Override
	public Connection createConnection() throws InvalidLogConfigurationException {
		try {
			// Any failure, including an unparsable DSN, is wrapped so callers only handle
			// InvalidLogConfigurationException.
			return super.createConnection(new Dsn(mDsn));
		} catch (Exception e) {
			throw new InvalidLogConfigurationException(e);
		}
	}
}
