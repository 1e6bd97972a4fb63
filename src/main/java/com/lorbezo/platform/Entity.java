package com.lorbezo.platform;

/**
 * Marker for every object that is sent to or read from the platform API.
 */
public interface Entity {
}
