/*
 * Creates a Raven connection straight from a DSN string, reusing Raven's default factory logic.
 */
package com.lorbezo.platform.logging;

import net.kencochrane.raven.DefaultRavenFactory;
import net.kencochrane.raven.connection.Connection;
import net.kencochrane.raven.dsn.Dsn;

public class DefaultConnectionFactory extends DefaultRavenFactory implements ConnectionFactory {
    private final String mDsn;

    public DefaultConnectionFactory(String dsn) {
        mDsn = dsn;
    }

    @Override
    public Connection createConnection() throws InvalidLogConfigurationException {
        try {
            // Any exception from parsing the DSN or building the connection is rethrown as
            // InvalidLogConfigurationException.
            return super.createConnection(new Dsn(mDsn));
        } catch(Exception e) {
            throw new InvalidLogConfigurationException(e);
        }
    }
}
