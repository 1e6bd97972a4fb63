/*
 * Builds encrypt and decrypt streams from the standard javax.crypto CipherInputStream and
 * CipherOutputStream, using a transformation string that defaults to AES in CBC mode with PKCS5
 * padding.
 */
package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.TransferException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JCECipherStreamProvider implements CipherStreamProvider {

  private final String mAlgorithm;

  public JCECipherStreamProvider() {
    this("AES/CBC/PKCS5Padding");
  }

  /**
   * The transformation string is not checked until a stream is requested.
   */
  public JCECipherStreamProvider(String algorithm) {
    mAlgorithm = algorithm;
  }

  @Override
  public InputStream createDecryptStream(InputStream encryptedSource, byte[] encryptionKey, byte[] iv) {
    Cipher cipher = getCipher(mAlgorithm, Cipher.DECRYPT_MODE, iv, encryptionKey);
    return new javax.crypto.CipherInputStream(encryptedSource, cipher);
  }

  @Override
  public OutputStream createEncryptStream(OutputStream decryptedSource, byte[] encryptionKey, byte[] iv) {
    Cipher cipher = getCipher(mAlgorithm, Cipher.ENCRYPT_MODE, iv, encryptionKey);
    return new javax.crypto.CipherOutputStream(decryptedSource, cipher);
  }

  /**
   * The key bytes are wrapped as an AES key whatever the transformation, and a null IV initializes
   * without parameters. Any GeneralSecurityException, such as an unknown transformation, a bad key
   * length or an unusable IV, is rethrown as the unchecked TransferException.
   */
  private Cipher getCipher(String algorithm, int mode, byte[] iv, byte[] encryptionKey) {
    try {
      Cipher cipher = Cipher.getInstance(algorithm);
      SecretKeySpec k = new SecretKeySpec(encryptionKey, "AES");
      if (iv != null)
        cipher.init(mode, k, new IvParameterSpec(iv));
      else
        cipher.init(mode, k);
      return cipher;
    } catch (GeneralSecurityException e) {
      throw new TransferException(e);
    }
  }
}
