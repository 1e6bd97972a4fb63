/*
 * Builds GcsBackend instances for given storage settings. A Builder collects four things: the
 * proxy credentials, the HTTP client, the metadata client and the notifying-stream configuration.
 * build() hands the Builder to a private constructor that throws NullPointerException if any of
 * the four is null, so a built factory always holds all of them. doCreateBackend, the hook this
 * class overrides, makes a new backend on each call. Every backend shares the same HTTP and
 * metadata clients but gets a stream factory created for it from the configuration.
 */
package com.lorbezo.platform.transfer.backend.gcs;

import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.transfer.ProxyCredentials;
import com.lorbezo.platform.transfer.NotifyingStreamConfiguration;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.settings.StorageBackendFactory;

import java.util.Objects;

import org.apache.http.client.HttpClient;

public final class GcsBackendFactory extends StorageBackendFactory<GcsCredentials> {

	private final HttpClient mHttpClient;
	private final AuthenticatedMetadataClient mRescaleApiClient;
	private final NotifyingStreamConfiguration mNotifyingStreamConfiguration;

	private GcsBackendFactory(Builder builder) {
		// The proxy credentials go to the superclass together with the GCS credentials factory.
		// Checking for null here makes a missing value fail when build() is called.
		super(Objects.requireNonNull(builder.mProxyCredentials), GcsCredentials.FACTORY);
		mHttpClient = Objects.requireNonNull(builder.mHttpClient);
		mRescaleApiClient = Objects.requireNonNull(builder.mRescaleApiClient);
		mNotifyingStreamConfiguration = Objects.requireNonNull(builder.mNotifyingStreamConfiguration);
	}

	public static final class Builder {
		private ProxyCredentials mProxyCredentials;
		private HttpClient mHttpClient;
		private AuthenticatedMetadataClient mRescaleApiClient;
		/**
		 * This defaults to NotifyingStreamConfiguration.DEFAULT, so
		 * withNotifyingStreamConfiguration is optional. Passing null to it makes build() throw.
		 * The other three setters must be called before build().
		 */
		private NotifyingStreamConfiguration mNotifyingStreamConfiguration = NotifyingStreamConfiguration.DEFAULT;

		public Builder withProxyCredentials(ProxyCredentials proxyCredentials) {
			mProxyCredentials = proxyCredentials;
			return this;
		}

		public Builder withHttpClient(HttpClient httpClient) {
			mHttpClient = httpClient;
			return this;
		}

		public Builder withRescaleApiClient(AuthenticatedMetadataClient rescaleApiClient) {
			mRescaleApiClient = rescaleApiClient;
			return this;
		}

		public Builder withNotifyingStreamConfiguration(NotifyingStreamConfiguration notifyingStreamConfiguration) {
			mNotifyingStreamConfiguration = notifyingStreamConfiguration;
			return this;
		}

		/**
		 * Each call creates a separate factory from the Builder's current values, so the Builder
		 * can be changed and reused afterwards.
		 */
		public GcsBackendFactory build() {
			return new GcsBackendFactory(this);
		}
	}

	@Override
	protected GcsBackend doCreateBackend(StorageSettings s, GcsCredentials credentials) {
		// createFactory runs once per backend, so backends from this factory do not share one
		// stream factory instance.
		return new GcsBackend(s.getId(), mHttpClient, mRescaleApiClient, mNotifyingStreamConfiguration.createFactory());
	}
}
