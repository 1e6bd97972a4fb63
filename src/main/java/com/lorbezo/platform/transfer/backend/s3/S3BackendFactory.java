/*
 * Builds an S3Backend from storage settings and credentials, pointing the SDK client either at AWS
 * or at an S3-compatible endpoint named in the connection settings. The one check for an endpoint
 * decides the client configuration URL, the endpoint or region setup, and whether the backend
 * re-reads request bodies.
 */
package com.lorbezo.platform.transfer.backend.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.lorbezo.platform.transfer.ClientConfigurationFactory;
import com.lorbezo.platform.transfer.NotifyingStreamConfiguration;
import com.lorbezo.platform.transfer.ProxyCredentials;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.CredentialsFactory;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.s3.S3ConnectionSettings;
import com.lorbezo.platform.transfer.settings.StorageBackendFactory;

public class S3BackendFactory extends StorageBackendFactory<AWSCredentialsProvider> {
    /**
     * Used for the client configuration when the settings give no endpoint.
     */
    private static final String AWS_SERVICE_URL = "https://s3.amazonaws.com";

    public S3BackendFactory(ProxyCredentials proxyCredentials, CredentialsFactory<AWSCredentialsProvider> credsFactory) {
        super(proxyCredentials, credsFactory);
    }

    /**
     * Builds a client for AWS, or for the connection settings' endpoint when one is given. With an endpoint,
     * chunked (aws-chunked) request bodies are turned off, so request bodies are hashed and re-read instead.
     */
    @Override
    protected StorageBackend doCreateBackend(StorageSettings settings, AWSCredentialsProvider creds) {
        // The cast assumes the settings are S3 settings; any other connection settings fail with
        // ClassCastException.
        S3ConnectionSettings connectionSettings = (S3ConnectionSettings) settings.getConnectionSettings();
        String endpoint = connectionSettings.getEndpoint();

        AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard()
                .withCredentials(creds)
                .withClientConfiguration(new ClientConfigurationFactory()
                        .create(endpoint != null ? endpoint : AWS_SERVICE_URL, mProxyCredentials));
        // The SDK builder does not accept both a region and an endpoint configuration, so each
        // branch sets only one. With an endpoint, the region serves as its signing region.
        if (endpoint != null) {
            builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, connectionSettings.getRegion()))
                    .withChunkedEncodingDisabled(true);
        } else {
            builder.withRegion(connectionSettings.getRegion());
        }

        // endpoint != null is passed as rereadRequestBodies, matching the chunked-encoding switch
        // above, so S3Backend sets read limits exactly when bodies are hashed before sending.
        return new S3Backend(builder.build(), NotifyingStreamConfiguration.DEFAULT.createFactory(), endpoint != null, settings.getId());
    }
}
