/*
 * Models a stored file as exchanged with the API and maps a stored output file to a local download
 * path. Only the @JsonProperty fields take part in JSON. The fluent with* methods fill fields and
 * return the same instance, so calls can be chained. The storage settings and remote path are set
 * together from a FileKey and recombined into a key on demand. relativeOutputPath takes that key's
 * path and getFileName to build a path relative to the download folder.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * With every auto-detect visibility set to NONE, Jackson ignores getters such as getKey and reads
 * or writes only annotated fields.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class RemoteObject extends ApiModel {
	/**
	 * Searches for "output/job_<word chars>/run<digits or dots>/..." running to the end of the
	 * string, in any case, and captures from "run" onward; find lets any prefix come before
	 * "output".
	 */
	private static final Pattern RELATIVE_OUTPUT_PATH = Pattern.compile("output/job_\\w+/(run[\\d.]+/.*)$", Pattern.CASE_INSENSITIVE);

	@JsonProperty("name")
	private String mFileName;

	@JsonProperty("storage")
	private StorageSettings mStorageSettings;

	@JsonProperty("pathParts")
	private RemotePath mRemotePath;

	@JsonProperty("isUploaded")
	private boolean mIsUploaded;

	@JsonProperty("decryptedSize")
	private Long mDecryptedSize;

	@JsonProperty("encodedEncryptionKey")
	private String mEncryptionKey;

	@JsonProperty("typeId")
	private RemoteObjectType mType;

	@JsonProperty("md5")
	private String mMd5Hash;

	/**
	 * WRITE_ONLY lets Jackson fill this field when reading JSON but leaves it out when writing
	 * JSON.
	 */
	@JsonProperty(value = "dateUploaded", access = JsonProperty.Access.WRITE_ONLY)
	private Date mDateUploaded;

	/**
	 * Sets both parts that getKey needs; getKey calls makeKey on the storage field, so it throws
	 * NullPointerException if storage was never set here or read from JSON.
	 */
	public RemoteObject withFileKey(FileKey fileKey) {
		mStorageSettings = fileKey.getStorage();
		mRemotePath = fileKey.getRemotePath();
		return this;
	}

	public RemoteObject withDecryptedSize(Long decryptedSize) {
		mDecryptedSize = decryptedSize;
		return this;
	}

	public RemoteObject withIsUploaded(boolean isUploaded) {
		mIsUploaded = isUploaded;
		return this;
	}

	public RemoteObject withFileName(String fileName) {
		mFileName = fileName;
		return this;
	}

	public RemoteObject withEncryptionKey(String encryptionKey) {
		mEncryptionKey = encryptionKey;
		return this;
	}

	public RemoteObject withType(RemoteObjectType type) {
		mType = type;
		return this;
	}

	public RemoteObject withMd5Hash(String hash) {
		mMd5Hash = hash;
		return this;
	}

	/**
	 * Builds a new key on each call from the current storage and path fields; nothing is cached.
	 */
	public FileKey getKey() {
		return mStorageSettings.makeKey(mRemotePath);
	}

	public boolean getIsUploaded() {
		return mIsUploaded;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getEncryptionKey() {
		return mEncryptionKey;
	}

	public RemoteObjectType getType() {
		return mType;
	}

	public Long getDecryptedSize() {
		return mDecryptedSize;
	}

	public String getMd5Hash() {
		return mMd5Hash;
	}

	public StorageSettings getStorage() {
		return mStorageSettings;
	}

	public Date getDateUploaded() {
		return mDateUploaded;
	}

	/**
	 * Determine the download path for this remoteObject.
	 *
	 * @return relative path to be used to calculate download path. may be full or partial path depending on the type.
	 * filename is always the right-most component. this method is used to pass a filename ONLY in the abc/def/ghi/file.tst format.
	 * if parent directories are omitted, they can be created by the caller.
	 */
	public String relativeOutputPath(boolean useRunSubdirectories) {
		// For example, a key path "a/output/job_X1/run2/sub/f.txt" matches, and group 1 becomes
		// "run2/sub/f.txt"; a path that does not match is used whole.
		String trimmedKey = getKey().getPath();
		Matcher m = RELATIVE_OUTPUT_PATH.matcher(trimmedKey);
		if (m.find()) {
			trimmedKey = m.group(1);
		}
		// getPath keeps the directory part with its trailing separator, so "run2/sub/f.txt" gives
		// "run2/sub/".
		String outputDirectory = FilenameUtils.getPath(trimmedKey);

		// Only a leading run segment is removed, so "run2/sub/" becomes "sub/" and "run1.3/"
		// becomes empty; a directory with no such prefix is left unchanged.
		if(!useRunSubdirectories) {
			// strip the run1/ off the front
			outputDirectory = outputDirectory.replaceFirst("^run[\\d.]+/", "");
		}

		// The last component is the stored file name, not the last segment of the key, and concat
		// normalizes the result, so "sub/" plus "f.txt" gives "sub/f.txt" with the system
		// separator.
		return FilenameUtils.concat(outputDirectory, getFileName());
	}
}
