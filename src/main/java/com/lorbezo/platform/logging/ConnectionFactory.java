package com.lorbezo.platform.logging;

import com.getsentry.raven.connection.Connection;

/**
 * Simple connection factory contract.
 */
public interface ConnectionFactory {
	/**
	 * Creates a connection based on current implementation.
	 * @return connection for the given implementation
	 * @throws InvalidLogConfigurationException if the connection creation process fails.
	 */
	Connection createConnection() throws InvalidLogConfigurationException;
}
