/*
 * Feeds every written byte to a ContentHash before passing it unchanged to the wrapped stream, so
 * the digest covers exactly the bytes sent on.
 */
package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.models.ContentHash;

import java.io.IOException;
import java.io.OutputStream;

public class HashCalculatingOutputStream extends OutputStream {
  private final OutputStream mWrappedStream;
  private final ContentHash mContentHash;

  public HashCalculatingOutputStream(OutputStream wrapped, ContentHash contentHash) {
    mWrappedStream = wrapped;
    mContentHash = contentHash;
  }

  public static HashCalculatingOutputStream md5Stream(OutputStream wrapped) {
    return new HashCalculatingOutputStream(wrapped, new ContentHash("MD5"));
  }

  @Override
  public void write(int b) throws IOException {
    // Only the low eight bits of b are hashed, matching what OutputStream.write(int) writes.
    mContentHash.update((byte)b);
    mWrappedStream.write(b);
  }

  @Override
  public void write(byte[] b) throws IOException {
    mContentHash.update(b);
    mWrappedStream.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    mContentHash.update(b, off, len);
    mWrappedStream.write(b, off, len);
  }

  /**
   * Flush and close leave the hash state untouched.
   */
  @Override
  public void flush() throws IOException {
    mWrappedStream.flush();
  }

  @Override
  public void close() throws IOException {
    mWrappedStream.close();
  }

  public String hexDigest() {
    return mContentHash.hexDigest();
  }
}
