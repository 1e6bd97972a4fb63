/*
 * Runs written bytes through a padded buffered block cipher using the Bouncy Castle stream, and
 * adds no behaviour.
 */
package com.lorbezo.platform.transfer.streams;

import java.io.OutputStream;

import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

public class CipherOutputStream extends org.bouncycastle.crypto.io.CipherOutputStream {
  public CipherOutputStream(OutputStream out, PaddedBufferedBlockCipher cipher) {
    super(out, cipher);
  }
}
