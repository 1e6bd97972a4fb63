package com.lorbezo.app;

public final class Version {
	private static final String UNKNOWN_VERSION = "dev";

	private Version() {}

	/**
	 * @return the version of the jar manifest, or "dev" when run outside the jar
	 */
	public static String cliVersion() {
		// This is the Implementation-Version entry of the manifest; it is null outside the jar or
		// when the entry is absent.
		String version = Version.class.getPackage().getImplementationVersion();
		return version == null ? UNKNOWN_VERSION : version;
	}
}
