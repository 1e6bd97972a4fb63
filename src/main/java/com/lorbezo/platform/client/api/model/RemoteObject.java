/*
 * Extends a stored file record with upload state, decrypted size, type, checksums and an upload
 * date, all as JSON. The with* methods mutate this object, return it for chaining, and some set
 * inherited fields directly. When the checksum list is filled through withMd5Hash and withSHA512,
 * it holds at most one entry of each kind, because each call replaces the entry of its kind; the
 * hash getters return an empty string when that entry is absent.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Optional;
import com.lorbezo.platform.client.util.RemoteObjectHashFilter;
import com.lorbezo.platform.transfer.models.FileKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)

public class RemoteObject extends StoredFile {

  @JsonProperty("isUploaded")
  private boolean mIsUploaded;

  @JsonProperty("decryptedSize")
  private Long mDecryptedSize;

  @JsonProperty("typeId")
  private RemoteObjectType mType;

  @JsonProperty("fileChecksums")
  private List<FileCheckSum> mFileCheckSums = new ArrayList<>();

  /**
   * WRITE_ONLY means Jackson reads this from JSON but never writes it out, so the upload date
   * comes only from incoming data.
   */
  @JsonProperty(
      value = "dateUploaded",
      access = JsonProperty.Access.WRITE_ONLY)
  private Date mDateUploaded;

  /**
   * Takes the storage and remote path from the key and leaves the file name and encryption key
   * unchanged.
   */
  public RemoteObject withFileKey(FileKey aFile) {
    this.mStorageSettings = aFile.getStorage();
    this.mRemotePath = aFile.getRemotePath();
    return this;
  }

  public RemoteObject withDecryptedSize(Long aDecryptedSize) {
    mDecryptedSize = aDecryptedSize;
    return this;
  }

  public RemoteObject withIsUploaded(boolean aIsUploaded) {
    this.mIsUploaded = aIsUploaded;
    return this;
  }

  public RemoteObject withFileName(String aFileName) {
    this.mFileName = aFileName;
    return this;
  }

  public RemoteObject withEncryptionKey(String aEncryptionKey) {
    this.mEncryptionKey = aEncryptionKey;
    return this;
  }

  public RemoteObject withType(RemoteObjectType aType) {
    this.mType = aType;
    return this;
  }

  private void append(FileCheckSum aFileCheckSum) {
    mFileCheckSums.add(aFileCheckSum);
  }

  /**
   * Stores the given list itself, not a copy, so later withMd5Hash or withSHA512 calls add to and
   * remove from the caller's list.
   */
  public RemoteObject withFileChecksums(List<FileCheckSum> aFileCheckSums) {
    this.mFileCheckSums = aFileCheckSums;
    return this;
  }

  /**
   * Removes the entry RemoteObjectHashFilter.md5 finds before appending, so repeated calls replace
   * the MD5 instead of adding a second one.
   */
  public RemoteObject withMd5Hash(String aMd5Hash) {
    Optional<FileCheckSum> md5 = RemoteObjectHashFilter.md5(mFileCheckSums);
    if (md5.isPresent()) {
      mFileCheckSums.remove(md5.get());
    }
    append(FileCheckSum.md5(aMd5Hash));
    return this;
  }

  /**
   * Same replace-then-append steps as withMd5Hash, for the SHA-512 entry.
   */
  public RemoteObject withSHA512(String aSHA512) {
    Optional<FileCheckSum> sha512 = RemoteObjectHashFilter.sha512(mFileCheckSums);
    if (sha512.isPresent()) {
      mFileCheckSums.remove(sha512.get());
    }
    append(FileCheckSum.sha512(aSHA512));
    return this;
  }

  /**
   * True when no checksums are held, whatever the other fields contain.
   */
  public boolean isEmpty() {
    return mFileCheckSums.isEmpty();
  }

  public String getSHA512() {
    Optional<FileCheckSum> checkSumOptional =
        RemoteObjectHashFilter.sha512(mFileCheckSums);
    if (checkSumOptional.isPresent()) {
      return checkSumOptional.get().getFileHash();
    }
    // Signals a missing hash with an empty string, not null.
    return "";
  }

  public String getMd5Hash() {
    Optional<FileCheckSum> checkSumOptional =
        RemoteObjectHashFilter.md5(mFileCheckSums);
    if (checkSumOptional.isPresent()) {
      return checkSumOptional.get().getFileHash();
    }
    return "";
  }

  public boolean getIsUploaded() {
    return mIsUploaded;
  }

  public Long getDecryptedSize() {
    return mDecryptedSize;
  }

  /**
   * Read-only view over the live list, so later with* changes show through it.
   */
  public List<FileCheckSum> getFileChecksums() {
    return Collections.unmodifiableList(mFileCheckSums);
  }

  public Date getDateUploaded() {
    return mDateUploaded;
  }

  public RemoteObjectType getType() {
    return mType;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    // Compares the inherited fields through the superclass equals before this class's own fields.
    if (!super.equals(aO)) return false;
    RemoteObject that = (RemoteObject) aO;
    return mIsUploaded == that.mIsUploaded &&
        Objects.equals(mDecryptedSize, that.mDecryptedSize) &&
        mType == that.mType &&
        Objects.equals(mFileCheckSums, that.mFileCheckSums) &&
        Objects.equals(mDateUploaded, that.mDateUploaded);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), mIsUploaded, mDecryptedSize, mType, mFileCheckSums, mDateUploaded);
  }

  @Override
  public String toString() {
    return "RemoteObject{" +
        "super='" + super.toString() +
        "'mIsUploaded=" + mIsUploaded +
        ", mDecryptedSize=" + mDecryptedSize +
        ", mType=" + mType +
        ", mFileCheckSums=" + mFileCheckSums +
        ", mDateUploaded=" + mDateUploaded +
        '}';
  }

}
