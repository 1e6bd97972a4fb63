package com.lorbezo.platform.transfer.models;

import com.lorbezo.platform.transfer.TransferException;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * A running digest of transferred content. Reading the digest does not reset it.
 */
public class ContentHash
{
  private final MessageDigest mDigest;

  public ContentHash(String algorithm) {
    try
    {
      this.mDigest = MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e)
    {
      // An unknown algorithm name fails here, at construction, rather than on first use.
      throw new TransferException(e);
    }
  }

  public void update(byte b) {
    mDigest.update(b);
  }

  public void update(byte[] b) {
    mDigest.update(b);
  }

  public void update(byte[] b, int off, int len) {
    mDigest.update(b, off, len);
  }

  public void update(InputStream in) throws IOException {
    // Reads to end of stream; the stream is not closed here.
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1) {
      mDigest.update(buffer, 0, n);
    }
  }

  /**
   * @return the lower-case hex digest of everything hashed so far; hashing can go on afterwards.
   */
  public String hexDigest() {
    try
    {
      // digest() resets the digest it is called on, so a clone is finalized and the running state
      // is kept.
      return Hex.encodeHexString(((MessageDigest) mDigest.clone()).digest());
    } catch (CloneNotSupportedException e)
    {
      throw new TransferException(e);
    }
  }
}
