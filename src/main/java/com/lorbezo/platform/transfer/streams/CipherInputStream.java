/*
 * Runs reads through a padded buffered block cipher using the Bouncy Castle stream, and adds no
 * behaviour of its own.
 */
package com.lorbezo.platform.transfer.streams;

import java.io.InputStream;

import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

public class CipherInputStream extends org.bouncycastle.crypto.io.CipherInputStream {
  public CipherInputStream(InputStream in, PaddedBufferedBlockCipher cipher) {
    super(in, cipher);
  }
}
