package com.lorbezo.platform.transfer.models;

import com.amazonaws.services.s3.internal.Mimetypes;
import com.google.common.primitives.Ints;
import com.lorbezo.platform.transfer.EncryptionHelper;
import com.lorbezo.platform.transfer.backend.FileMetadata;

import java.io.File;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Upload {
    private static final Logger LOG = LoggerFactory.getLogger(Upload.class);

    private final boolean           mInMemory;
    private final File              mLocalFile;
    private final File              mFile;
    private final String            mDisplayName;
    private final String            mUploadSettings;
    /**
     * The initialization vector for the data upload, Base64 encoded.
     */
    private String                  mIV;
    private long                    mDecryptedSize;
    private String                  mSha512hash;
    private String                  mTransferId;
    private String                  mDestinationPath;
    private long                    mPartLength;
    private int                     mMaxQueuedParts;
    private String                  mUploadId;
    private String                  mEncryptionKey;
    private final boolean           mEncodeFilePaths;


    public Upload(UploadKey destinationKey, File destination, String transferID,
                  File localFile, String encryptionKey, boolean inMemory, boolean encodeFilesPaths) {
        mFile = destination;
        mUploadSettings = destinationKey.getStorage().toJson();

        mDestinationPath = destinationKey.getPath();
        mTransferId = transferID;
        mLocalFile = localFile;
        String displayName = localFile.getName();
        if (isZippable()) {
            displayName = displayName + ".zip";
        }
        mDisplayName = displayName;
        if (!isZippable()) {
            mDecryptedSize = FileUtils.sizeOf(localFile);
        }
        if (encryptionKey == null) {
            encryptionKey = new String(Base64.encodeBase64(EncryptionHelper.createEncryptionKey()), Charsets.UTF_8);
        }
        mEncryptionKey = encryptionKey;
        mInMemory = inMemory;
        mEncodeFilePaths = encodeFilesPaths;
    }

    public String getEncodedIV() {
        return mIV;
    }
    public byte[] getIV() {
        return Base64.decodeBase64(getEncodedIV());
    }
    public UploadKey getKey() {
        UploadSettings<?> uploadSettings = TransferModel.fromJson(UploadSettings.class, mUploadSettings);

        UploadKey uploadKey = uploadSettings.makeKey(mDestinationPath);

        UploadKey urlEncodedKey = uploadKey;
        if ( mEncodeFilePaths ) {
            urlEncodedKey = uploadKey.withUrlEncodedPath();
        }
        LOG.debug("Created upload key. Encode file names = {}, Original key = {}, encoded key = {}",
                mEncodeFilePaths, uploadKey, urlEncodedKey);
        return urlEncodedKey;
    }
    public byte[] getEncryptionKey() {
        return Base64.decodeBase64(getEncodedEncryptionKey());
    }
    public String getEncodedEncryptionKey() {
        return mEncryptionKey;
    }

    public File getLocal() {
        return mLocalFile;
    }

    public final boolean isZippable() { return getLocal().isDirectory(); }

    public Long getDecryptedSize() {
        return mDecryptedSize;
    }
    public Long getUploadSize() {
        Long decryptedSize = getDecryptedSize();
        byte[] iv = getIV();
        if (decryptedSize != null && iv != null) {
            return EncryptionHelper.getEncryptedSize(decryptedSize, getIV().length);
        }
        return null;
    }

    public String getTransferID() {
        return mTransferId;
    }
    public String getDecryptedContentSha512() {
        return mSha512hash;
    }

    public BackendType getBackendType() {
        return getKey().getBackendType();
    }

    public String getMultipartUploadID() {
        return mUploadId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getPartLength() {
        return Ints.checkedCast(mPartLength);
    }

    public boolean isInMemory() {
        return mInMemory;
    }

    public boolean canInitiateMultipartUpload() {
        if (getMultipartUploadID() != null) {
            return false;
        }
        if (getIV() == null) {
            return false;
        }
        if (getDecryptedSize() == null) {
            return false;
        }

        Long uploadSize = getUploadSize();
        int partLength = getPartLength();
        if (uploadSize == null || partLength == 0 || uploadSize <= partLength) {
            return false;
        }
        return true;
    }

    public File getPartsDirectory() {
        return new File(mFile, getTransferID() + ".parts");
    }

    public int getMaxQueuedParts() {
        return mMaxQueuedParts;
    }

    public void setIV(final byte[] iv) {
        mIV = new String(Base64.encodeBase64(iv), Charsets.UTF_8);
    }

    public void setDecryptedSize(long decryptedSize) {
        mDecryptedSize = decryptedSize;
    }

    public void setDecryptedContentSha512(String sha512) {
        mSha512hash = sha512;
    }

    public void setMultipartUploadID(String uploadId) {
        mUploadId = uploadId;
    }

    public void setPartLength(long length) {
        mPartLength = length;
    }

    public void setMaxQueuedParts(final int parts) {
        mMaxQueuedParts = parts;
    }

    public void delete() {
        FileUtils.deleteQuietly(getPartsDirectory());
    }

    public FileMetadata getFileMetadata() {
        return new FileMetadata()
                .withIV(getEncodedIV())
                .withMimetype( Mimetypes.getInstance().getMimetype(getDisplayName()) );
    }

    public boolean isValid() {
        return mUploadSettings != null && mDestinationPath != null && mUploadId != null;
    }
}
