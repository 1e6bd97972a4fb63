/*
 * Serves as the base for input files taken from mounted storage rather than from uploaded objects,
 * carrying a source path, a destination path and a mount point. fromInputFile narrows a general
 * InputFile to one of the two storage kinds by reading its file type tag. Each upload, key,
 * checksum, hash and encryption accessor or with-method overridden here throws
 * UnsupportedOperationException. Callers must therefore check the file type before treating one of
 * these as an uploaded file.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;

import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

public abstract class StorageInputFile extends InputFile {
    @JsonProperty("sourcePath")
    protected String mSourcePath;

    @JsonProperty("outputPath")
    protected String mDestinationPath;

    @JsonProperty("mountPoint")
    protected String mMountPoint;
    
    public String getSourcePath() {
        return this.mSourcePath;
    }
    
    /**
     * Joins mount point and source path with the platform separator. For example, mount
     * "/mnt/share" and source "in/a.txt" give "/mnt/share/in/a.txt" on Unix.
     */
    public String getRelativeSourcePath() {
        return Paths.get(this.mMountPoint,  this.mSourcePath).toString();
    }

    public String getMountPoint() {
        return this.mMountPoint;
    }
    
    public String getDestinationPath() {
        return this.mDestinationPath;
    }

    
    /**
     * Picks the subclass from the file type tag: "COPY" casts to CopiedStorageInputFile and
     * "SYMLINK" casts to SymlinkedStorageInputFile. The object's class must match its tag, or the
     * cast throws ClassCastException. Any other tag throws UnsupportedOperationException naming
     * the type.
     */
    public static StorageInputFile fromInputFile(InputFile inputFile) throws UnsupportedOperationException {
        
        if (inputFile.isFileType("COPY")) {
            return (CopiedStorageInputFile)inputFile;
        }

        if (inputFile.isFileType("SYMLINK")) {
            return (SymlinkedStorageInputFile)inputFile;
        }

        throw new UnsupportedOperationException(String.format("%s is not a supported Storage Input File", 
                inputFile.getFileType()));

    }

    /**
     * Storage input files have no upload state, so each with-method from here through withSHA512
     * throws instead of returning a RemoteObject.
     */
    @Override
    public RemoteObject withIsUploaded(boolean value) {
        throw new UnsupportedOperationException("Storage Input Files are not uploaded");
    }

    @Override
    public RemoteObject withFileKey(FileKey value) {
        throw new UnsupportedOperationException("Storage Input Files do not support file keys");
    }

    @Override
    public RemoteObject withDecryptedSize(Long value) {
        throw new UnsupportedOperationException("Storage Input Files do not support decrypted size");
    }

    @Override
    public RemoteObject withEncryptionKey(String value) {
        throw new UnsupportedOperationException("Storage Input Files do not support encryption keys");
    }

    @Override
    public RemoteObject withType(RemoteObjectType value) {
        throw new UnsupportedOperationException("Storage Input Files do not support remote object types");
    }

    @Override
    public RemoteObject withFileChecksums(List<FileCheckSum> value) {
        throw new UnsupportedOperationException("Storage Input Files do not support file check sums");
    }

    @Override
    public RemoteObject withMd5Hash(String value) {
        throw new UnsupportedOperationException("Storage Input Files do not support md5 hash");
    }

    @Override
    public RemoteObject withSHA512(String value) {
        throw new UnsupportedOperationException("Storage Input Files do not support SHA-512 hash");
    }

    /**
     * Each getter from here down also throws, so code that reads remote object details must first
     * rule out storage input files.
     */
    @Override
    public boolean getIsUploaded() {
        throw new UnsupportedOperationException("Storage Input Files are not uploaded");
    }

    @Override
    public Long getDecryptedSize() {
        throw new UnsupportedOperationException("Storage Input Files do not support decrypted size");
    }

    @Override
    public List<FileCheckSum> getFileChecksums() {
        throw new UnsupportedOperationException("Storage Input Files do not support file check sums");
    }

    @Override
    public Date getDateUploaded() {
        throw new UnsupportedOperationException("Storage Input Files do not support uploaded date");
    }

    @Override
    public RemoteObjectType getType() {
        throw new UnsupportedOperationException("Storage Input Files do not support remote object type");
    }

    @Override
    public FileKey getKey() {
        throw new UnsupportedOperationException("Storage Input Files do not support file keys");
    }

    @Override
    public StorageSettings getStorage() {
        throw new UnsupportedOperationException("Storage Input Files do not support Storage Settings");
    }

    @Override
    public String getEncryptionKey() {
        throw new UnsupportedOperationException("Storage Input Files do not support encryption keys");
    }

}
