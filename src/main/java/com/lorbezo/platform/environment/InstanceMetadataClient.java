/*
 * Base for per-provider instance metadata clients. Subclasses supply the instance id and may
 * override getPreemptEvent, which by default returns empty. getMetadata is the shared helper: it
 * issues a GET with the configured HTTP client and deserialises a non-blank JSON body into the
 * requested model type.
 */
package com.lorbezo.platform.environment;

import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.api.model.ApiModel;
import com.lorbezo.platform.client.api.model.ProviderInstanceEvent;

import java.util.Collections;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InstanceMetadataClient {
    /**
     * One client is shared by every subclass instance created without an explicit client; it sends
     * the "Metadata: True" header on every request, which the Azure metadata service requires.
     */
    private static final HttpClient HTTP_CLIENT = HttpClientBuilder
            .create()
            .setDefaultHeaders(Collections.singleton(new BasicHeader("Metadata", "True")))
            .build();

    private static final Logger DEFAULT_LOGGER = LoggerFactory.getLogger(InstanceMetadataClient.class);

    private final HttpClient mHttpClient;

    private final Logger mLog;

    InstanceMetadataClient(HttpClient client, Logger logger) {
        this.mHttpClient = client;
        this.mLog = logger;
    }

    InstanceMetadataClient(Logger logger) {
        this(HTTP_CLIENT, logger);
    }

    public InstanceMetadataClient() {
        this(HTTP_CLIENT, DEFAULT_LOGGER);
    }

    public abstract String getInstanceId();

    public Optional<? extends ProviderInstanceEvent> getPreemptEvent() {
        return Optional.empty();
    }

    <R extends ApiModel> Optional<R> getMetadata(String url, Class<R> cls) throws Exception {
        HttpGet get = new HttpGet(url);
        mLog.info("Sending metadata request to {}", get.getURI());
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        // Error statuses make BasicResponseHandler throw HttpResponseException, which propagates
        // to the caller together with I/O and parsing errors.
        String response = mHttpClient.execute(get, responseHandler);

        mLog.debug("Scheduled events response from {}: {}", get.getURI(), response);

        // A blank body yields empty instead of being handed to the parser.
        if (StringUtils.isNotBlank(response)) {
            return Optional.of(Serializer.INSTANCE.readValue(response, cls));
        }

        mLog.warn(String.format("Fail to obtain %s. Skipping... ", cls));
        return Optional.empty();
    }
}
