/*
 * Keeps what a resumable download needs as string properties: the source, the destination, the
 * decryption key and IV, the known lengths, and how far the decrypted temp file is finalized. The
 * source key is stored as storage settings JSON plus container and path, and getKey rebuilds it on
 * each call. Part files and the temporary decrypted file sit in a directory next to the properties
 * file, named after the transfer id. moveTempToDestination puts the finished file in place, and
 * delete removes both the properties and that directory. The setters here change only the
 * in-memory properties; nothing in this class writes the file.
 */
package com.lorbezo.platform.transfer.models;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

/**
 * The state of one download, kept in a properties file so that the download can be resumed.
 */
public class Download extends PropertiesModel {
    private static final String STORAGE_SETTINGS = "download.settings";
    private static final String CONTAINER = "download.container";
    private static final String PATH = "download.path";
    private static final String TRANSFER_ID = "download.transferId";
    private static final String DESTINATION = "download.destination";
    private static final String ENCRYPTION_KEY = "download.encryptionKey";
    private static final String IV = "download.iv";
    private static final String LENGTH = "download.length";
    private static final String PART_LENGTH = "download.partLength";
    private static final String BYTES_FINALIZED = "download.tempDecryptedBytesFinalized";
    private static final String LAST_ENCRYPTED_BLOCK = "download.lastEncryptedBlock";
    private static final String MD5_HASH = "download.decryptedMd5";

    /**
     * Properties refuses null values, so every argument must be non-null, the encryption key
     * included. The key is stored as given and later Base64-decoded by getEncryptionKey.
     */
    public Download(FileKey sourceKey, File propertiesFile, String transferID, File destination, String encryptionKey) {
        super(propertiesFile);
        mProperties.setProperty(STORAGE_SETTINGS, sourceKey.getStorage().toJson());
        mProperties.setProperty(CONTAINER, sourceKey.getContainerName());
        mProperties.setProperty(PATH, sourceKey.getPath());
        mProperties.setProperty(TRANSFER_ID, transferID);
        mProperties.setProperty(DESTINATION, destination.getAbsolutePath());
        mProperties.setProperty(ENCRYPTION_KEY, encryptionKey);
    }

    public Download(File propertiesFile) {
        super(propertiesFile);
    }

    public String getTransferID() {
        return mProperties.getProperty(TRANSFER_ID);
    }

    public FileKey getKey() {
        // The settings JSON is parsed again on every call, so each call builds a new key object.
        StorageSettings<?> settings = TransferModel.fromJson(StorageSettings.class, mProperties.getProperty(STORAGE_SETTINGS));
        return settings.makeKey(mProperties.getProperty(CONTAINER), mProperties.getProperty(PATH));
    }

    public BackendType getBackendType() {
        return getKey().getBackendType();
    }

    public File getDownloadFile() {
        return new File(mProperties.getProperty(DESTINATION));
    }

    public File getPartsDirectory() {
        // For example, properties at /data/x.properties with transfer id t1 give /data/t1.parts,
        // and getTempDecryptedFile then gives /data/t1.parts/t1.decrypted.
        return new File(mFile.getParentFile(), getTransferID() + ".parts");
    }

    public File getTempDecryptedFile() {
        return new File(getPartsDirectory(), getTransferID() + ".decrypted");
    }

    public byte[] getIV() {
        String iv = mProperties.getProperty(IV);
        // Null until setEncodedIV is called; the stored value is Base64.
        return iv == null ? null : Base64.decodeBase64(iv);
    }

    public void setEncodedIV(String iv) {
        mProperties.setProperty(IV, iv);
    }

    public Long length() {
        String length = mProperties.getProperty(LENGTH);
        // Null means the length is not yet known, unlike getPartLength, which falls back to 0.
        return length == null ? null : Long.valueOf(length);
    }

    public void setLength(long length) {
        mProperties.setProperty(LENGTH, Long.toString(length));
    }

    public long getPartLength() {
        return Long.parseLong(mProperties.getProperty(PART_LENGTH, "0"));
    }

    public void setPartLength(long partLength) {
        mProperties.setProperty(PART_LENGTH, Long.toString(partLength));
    }

    public byte[] getEncryptionKey() {
        return Base64.decodeBase64(mProperties.getProperty(ENCRYPTION_KEY));
    }

    public long getTempDecryptedBytesFinalized() {
        return Long.parseLong(mProperties.getProperty(BYTES_FINALIZED, "0"));
    }

    public void setTempDecryptedBytesFinalized(long bytes) {
        mProperties.setProperty(BYTES_FINALIZED, Long.toString(bytes));
    }

    /**
     * @return the cipher block that precedes the first byte not yet finalized: the IV when nothing is finalized.
     */
    public byte[] getLastEncryptedBlock() {
        String block = mProperties.getProperty(LAST_ENCRYPTED_BLOCK);
        // A stored block is ignored while nothing is finalized, so decryption from the start
        // always chains from the IV.
        if (getTempDecryptedBytesFinalized() == 0 || block == null) {
            return getIV();
        }
        return Base64.decodeBase64(block);
    }

    public void setLastEncryptedBlock(byte[] block) {
        mProperties.setProperty(LAST_ENCRYPTED_BLOCK, Base64.encodeBase64String(block));
    }

    public boolean partialTempDecryptedExists() {
        // Both conditions are needed: a leftover file with zero bytes finalized counts as no
        // partial progress.
        return getTempDecryptedFile().exists() && getTempDecryptedBytesFinalized() > 0;
    }

    public String getDecryptedContentMd5() {
        return mProperties.getProperty(MD5_HASH);
    }

    public void setDecryptedContentMd5(String md5) {
        mProperties.setProperty(MD5_HASH, md5);
    }

    public void moveTempToDestination() throws IOException {
        File destination = getDownloadFile();
        // Missing parent directories are created, and an existing file at the destination is
        // replaced.
        FileUtils.forceMkdirParent(destination);
        Files.move(getTempDecryptedFile().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void delete() {
        super.delete();
        // Removing the parts directory also removes the temp decrypted file inside it.
        FileUtils.deleteQuietly(getPartsDirectory());
    }
}
