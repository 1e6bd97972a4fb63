/*
 * Wraps a base stream so that written plaintext is MD5-hashed, counted, encrypted with the
 * upload's key and IV, and counted again as ciphertext. Writes, flush and close all go to the hash
 * layer on top, and afterwards the two counters and the digest report plaintext size, ciphertext
 * size and the plaintext's MD5.
 */
package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.models.Upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.CountingOutputStream;

/**
 * Internally, written data passes through the following stack:
 * MD5 Calculation ==> Decrypted Counting Stream ==> Encryption Stream ==> Encrypted Counting Stream ==> Base Stream
 */

public class EncryptedUploadStream extends OutputStream {
  private final CountingOutputStream mEncryptedCounter;
  private final CountingOutputStream mDecryptedCounter;
  private final HashCalculatingOutputStream mHashCalculator;
  private final OutputStream mTopLevelStream;


  /**
   * Built bottom-up because each layer wraps the one below it; the encrypt stream comes from the
   * given provider.
   */
  public EncryptedUploadStream(Upload upload, CipherStreamProvider streamProvider, OutputStream baseStream) {
    mEncryptedCounter = new CountingOutputStream(baseStream);
    mDecryptedCounter = new CountingOutputStream(streamProvider.createEncryptStream(mEncryptedCounter, upload.getEncryptionKey(), upload
        .getIV()));
    mHashCalculator = HashCalculatingOutputStream.md5Stream(mDecryptedCounter);
    mTopLevelStream = mHashCalculator; // update this whenever more streams are added to the stack
  }

  @Override
  public void write(byte[] b) throws IOException {
    mTopLevelStream.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    mTopLevelStream.write(b, off, len);
  }

  @Override
  public void write(int b) throws IOException {
    mTopLevelStream.write(b);
  }

  @Override
  public void close() throws IOException {
    mTopLevelStream.close();
  }

  @Override
  public void flush() throws IOException {
    mTopLevelStream.flush();
  }

  public long decryptedByteCount() {
    return mDecryptedCounter.getByteCount();
  }

  /**
   * Counts only ciphertext the encrypt stream has already passed down, so it can trail the
   * plaintext count until close and may differ from it by padding.
   */
  public long encryptedByteCount() {
    return mEncryptedCounter.getByteCount();
  }

  public String md5HexDigest() {
    return mHashCalculator.hexDigest();
  }
}
