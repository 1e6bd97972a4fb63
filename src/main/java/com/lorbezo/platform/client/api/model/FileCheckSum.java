/*
 * Pairs a hash function name with a file hash. It is built only through the md5 and sha512
 * factories, or by JSON deserialization through the private no-arg constructor.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public final class FileCheckSum extends ApiModel
{
	/**
	 * Stores the given hash as it is, with no check on its format or length.
	 */
	public static FileCheckSum md5(String hash) {
		return new FileCheckSum("md5", hash);
	}

	public static FileCheckSum sha512(String hash) {
		return new FileCheckSum("sha512", hash);
	}

	@JsonProperty("hashFunction")
	private String mHashFunctionName;

	@JsonProperty("fileHash")
	private String mFileHash;

	private FileCheckSum(String hashFunctionName, String fileHash) {
		super();

		mHashFunctionName = hashFunctionName;
		mFileHash = fileHash;
	}

	/** constructor available for JSON serialization frameworks */
	private FileCheckSum() {
		super();
	}

	public String getHashFunctionName() {
		return mHashFunctionName;
	}

	public String getFileHash() {
		return mFileHash;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		FileCheckSum that = (FileCheckSum) o;
		// Compares the function name directly, so it must be non-null, which both factories
		// ensure. The hash itself may be null.
		return mHashFunctionName.equals(that.mHashFunctionName) &&
				Objects.equals(mFileHash, that.mFileHash);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mHashFunctionName, mFileHash);
	}

	@Override
	public String toString() {
		return "FileCheckSum{" +
				"mHashFunctionName='" + mHashFunctionName + '\'' +
				", mFileHash='" + mFileHash + '\'' +
				'}';
	}
}
