/*
 * Collects transfer configuration behind a fluent builder whose with* methods return the concrete
 * subclass type. The constructor and a field initializer supply defaults, setters store values
 * unchecked, and validate() performs every check. createBackendClient() ties them together: it
 * runs validate() and only then the subclass's doCreateBackendClient(), so no client is built from
 * settings that failed those checks.
 */
package com.lorbezo.platform.transfer.settings;

import com.lorbezo.platform.transfer.DefaultRetryStrategy;
import com.lorbezo.platform.transfer.ProxyCredentials;
import com.lorbezo.platform.transfer.RetryStrategy;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.events.TransferListener;
import com.lorbezo.platform.transfer.streams.BouncyCastleCipherStreamProvider;
import com.lorbezo.platform.transfer.streams.CipherStreamProvider;
import com.lorbezo.platform.transfer.streams.JCECipherStreamProvider;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the self type that every with* method casts this to, so a subclass should be declared as
 * Sub extends TransferManagerSettings<Sub>; with a mismatched T, chained calls fail with a
 * ClassCastException where the result is assigned.
 */
public abstract class TransferManagerSettings<T extends TransferManagerSettings> {
    private static final Logger LOG = LoggerFactory.getLogger(TransferManagerSettings.class);

    protected File mTempDirectory;
    protected int mFileUploadThreads;
    protected int mFileDownloadThreads;
    protected int mTransferThreads;
    protected CipherStreamProvider mCipherProvider;
    protected TransferListener mTransferListener;
    protected ProxyCredentials mProxyCreds;
    protected RetryStrategy mRetryStrategy = new DefaultRetryStrategy();
    protected PartSettings mUploadPartSettings;
    protected PartSettings mDownloadPartSettings;

    protected StorageBackendFactory<?> mStorageBackendFactory;

    /**
     * getDefaultCipherProvider() is called here, so a subclass override runs before that
     * subclass's own field initializers and cannot rely on them.
     */
    public TransferManagerSettings() {
        mTransferThreads = 10;
        mCipherProvider = getDefaultCipherProvider();
        mFileUploadThreads = 10;
        mTransferListener = TransferListener.NOOP;
        mUploadPartSettings = new SimplePartSettings();
        mDownloadPartSettings = new SimplePartSettings();
        mProxyCreds = ProxyCredentials.ANONYMOUS;
        // Temp files default to a .rescale directory under the user.home system property; nothing
        // here creates it.
        mTempDirectory = new File(System.getProperty("user.home"), ".rescale");
        mFileDownloadThreads = 2;
        mStorageBackendFactory = null;
    }

    /**
     * Final so subclasses cannot skip validation; the first failing check throws
     * IllegalArgumentException before any client is built.
     */
    public final StorageBackend createBackendClient() {
        validate();
        return doCreateBackendClient();
    }

    /**
     * Reached through createBackendClient() after validate() has passed, so it can assume positive
     * thread counts and non-null, validated part settings.
     */
    protected abstract StorageBackend doCreateBackendClient();

    /**
     * Subclass hook run last in validate(), after the shared checks and both part-settings
     * validations succeed; throw to reject the settings.
     */
    protected abstract void doValidate();

    public int getFileUploadThreads() {
        return mFileUploadThreads;
    }

    public int getFileDownloadThreads() {
        return mFileDownloadThreads;
    }

    public int getTransferThreads() {
        return mTransferThreads;
    }

    public File getTempDirectory() {
        return mTempDirectory;
    }

    public PartSettings getUploadPartSettings() {
        return mUploadPartSettings;
    }

    public PartSettings getDownloadPartSettings() {
        return mDownloadPartSettings;
    }

    public CipherStreamProvider getCipherStreamProvider() {
        return mCipherProvider;
    }

    public TransferListener getTransferListener() {
        return mTransferListener;
    }

    /**
     * Like every with* setter, this stores the value as given and returns this for chaining; a
     * zero or negative count is accepted here and rejected only by validate().
     */
    @SuppressWarnings("unchecked")
    public T withFileUploadThreads(int fileUploadThreads) {
        mFileUploadThreads = fileUploadThreads;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withFileDownloadThreads(int fileDownloadThreads) {
        mFileDownloadThreads = fileDownloadThreads;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withTransferThreads(int transferThreads) {
        mTransferThreads = transferThreads;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withTempDirectory(File tempDirectory) {
        mTempDirectory = tempDirectory;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withCipherStreamProvider(CipherStreamProvider streamProvider) {
        mCipherProvider = streamProvider;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withTransferListener(TransferListener listener) {
        mTransferListener = listener;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withProxyCredentials(ProxyCredentials proxyCreds) {
        mProxyCreds = proxyCreds;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withRetryStrategy(RetryStrategy retryStrategy) {
        mRetryStrategy = retryStrategy;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withUploadPartSettings(PartSettings partSettings) {
        mUploadPartSettings = partSettings;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withDownloadPartSettings(PartSettings partSettings) {
        mDownloadPartSettings = partSettings;
        return (T) this;
    }

    /**
     * Picks the JCE-backed provider only when the installed JCE reports an unlimited AES key
     * length (Integer.MAX_VALUE); a finite limit, or AES being unavailable, falls through to
     * BouncyCastle with a warning.
     */
    protected CipherStreamProvider getDefaultCipherProvider() {
        try {
            if (Cipher.getMaxAllowedKeyLength("AES") == Integer.MAX_VALUE)
                return new JCECipherStreamProvider();
        }
        catch (NoSuchAlgorithmException e) {
            // No-op
        }

        LOG.warn("Default JCE provider does not support unlimited strength AES crypto. Falling back to BouncyCastle");
        return new BouncyCastleCipherStreamProvider();
    }

    public RetryStrategy getRetryStrategy() {
        return mRetryStrategy;
    }

    /**
     * Checks run in a fixed order and throw at the first failure: all three thread counts must be
     * at least 1, both part settings non-null and self-validating, then doValidate(). The cipher
     * provider, listener, proxy credentials, retry strategy and temp directory are not checked
     * here.
     */
    public final void validate() {
        if (getFileUploadThreads() <= 0) throw new IllegalArgumentException("The number of file upload threads must be positive");
        if (getFileDownloadThreads() <= 0) throw new IllegalArgumentException("The number of file download threads must be positive");
        if (getTransferThreads() <= 0) throw new IllegalArgumentException("The number of file part transfer threads must be positive.");
        if (getUploadPartSettings() == null) throw new IllegalArgumentException("Must specify upload part settings.");
        if (getDownloadPartSettings() == null) throw new IllegalArgumentException("Must specify download part settings.");

        getUploadPartSettings().validate();
        getDownloadPartSettings().validate();

        doValidate();
    }
}
