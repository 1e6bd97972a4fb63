/*
 * Common contract for creating the Raven connection that error events travel over.
 */
package com.lorbezo.platform.logging;

import net.kencochrane.raven.connection.Connection;

public interface ConnectionFactory {
    Connection createConnection() throws InvalidLogConfigurationException;
}
