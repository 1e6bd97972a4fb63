package com.lorbezo.platform.azure;

/**
 * Tells a container lookup whether a missing container may be created.
 */
public enum ContainerAccessOption
{
	/** Get the container, creating it if it does not already exist. */
	CREATE_IF_NOT_EXISTS,
	/** Get the container without creating it. */
	DO_NOT_CREATE
}
