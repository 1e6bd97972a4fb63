/*
 * Supplies encrypt and decrypt streams built on this package's own CipherInputStream and
 * CipherOutputStream, each around a Cipher made by EncryptionHelper.
 */
package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.EncryptionHelper;

import java.io.InputStream;
import java.io.OutputStream;

public class BouncyCastleCipherStreamProvider implements CipherStreamProvider {
  public BouncyCastleCipherStreamProvider() {
  }

  @Override
  public InputStream createDecryptStream(InputStream encryptedSource,
      byte[] encryptionKey, byte[] iv) {
    // The first createCipher argument selects direction: false here for decryption, true below for
    // encryption.
    return new CipherInputStream(encryptedSource, EncryptionHelper.createCipher(false,
        encryptionKey, iv));
  }

  @Override
  public OutputStream createEncryptStream(OutputStream decryptedSource,
      byte[] encryptionKey, byte[] iv) {
    return new CipherOutputStream(decryptedSource, EncryptionHelper.createCipher(true, encryptionKey,
        iv));
  }
}
