/*
 * Azure flavour of the instance metadata client. The instance id comes from the INSTANCE_ID
 * environment variable, while preemption is detected by fetching the scheduled events document
 * through the inherited getMetadata and asking it for a preempt event.
 */
package com.lorbezo.platform.environment;

import com.lorbezo.platform.client.MetadataServiceConfig;
import com.lorbezo.platform.client.api.model.AzureScheduledEvent;
import com.lorbezo.platform.client.api.model.AzureScheduledEvents;
import com.lorbezo.platform.exception.PlatformException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AzureMetadataClient extends InstanceMetadataClient {
    private static final Logger LOG = LoggerFactory.getLogger(AzureMetadataClient.class);

    private static final URL SCHEDULED_EVENTS_URL;

    static {
        try {
            // Built once when the class loads; a malformed URL fails class initialisation, so the
            // class cannot be used at all.
            SCHEDULED_EVENTS_URL = new URL(String.format("http://%s/metadata/scheduledevents?api-version=2017-11-01", MetadataServiceConfig.METADATA_HOSTNAME));
        } catch (MalformedURLException e) {
            throw new PlatformException(e);
        }
    }

    public AzureMetadataClient(HttpClient client) {
        super(client, LOG);
    }

    public AzureMetadataClient() {
        super(LOG);
    }

    @Override
    public String getInstanceId() {
        String instanceId = System.getenv("INSTANCE_ID");
        // isBlank rejects an unset variable as well as an empty or whitespace-only value.
        if (StringUtils.isBlank(instanceId)) {
            throw new PlatformException("INSTANCE_ID is not set on compute node.");
        }
        return instanceId;
    }

    @Override
    public Optional<AzureScheduledEvent> getPreemptEvent() {
        Optional<AzureScheduledEvents> events = getScheduledEvents();
        // Empty when the fetch failed, the response body was blank, or the events hold no preempt
        // event.
        return events.flatMap(AzureScheduledEvents::getPreemptEvent);
    }

    public Optional<AzureScheduledEvents> getScheduledEvents() {
        String url = SCHEDULED_EVENTS_URL.toString();

        try {
            return getMetadata(url, AzureScheduledEvents.class);
        } catch (Exception e) {
            LOG.warn(String.format("Fail to obtain %s. Skipping... ", AzureScheduledEvents.class));
            return Optional.empty();
        }
    }
}
