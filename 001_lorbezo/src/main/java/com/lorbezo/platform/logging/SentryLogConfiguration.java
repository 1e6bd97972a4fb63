package com.lorbezo.platform.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;

import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.ArrayList;
import java.util.List;

import net.kencochrane.raven.Raven;
import net.kencochrane.raven.event.helper.HttpEventBuilderHelper;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides a fluent API for configuring the Sentry logging options.
 */
public class SentryLogConfiguration {
    private static final Logger LOG = LoggerFactory.getLogger(SentryLogConfiguration.class);
    /**
     * Static, so only one appender is ever attached per class loader, across all instances and
     * configurations.
     */
    private static boolean sStarted = false;

    private final List<String> mMdcFilteredKeys;
    private final ConnectionFactory mConnectionFactory;
    private final List<Filter<ILoggingEvent>> mFilters;

    public SentryLogConfiguration(ConnectionFactory connectionFactory) {
        mMdcFilteredKeys = new ArrayList<String>();
        mConnectionFactory = connectionFactory;

        mFilters = new ArrayList<Filter<ILoggingEvent>>();
        // ErrorLevelFilter is always present. withFilter adds to it and never replaces it.
        mFilters.add(new ErrorLevelFilter());
    }

    /**
     * Creates a sentry log configuration that talks to sentry directly
     * @param dsn the dsn connection string for sentry
     * @return an instance of a sentry log configuration
     */
    public static SentryLogConfiguration toSentry(String dsn) {
        return new SentryLogConfiguration(new DefaultConnectionFactory(dsn));
    }

    /**
     * Creates a sentry log configuration that sends errors to the Rescale API errors endpoint
     * instead of talking to sentry directly.
     * @param baseApiUrl the base api url for the rescale platform
     * @param credentials the metadata credentials
     * @return an instance of a sentry log configuration
     */
    public static SentryLogConfiguration toRescaleApi(String baseApiUrl, MetadataCredentials credentials) {
        return new SentryLogConfiguration(new APILoggingConnectionFactory(baseApiUrl, credentials));
    }

    /**
     * Starts the log reporting, this should only be done once. However, subsequent
     * calls will be a no-op.
     */
    public void start() {
        synchronized(SentryLogConfiguration.class) {
            if (sStarted) {
                LOG.warn("Attempted to start sentry logging twice");
                return;
            }

            // The flag is set before building, so a configuration that fails still counts as
            // started and later calls do nothing.
            sStarted = true;

            try {
                RescaleSentryLogbackAppender sentryAppender = buildAppender();
                // Filters are started and attached before the appender starts and joins the root
                // logger, so no event reaches it unfiltered.
                for(Filter<ILoggingEvent> filter: mFilters) {
                    filter.start();
                    sentryAppender.addFilter(filter);
                }
                sentryAppender.start();
                // This cast requires logback as the SLF4J binding; any other binding throws
                // ClassCastException.
                ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
                root.addAppender(sentryAppender);
            } catch(InvalidLogConfigurationException e) {
                LOG.warn("Invalid Log Configuration, skipping Sentry aggregation.");
            }
        }
    }

    /**
     * Add another MDC key that will be filtered out before it is reported to
     * the sentry appender
     * @param filteredMdcKey the name of the MDC key
     * @return the current log configuration options
     */
    public SentryLogConfiguration withFilteredMdcKey(final String filteredMdcKey) {
        // Keys added after start() have no effect, because they are read only while the appender
        // is built.
        mMdcFilteredKeys.add(filteredMdcKey);
        return this;
    }

    /**
     * Allows appending filters for specific functionality, by default the error level logging filter
     * is the only specified filter.
     * @param filter a filter for logging logic
     * @return the current log configuration options
     */
    public SentryLogConfiguration withFilter(final Filter<ILoggingEvent> filter) {
        // Filters added after start() are never attached.
        mFilters.add(filter);
        return this;
    }

    private RescaleSentryLogbackAppender buildAppender() throws InvalidLogConfigurationException {
        Raven raven = buildRaven();
        RescaleSentryLogbackAppender sentryAppender = new RescaleSentryLogbackAppender(raven);
        // Keys are joined with ',' and split again by the appender, so a key containing a comma
        // becomes two keys. An empty list joins to "", which filters nothing.
        sentryAppender.setMdcFilterString(StringUtils.join(mMdcFilteredKeys, ','));
        return sentryAppender;
    }

    private Raven buildRaven() throws InvalidLogConfigurationException {
        Raven raven = new Raven();
        raven.setConnection(mConnectionFactory.createConnection());
        try {
            // Loading without initialising only checks that the servlet API is present. When it is
            // absent, events carry no HTTP request data.
            Class.forName("javax.servlet.Servlet", false, this.getClass().getClassLoader());
            raven.addBuilderHelper(new HttpEventBuilderHelper());
        } catch (Exception e) {
            LOG.trace("It seems that the current environment doesn't provide access to servlets.");
        }
        return raven;
    }
}
