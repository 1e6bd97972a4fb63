/*
 * Wraps a stream from key and IV bytes, giving a decrypting input stream or an encrypting output
 * stream.
 */
package com.lorbezo.platform.transfer.streams;

import java.io.InputStream;
import java.io.OutputStream;

public interface CipherStreamProvider {
  InputStream createDecryptStream(InputStream encryptedSource, byte[] encryptionKey, byte[] iv);

  OutputStream createEncryptStream(OutputStream decryptedSource, byte[] encryptionKey, byte[] iv);
}
