/*
 * Describes a finished upload: its storage key, encryption key, plaintext size and MD5 hash.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With auto-detection off, Jackson handles only the three fields annotated with JsonProperty, so
 * the MD5 hash is never serialized and is null after deserialization.
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class UploadedFile {

    @JsonProperty("key")
    private FileKey mKey;
    @JsonProperty("encryptionKey")
    private EncryptionKey mEncryptionKey;
    @JsonProperty("decryptedSize")
    private long mDecryptedSize;

    @JsonIgnore
    private String mMd5Hash;

    /**
     * No-argument constructor for Jackson, which fills the annotated fields directly.
     */
    private UploadedFile() {
    }

    public UploadedFile(FileKey key, EncryptionKey encryptionKey, long decryptedSize,
                        String md5Hash) {
        mKey = key;
        mEncryptionKey = encryptionKey;
        mDecryptedSize = decryptedSize;
        mMd5Hash = md5Hash;
    }

    public FileKey getKey() {
        return mKey;
    }

    public EncryptionKey getEncryptionKey() {
        return mEncryptionKey;
    }

    public long getDecryptedSize() {
        return mDecryptedSize;
    }

    public String getMd5Hash() {
        return mMd5Hash;
    }

    public String getFilename() {
        // A null key, for example from JSON without one, gives a null filename instead of
        // throwing.
        if (mKey == null) {
            return null;
        }
        return mKey.getFileName();
    }
}
