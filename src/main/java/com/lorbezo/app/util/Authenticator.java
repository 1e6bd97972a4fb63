/*
 * Connects the credential providers to the command line and signs in. addAuthenticationArgs puts
 * every provider's option into one mutually exclusive group and adds --api-base-url. authenticate
 * asks the providers in list order, builds HTTP and metadata clients, reads the signed-in user,
 * and starts platform error reporting. It returns a Clients object that builds its storage client
 * on first use and closes everything in shutdown.
 */
package com.lorbezo.app.util;

import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.ClientAppUtil;
import com.lorbezo.app.MetadataCredentialsProvider;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.HttpJobMetadataClient;
import com.lorbezo.platform.client.api.model.UserProfile;
import com.lorbezo.platform.client.auth.MetadataCredentials;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.lorbezo.platform.logging.LoggerNameFilter;
import com.lorbezo.platform.logging.SentryLogConfiguration;
import com.lorbezo.platform.transfer.ProxyCredentials;
import com.lorbezo.platform.transfer.StorageClient;
import com.lorbezo.platform.transfer.creds.CredentialsRegistry;
import com.lorbezo.platform.transfer.models.UploadSettings;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.MutuallyExclusiveGroup;
import net.sourceforge.argparse4j.inf.Namespace;

import org.apache.commons.io.IOUtils;

/**
 * Adds the authentication options to each command and signs in with the credentials given there.
 */
public class Authenticator {
    private final List<MetadataCredentialsProvider> mProviders;
    private final Map<String, String> mEnvironment;

    public Authenticator(final List<MetadataCredentialsProvider> providers, final Map<String, String> environment) {
        mProviders = providers;
        mEnvironment = environment;
    }

    /**
     * The group lets at most one credential option be given per run.
     */
    public void addAuthenticationArgs(final ArgumentParser parser) {
        final MutuallyExclusiveGroup group = parser.addMutuallyExclusiveGroup("authentication");
        for (final MetadataCredentialsProvider provider : mProviders) {
            provider.addCredsArgument(group);
        }
        parser.addArgument("-X", "--api-base-url").dest("api-base-url").metavar("URL")
                .help("The platform API base URL (default: https://platform.lorbezo.com)");
    }

    public Clients authenticate(final ClientAppSettings settings, final Namespace ns)
            throws IOException, InterruptedException {
        MetadataCredentials credentials = null;
        // The first provider that returns non-null credentials ends the search; when none does, an
        // IllegalArgumentException is thrown.
        for (final MetadataCredentialsProvider provider : mProviders) {
            credentials = provider.get(ns, mEnvironment);
            if (credentials != null) {
                break;
            }
        }
        if (credentials == null) {
            throw new IllegalArgumentException("No credentials given: use -p/--api-token TOKEN");
        }

        final HttpJobMetadataClient httpClient = new HttpJobMetadataClient(settings.getBaseUrl());
        final AuthenticatedMetadataClient metadataClient = new AuthenticatedMetadataClient(httpClient, credentials);
        // This is the first API call; if it throws, authenticate ends before error reporting
        // starts. Its result supplies the email and the preferred storage settings.
        final UserProfile user = metadataClient.get(ReadRequest.forAuthenticatedUser());

        // from here on, errors are reported to the platform (user-facing lines excepted)
        SentryLogConfiguration.toRescaleApi(settings.getBaseUrl(), credentials)
                .withFilter(new LoggerNameFilter("consoleLogger"))
                .withFilter(new LoggerNameFilter("progressBarLogger"))
                .start();

        // The storage settings come from the user's preferred storage, so Clients needs no further
        // API call to build its storage client.
        return new Clients(settings, httpClient, metadataClient, user.getEmail(), user.getPreferredStorage());
    }

    /**
     * The authenticated clients; the storage client is built on first use, so commands
     * that only talk to the API need no storage.
     */
    public static class Clients {
        private final ClientAppSettings mSettings;
        private final HttpJobMetadataClient mHttpClient;
        private final AuthenticatedMetadataClient mMetadataClient;
        private final String mEmail;
        private final UploadSettings mStorageSettings;
        /**
         * Stays null until getStorageClient is first called.
         */
        private StorageClient mStorageClient;

        Clients(final ClientAppSettings settings, final HttpJobMetadataClient httpClient,
                final AuthenticatedMetadataClient metadataClient, final String email,
                final UploadSettings storageSettings) {
            mSettings = settings;
            mHttpClient = httpClient;
            mMetadataClient = metadataClient;
            mEmail = email;
            mStorageSettings = storageSettings;
        }

        public AuthenticatedMetadataClient getMetadataClient() {
            return mMetadataClient;
        }

        /**
         * The method is synchronized so concurrent first calls build only one storage client.
         */
        public synchronized StorageClient getStorageClient() {
            if (mStorageClient == null) {
                mStorageClient = ClientAppUtil.listeningClient(
                        new CredentialsRegistry(mMetadataClient, mStorageSettings), ProxyCredentials.ANONYMOUS, mSettings);
            }
            return mStorageClient;
        }

        public UploadSettings getStorageSettings() {
            return mStorageSettings;
        }

        public String getAuthentcatedUserEmail() {
            return mEmail;
        }

        /**
         * Shuts down the storage client only if it was built; closeQuietly swallows an IOException
         * from closing the HTTP client.
         */
        public synchronized void shutdown() {
            if (mStorageClient != null) {
                mStorageClient.shutdown();
            }
            IOUtils.closeQuietly(mHttpClient);
        }
    }
}
