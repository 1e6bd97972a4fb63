package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.FileCheckSum;
import com.lorbezo.platform.client.util.RemoteObjectHashFilter;

import java.util.List;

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
    private List<FileCheckSum> mCheckSums;

    private UploadedFile() {
    }

    public UploadedFile(FileKey key, EncryptionKey encryptionKey, long decryptedSize,
                        List<FileCheckSum> checkSums) {
        mKey = key;
        mEncryptionKey = encryptionKey;
        mDecryptedSize = decryptedSize;
        mCheckSums = checkSums;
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

    public List<FileCheckSum> getCheckSums() {
        return mCheckSums;
    }

    public String getMd5() {
        return RemoteObjectHashFilter.getMd5Digest(mCheckSums);
    }

    public String getSha512() {
        return RemoteObjectHashFilter.getSha512Digest(mCheckSums);
    }

    public String getFilename() {
        if (mKey == null) {
            return null;
        }
        return mKey.getFileName();
    }
}
