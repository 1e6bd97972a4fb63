/*
 * Loads a classpath properties resource once at construction and exposes two commit-id keys from
 * it. A missing resource leaves the properties empty, so both getters then return null.
 */
package com.lorbezo.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is to explicitly encapsulate the load of the git properties file from the classpath.
 */
public class GitProperties {
    private static final Logger LOG = LoggerFactory.getLogger(GitProperties.class);
    private final Properties mProperties = new Properties();

    public GitProperties() {
        // The leading slash makes Class.getResourceAsStream resolve from the classpath root
        // instead of this class's package.
        this("/git.properties");
    }

    public GitProperties(String resourcePath) {
        final InputStream in = GitProperties.class.getResourceAsStream(resourcePath);
        if (in != null) {
            try {
                mProperties.load(in);
            } catch (IOException e) {
                // A read failure is logged and construction still succeeds, so callers never see
                // the IOException.
                LOG.warn("Unable to load git.properties", e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public String latestGitCommitHashShort() {
        return mProperties.getProperty("git.commit.id.abbrev");
    }

    public String latestGitCommitHash() {
        return mProperties.getProperty("git.commit.id");
    }
}
