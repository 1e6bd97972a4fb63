/*
 * Records the state of a resumable encrypted upload in its properties file: the local source, the
 * destination settings and path, the transfer id, the encryption key and IV, the plaintext size
 * and MD5, the multipart upload id and whether encryption finished. The full constructor sets up a
 * new upload. The setters then record progress, the base save persists it, and the File-only
 * constructor reloads it. The encrypted size is derived from the plaintext size and the IV length.
 * A sibling parts directory named after the transfer id is removed together with the file.
 */
package com.lorbezo.platform.transfer.models;

import com.amazonaws.services.s3.internal.Mimetypes;
import com.lorbezo.platform.transfer.EncryptionHelper;
import com.lorbezo.platform.transfer.backend.FileMetadata;

import java.io.File;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

/**
 * The state of one upload, kept in a properties file so that the upload can be resumed.
 */
public class Upload extends PropertiesModel {
    private static final String LOCAL_FILE = "upload.localFile";
    private static final String UPLOAD_SETTINGS = "upload.settings";
    /**
     * The initialization vector for the data upload, Base64 encoded.
     */
    private static final String IV = "upload.iv";
    private static final String DECRYPTED_SIZE = "upload.decryptedSize";
    private static final String MD5_HASH = "upload.decryptedMd5";
    private static final String TRANSFER_ID = "upload.transferId";
    private static final String DESTINATION_PATH = "upload.destinationPath";
    private static final String UPLOAD_ID = "upload.multipartUploadId";
    private static final String ENCRYPTION_KEY = "upload.encryptionKey";
    private static final String ENCRYPTION_DONE = "upload.encryptionDone";


    public Upload(UploadKey destinationKey, File propertiesFile, String transferID,
                  File localFile, String encryptionKey) {
        super(propertiesFile);
        // The storage settings are kept as JSON; getKey rebuilds the destination key from this
        // JSON plus the stored path.
        mProperties.setProperty(UPLOAD_SETTINGS, destinationKey.getStorage().toJson());

        mProperties.setProperty(DESTINATION_PATH, destinationKey.getPath());
        mProperties.setProperty(TRANSFER_ID, transferID);
        mProperties.setProperty(LOCAL_FILE, localFile.getAbsolutePath());
        // A directory source gets a .zip display name and no recorded size here, so getUploadSize
        // stays null until setDecryptedSize is called.
        if (!isZippable()) {
            setDecryptedSize(FileUtils.sizeOf(localFile));
        }
        // Without a supplied key, a fresh one is generated and stored Base64-encoded, so a resumed
        // upload keeps using the same key.
        if (encryptionKey == null) {
            encryptionKey = new String(Base64.encodeBase64(EncryptionHelper.createEncryptionKey()), Charsets.UTF_8);
        }
        mProperties.setProperty(ENCRYPTION_KEY, encryptionKey);
    }

    public Upload(File propertiesFile) {
        super(propertiesFile);
    }

    public String getEncodedIV() {
        return mProperties.getProperty(IV);
    }
    public byte[] getIV() {
        return getEncodedIV() == null ? null : Base64.decodeBase64(getEncodedIV());
    }
    public UploadKey getKey() {
        UploadSettings<?> uploadSettings = TransferModel.fromJson(UploadSettings.class, mProperties.getProperty(UPLOAD_SETTINGS));

        return uploadSettings.makeKey(mProperties.getProperty(DESTINATION_PATH));
    }
    public byte[] getEncryptionKey() {
        return Base64.decodeBase64(getEncodedEncryptionKey());
    }
    public String getEncodedEncryptionKey() {
        return mProperties.getProperty(ENCRYPTION_KEY);
    }

    public File getLocal() {
        return new File(mProperties.getProperty(LOCAL_FILE));
    }

    public final boolean isZippable() { return getLocal().isDirectory(); }

    public Long getDecryptedSize() {
        String size = mProperties.getProperty(DECRYPTED_SIZE);
        return size == null ? null : Long.valueOf(size);
    }
    /**
     * Returns null until both the plaintext size and the IV are stored, for example before setIV
     * has been called.
     */
    public Long getUploadSize() {
        Long decryptedSize = getDecryptedSize();
        byte[] iv = getIV();
        if (decryptedSize != null && iv != null) {
            // The IV length is passed because the encrypted size depends on it as well as on the
            // plaintext size.
            return EncryptionHelper.getEncryptedSize(decryptedSize, getIV().length);
        }
        return null;
    }

    public String getTransferID() {
        return mProperties.getProperty(TRANSFER_ID);
    }
    public String getDecryptedContentMd5() {
        return mProperties.getProperty(MD5_HASH);
    }

    public BackendType getBackendType() {
        return getKey().getBackendType();
    }

    public String getMultipartUploadID() {
        return mProperties.getProperty(UPLOAD_ID);
    }

    public String getDisplayName() {
        String displayName = getLocal().getName();
        if (isZippable()) {
            displayName = displayName + ".zip";
        }
        return displayName;
    }

    public boolean isEncryptionDone() {
        return Boolean.parseBoolean(mProperties.getProperty(ENCRYPTION_DONE));
    }

    /**
     * True only when no multipart id is recorded yet and the encrypted size is strictly above
     * minPartSize; for example, a size exactly equal to minPartSize returns false.
     */
    public boolean canInitiateMultipartUpload(long minPartSize) {
        if (getMultipartUploadID() != null) {
            return false;
        }

        Long uploadSize = getUploadSize();
        if (uploadSize == null || uploadSize <= minPartSize) {
            return false;
        }
        return true;
    }

    /**
     * Sits in the same directory as the properties file; transfer id "abc" gives "abc.parts".
     */
    public File getPartsDirectory() {
        return new File(mFile.getParentFile(), getTransferID() + ".parts");
    }

    /**
     * Base64 keeps the binary IV representable in the text properties file.
     */
    public void setIV(final byte[] iv) {
        mProperties.setProperty(IV, new String(Base64.encodeBase64(iv), Charsets.UTF_8));
    }

    public void setDecryptedSize(long decryptedSize) {
        mProperties.setProperty(DECRYPTED_SIZE, Long.toString(decryptedSize));
    }

    public void setDecryptedContentMd5(String md5) {
        mProperties.setProperty(MD5_HASH, md5);
    }

    public void setMultipartUploadID(String uploadId) {
        mProperties.setProperty(UPLOAD_ID, uploadId);
    }

    public void setEncryptionDone(boolean encryptionDone) {
        mProperties.setProperty(ENCRYPTION_DONE, Boolean.toString(encryptionDone));
    }

    @Override
    public void delete() {
        super.delete();
        // deleteQuietly ignores a parts directory that was never created.
        FileUtils.deleteQuietly(getPartsDirectory());
    }

    public FileMetadata getFileMetadata() {
        // The mimetype is guessed from the display name, so a directory source gets the type for a
        // .zip name.
        return new FileMetadata()
                .withIV(getEncodedIV())
                .withMimetype( Mimetypes.getInstance().getMimetype(getDisplayName()) );
    }

    /**
     * A freshly constructed upload is not valid until a multipart upload id has been recorded.
     */
    public boolean isValid() {
        return mProperties.getProperty(UPLOAD_SETTINGS) != null && mProperties.getProperty(DESTINATION_PATH) != null
                && getMultipartUploadID() != null;
    }
}
