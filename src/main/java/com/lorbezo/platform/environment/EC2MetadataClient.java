/*
 * EC2 flavour of the instance metadata client. The instance id is fetched by a plain GET below the
 * metadata base path, and a preemption event is assembled from two further metadata documents: the
 * spot instance-action entry and the instance identity document. getPreemptEvent returns a
 * SpotTermination only when both documents could be read and the action reports a spot
 * termination; failures of either fetch are logged and yield an empty result instead of an
 * exception.
 */
package com.lorbezo.platform.environment;

import com.lorbezo.platform.client.MetadataServiceConfig;
import com.lorbezo.platform.client.api.model.InstanceAction;
import com.lorbezo.platform.client.api.model.InstanceIdentityDocument;
import com.lorbezo.platform.client.api.model.SpotTermination;
import com.lorbezo.platform.exception.PlatformException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EC2MetadataClient extends InstanceMetadataClient {
    private static final Logger LOG = LoggerFactory.getLogger(EC2MetadataClient.class);

    private static final URL BASE_URL;

    private static final URL INSTANCE_IDENTITY_DOCUMENT_URL;

    private static final URL INSTANCE_ACTION_URL;

    //Spot Instance Interruption Warnings support
    private static final String SPOT_INSTANCE_ACTION_KEY_PATH = "meta-data/spot/instance-action";
    private static final String INSTANCE_IDENTITY_DOCUMENT_KEY_PATH = "dynamic/instance-identity/document";

    static {
        try {
            // The trailing slash matters: new URL(BASE_URL, "meta-data/instance-id") resolves to
            // ".../latest/meta-data/instance-id", whereas without it the relative path would
            // replace the "latest" segment.
            BASE_URL = new URL(String.format("http://%s/latest/", MetadataServiceConfig.METADATA_HOSTNAME));
            INSTANCE_IDENTITY_DOCUMENT_URL = new URL(BASE_URL, INSTANCE_IDENTITY_DOCUMENT_KEY_PATH);
            INSTANCE_ACTION_URL = new URL(BASE_URL, SPOT_INSTANCE_ACTION_KEY_PATH);
        } catch (MalformedURLException e) {
            // A malformed URL fails class initialisation, so no instance of this class can be
            // created.
            throw new PlatformException(e);
        }
    }

    public EC2MetadataClient(HttpClient client) {
        super(client, LOG);
    }

    public EC2MetadataClient() {
        super(LOG);
    }

    @Override
    public String getInstanceId() {
        return getMetadata("meta-data/instance-id");
    }

    private String getMetadata(String keyPath) {
        // A new client is created for every call, separate from the one given to the constructor,
        // and its connection manager is shut down in finally so its connections are released on
        // success and on failure.
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(new URL(BASE_URL, keyPath).toString());
            LOG.info("Sending metadata request to {}", get.getURI());
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body as a string and throws HttpResponseException
            // for status codes of 300 and above; that and any other IOException surface as
            // PlatformException.
            return client.execute(get, responseHandler);
        } catch (IOException e) {
            throw new PlatformException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    public String getDetailType() {
        return "EC2 Spot Instance Interruption Warning";
    }

    /**
     * Get instance action from http://169.254.169.254/latest/meta-data/spot/instance-action.
     * <br/>
     * If no instance action is present, this returns 404 and {@code Optional.empty()} will be returned.
     *
     * @return Response with action and time.
     */
    public Optional<InstanceAction> getInstanceAction() {
        String url = INSTANCE_ACTION_URL.toString();

        try {
            return getMetadata(url, InstanceAction.class);
        } catch (Exception e) {
            // Non-HTTP failures such as connection or parsing errors are logged as warnings; HTTP
            // error statuses go on to the branch below.
            if (!(e instanceof HttpResponseException)) {
                LOG.warn(String.format("Got %s from %s", e, url));
                return Optional.empty();
            }

            HttpResponseException httpException = (HttpResponseException) e;

            // Only 404 is logged, since it means no action is scheduled; any other error status
            // returns empty without a log line.
            if (httpException.getStatusCode() == 404) {
                LOG.info(String.format("Ignoring 404 from %s. Instance Action is not present. " +
                        "Amazon EC2 is not preparing to stop or terminate the instance.", url));
            }

            return Optional.empty();
        }
    }


    /**
     * Get the instance by querying http://169.254.169.254/latest/dynamic/instance-identity/document
     *
     * @return Response with instance document
     */
    Optional<InstanceIdentityDocument> getInstanceIdentityDocument() {
        String url = INSTANCE_IDENTITY_DOCUMENT_URL.toString();
        try {
            return getMetadata(url, InstanceIdentityDocument.class);
        } catch (Exception e) {
            LOG.warn(String.format("Got %s from %s", e, url));
            return Optional.empty();
        }
    }


    private Boolean isSpotTerminated(InstanceAction instanceAction) {
        return instanceAction.isSpotTerminated();
    }


    @Override
    public Optional<SpotTermination> getPreemptEvent() {
        Optional<InstanceAction> maybeInstanceAction = getInstanceAction();
        // Both documents are fetched before either is checked, so two requests go out on every
        // call even when the first came back empty.
        Optional<InstanceIdentityDocument> maybeIdentityDocument = getInstanceIdentityDocument();

        LOG.info(String.format("Got %s: %s", InstanceAction.class, maybeInstanceAction));
        LOG.info(String.format("Got %s: %s", InstanceIdentityDocument.class, maybeIdentityDocument));

        if (!(maybeInstanceAction.isPresent() && maybeIdentityDocument.isPresent())) {
            return Optional.empty();
        }
        InstanceAction instanceAction = maybeInstanceAction.get();
        InstanceIdentityDocument identityDocument = maybeIdentityDocument.get();

        // An action that is present but for which isSpotTerminated reports false also yields
        // empty.
        if (!isSpotTerminated(instanceAction)) {
            return Optional.empty();
        }

        return Optional.of(createSpotTermination(instanceAction, identityDocument));
    }

    private SpotTermination createSpotTermination(InstanceAction instanceAction,
                                                  InstanceIdentityDocument identityDocument) {
        // The event takes the account id and instance id from the identity document, the action
        // and time from the instance action, and wraps the single instance id in a list.
        return new SpotTermination(
                identityDocument.getAccountId(),
                instanceAction.getAction(),
                getDetailType(),
                instanceAction.getTime(),
                List.of(identityDocument.getInstanceId())
        );
    }
}
