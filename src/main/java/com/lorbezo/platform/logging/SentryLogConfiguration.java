package com.lorbezo.platform.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;

import com.getsentry.raven.Raven;
import com.getsentry.raven.context.ThreadLocalContextManager;
import com.getsentry.raven.event.helper.HttpEventBuilderHelper;
import com.lorbezo.platform.client.auth.MetadataCredentials;
import com.lorbezo.platform.util.GitProperties;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides easier to read capabilities for configuring sentry on the application side.
 */
public class SentryLogConfiguration {
	private static final Logger LOG = LoggerFactory.getLogger(SentryLogConfiguration.class);
	private static final GitProperties GIT_PROPS = new GitProperties();
	/**
	 * Static, so only the first start() of any instance installs an appender. The class lock at
	 * start() guards it.
	 */
	private static boolean sStarted = false;
	private final List<String> mMdcFilteredKeys = new ArrayList<String>();
	private final ConnectionFactory mConnectionFactory;
	private final List<Filter<ILoggingEvent>> mFilters;
	private String mEnvironment;

	public SentryLogConfiguration(ConnectionFactory connectionFactory) {
		mConnectionFactory = connectionFactory;
		mFilters = new ArrayList<Filter<ILoggingEvent>>();
		mFilters.add(new ErrorLevelFilter());
		// Blank means no environment is reported unless withEnvironment is called.
		mEnvironment = "";
	}

	/**
	 * Provides capabilities for later routing the log to sentry.
	 * @param dsn the DSN of the implementation
	 * @return an easier to read, chained version of SentryConfiguration
	 */
	public static SentryLogConfiguration toSentry(final String dsn) {
		return new SentryLogConfiguration(new DefaultConnectionFactory(dsn));
	}

	public static SentryLogConfiguration toRescaleApi(final String baseApiUrl, MetadataCredentials credentials) {
		return new SentryLogConfiguration(new APILoggingConnectionFactory(baseApiUrl, credentials));
	}

	/**
	 * Starts the sentry-based log aggregator.
	 */
	public void start() {
		synchronized (SentryLogConfiguration.class) {
			if (sStarted) {
				LOG.warn("Attempted to start sentry logging twice");
				return;
			}
			// Set before building, so a failed configuration still counts as started. Later calls
			// only log a warning.
			sStarted = true;
			try {
				RescaleSentryLogbackAppender sentryAppender = buildAppender();
				// Filters are attached in list order, with ErrorLevelFilter first. It returns
				// NEUTRAL for ERROR and above, so later filters still run.
				for (Filter<ILoggingEvent> filter : mFilters) {
					filter.start();
					sentryAppender.addFilter(filter);
				}
				// Started before it is attached to root, so no event reaches an appender that has
				// not started.
				sentryAppender.start();
				// The cast assumes logback is the SLF4J binding; otherwise a ClassCastException
				// escapes this method.
				ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
				root.addAppender(sentryAppender);
			} catch (InvalidLogConfigurationException e) {
				LOG.warn("Invalid Log Configuration, skipping Sentry aggregation.");
			}
		}
	}

	/**
	 * Adds a key for MDC killing.  The keys passed here will NOT be sent
	 * to sentry.  This is important when considering secret stuff that should
	 * never be sent along with a logged error.
	 * @param filteredMdcKey a case insensitive MDC key
	 * @return chain again please
	 */
	public SentryLogConfiguration withFilteredMdcKey(String filteredMdcKey) {
		// A key that contains a comma is later split into separate keys by the appender.
		mMdcFilteredKeys.add(filteredMdcKey);
		return this;
	}

	/**
	 * Indicates that the given filter should be added to this configuration of sentry.
	 * This is important to make sure you don't report on stuff that is already handled.
	 * The ErrorLevelFilter is already provided.
	 * @param filter the filter to add
	 * @return continue chaining if required
	 */
	public SentryLogConfiguration withFilter(Filter<ILoggingEvent> filter) {
		mFilters.add(filter);
		return this;
	}

	/**
	 * For reporting on the environment we are running in.  This is important to
	 * properly classify your logs for sentry to consume.
	 * @param environment name to set for the environment
	 * @return don't forget to chain
	 */
	public SentryLogConfiguration withEnvironment(String environment) {
		mEnvironment = environment;
		return this;
	}

	/**
	 * Configures this sentry appender.
	 * @return the configured implementation of the custom rescale sentry appender.
	 */
	private RescaleSentryLogbackAppender buildAppender() throws InvalidLogConfigurationException {
		Raven raven = buildRaven();
		RescaleSentryLogbackAppender sentryAppender = new RescaleSentryLogbackAppender(raven);
		// Joined with commas and re-split by the appender. An empty key list yields "", which
		// filters nothing.
		sentryAppender.setMdcFilterString(StringUtils.join(mMdcFilteredKeys, ','));
		// Use the git commit hash as the release
		if (GIT_PROPS.latestGitCommitHashShort() != null) {
			sentryAppender.setRelease(GIT_PROPS.latestGitCommitHash());
		}
		// Null, empty or whitespace-only environments are not set.
		if (StringUtils.isNotBlank(mEnvironment)) {
			sentryAppender.setEnvironment(mEnvironment);
		}
		return sentryAppender;
	}

	/**
	 * Configures raven instance to use the internal thread local context manager, adds in
	 * http reporting if detected.
	 */
	private Raven buildRaven() throws InvalidLogConfigurationException {
		// create raven on top of the factory's connection
		Raven raven = new Raven(mConnectionFactory.createConnection(), new ThreadLocalContextManager());
		// add http reporting when servlets are available
		try {
			// Loaded without initialization, only to test whether the class is present on this
			// class loader.
			Class.forName("javax.servlet.Servlet", false, getClass().getClassLoader());
			raven.addBuilderHelper(new HttpEventBuilderHelper());
		} catch (Exception e) {
			LOG.trace("It seems that the current environment doesn't provide access to servlets.");
		}
		return raven;
	}

}
