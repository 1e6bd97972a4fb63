package com.lorbezo.platform.transfer.models;

/**
 * This is a marker interface for "connection settings". "Connection settings" are distinguished from "storage settings"
 * in that they contain metadata about the storage container itself, and not credentials for connecting to that storage
 * container.
 */
public interface ConnectionSettings {
}
