package com.lorbezo.app;

import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.Map;

import net.sourceforge.argparse4j.inf.MutuallyExclusiveGroup;
import net.sourceforge.argparse4j.inf.Namespace;

/**
 * A source of platform credentials, given on the command line or in the environment.
 */
public interface MetadataCredentialsProvider {
	/**
	 * @return the credentials, or null when this provider's option is absent
	 */
	MetadataCredentials get(Namespace ns, Map<String, String> environment);

	/**
	 * The group is mutually exclusive, so at most one credential option can be given.
	 */
	void addCredsArgument(MutuallyExclusiveGroup group);
}
