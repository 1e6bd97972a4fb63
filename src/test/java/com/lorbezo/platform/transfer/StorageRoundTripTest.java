/*
 * Runs an end-to-end upload and download of a file larger than one transfer part through a
 * StorageClient. The client is built from a CredentialsRegistry over the metadata client and the
 * preferred storage settings that the API token is given. Each test stores the client in a field
 * so the after-each hook can shut it down. roundTrip uploads the file, rebuilds the remote key
 * from the JSON of the uploaded storage settings, downloads with a key rebuilt from its base64
 * text, and compares MD5s and bytes. user.home is redirected to the temp dir for each test and
 * restored afterwards.
 */
package com.lorbezo.platform.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.ClientAppUtil;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.HttpJobMetadataClient;
import com.lorbezo.platform.client.auth.ApiTokenCredentials;
import com.lorbezo.platform.transfer.creds.CredentialsRegistry;
import com.lorbezo.platform.transfer.creds.model.CredentialsRequest;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.TransferModel;
import com.lorbezo.platform.transfer.models.UploadSettings;
import com.lorbezo.platform.transfer.models.UploadedFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Upload then download through the storage client, against the stand-ins of stubs/start
 * (the platform API at LORBEZO_API_URL, s3rver and azurite).
 */
class StorageRoundTripTest {

    /**
     * Used as the chunk size for writing random files, so the test never holds a whole file in
     * memory.
     */
    private static final int MIB = 1024 * 1024;

    @TempDir
    File mTempDir;

    private String mUserHome;
    private StorageClient mClient;

    @BeforeEach
    void pointStateAtTempDir() {
        // the transfer manager keeps its resumable state under user.home
        mUserHome = System.getProperty("user.home");
        // Because the old value is saved first, restore can put it back, and each test starts from
        // an empty state directory.
        System.setProperty("user.home", mTempDir.getAbsolutePath());
    }

    @AfterEach
    void restore() {
        // The null check covers a test that fails before it assigns a client.
        if (mClient != null) {
            mClient.shutdown();
        }
        System.setProperty("user.home", mUserHome);
    }

    @Test
    void s3FileOverOnePartRoundTrips() throws Exception {
        AuthenticatedMetadataClient metadataClient = metadataClient("s3-user-token");
        UploadSettings uploadSettings = preferredStorage(metadataClient);
        mClient = ClientAppUtil.listeningClient(new CredentialsRegistry(metadataClient, uploadSettings),
                ProxyCredentials.ANONYMOUS, new ClientAppSettings(apiUrl()));

        // 64 MiB parts: two parts
        roundTrip(uploadSettings, randomFile(70 * 1000 * 1000));
    }

    @Test
    void azureFileOverOnePartRoundTrips() throws Exception {
        AuthenticatedMetadataClient metadataClient = metadataClient("azure-user-token");
        UploadSettings uploadSettings = preferredStorage(metadataClient);
        mClient = ClientAppUtil.listeningClient(new CredentialsRegistry(metadataClient, uploadSettings),
                ProxyCredentials.ANONYMOUS, new ClientAppSettings(apiUrl()));

        // 100 MiB parts: two blocks
        roundTrip(uploadSettings, randomFile(110 * 1000 * 1000));
    }

    private void roundTrip(UploadSettings uploadSettings, File source) throws Exception {
        // The source hash is of the plaintext, so the assert below shows that the MD5 the upload
        // reports is of the unencrypted content.
        String md5 = md5Hex(source);
        EncryptionKey key = new EncryptionKey();
        UploadedFile uploaded = mClient.upload(source,
                uploadSettings.makeKey("round-trip/" + UUID.randomUUID() + "/" + source.getName()), key);
        assertEquals(md5, uploaded.getMd5Hash());

        // download as the platform hands files back: plain storage settings and the key's text
        StorageSettings storage = TransferModel.fromJson(StorageSettings.class, uploaded.getKey().getStorage().toJson());
        FileKey remote = storage.makeKey(uploaded.getKey().getRemotePath());
        File target = new File(mTempDir, "out/" + source.getName());
        // Only the encoded key text carries over, so a key whose base64 encoding loses information
        // would fail the byte check.
        mClient.download(target, remote, new EncryptionKey(key.b64Encoded()));

        assertEquals(md5, md5Hex(target));
        // Compares the bytes directly as well as the MD5.
        assertTrue(FileUtils.contentEquals(source, target));
    }

    private static String apiUrl() {
        // A system property overrides the environment variable, and the local address is used when
        // neither is set.
        String url = System.getProperty("LORBEZO_API_URL", System.getenv("LORBEZO_API_URL"));
        return url != null ? url : "http://127.0.0.1:8787";
    }

    private static AuthenticatedMetadataClient metadataClient(String apiToken) {
        return new AuthenticatedMetadataClient(new HttpJobMetadataClient(apiUrl()), new ApiTokenCredentials(apiToken));
    }

    private static UploadSettings preferredStorage(AuthenticatedMetadataClient metadataClient) {
        return metadataClient.get(CredentialsRequest.forPreferredStorageSettings()).getSettings();
    }

    private File randomFile(int size) throws IOException {
        File file = new File(mTempDir, "in-" + size + ".bin");
        // Seeding with the size makes the content repeatable for a given size, and each test uses
        // its own size and file name.
        Random random = new Random(size);
        byte[] buffer = new byte[MIB];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // Only the last pass writes less than a full buffer. For example, 70,000,000 bytes is
            // 66 full MiB writes followed by 793,984 bytes, and then left drops below zero and the
            // loop ends.
            for (int left = size; left > 0; left -= buffer.length) {
                random.nextBytes(buffer);
                out.write(buffer, 0, Math.min(left, buffer.length));
            }
        }
        return file;
    }

    private static String md5Hex(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return DigestUtils.md5Hex(in);
        }
    }
}
