/*
 * Passes reads through unchanged while recording, for each part boundary crossed, the block-size
 * bytes just before that boundary into a CipherBlockMap keyed by the boundary's absolute offset.
 * The position starts at the given start and advances by each read's length, and a deque keeps the
 * most recent block of bytes so that a block straddling two reads can be rebuilt.
 */
package com.lorbezo.platform.transfer.streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public class CipherBlockRecordingInputStream extends FilterInputStream {
  private CipherBlockMap mCipherBlocks;
  private byte[] mOneByte = new byte[1];
  private long mCurrentPos;
  private long mPartLength;
  private ArrayDeque<Byte> mPreviousBytes;

  public CipherBlockRecordingInputStream(InputStream in, long start,
      long partLength, CipherBlockMap cipherBlocks) {
    super(in);
    mCurrentPos = start;
    mPartLength = partLength;
    mCipherBlocks = cipherBlocks;
    mPreviousBytes = new ArrayDeque<Byte>(cipherBlocks.getBlockSize());
  }

  @Override
  public int read() throws IOException {
    int result;
    result = super.read();

    if (result != -1) {
      //Write to a buffer
      mOneByte[0] = (byte)result;
      addBytesRead(mOneByte, 0, 1);
    }

    return result;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int bytesRead = super.read(b, off, len);
    if (bytesRead != -1)
      addBytesRead(b, off, bytesRead);
    return bytesRead;
  }

  /**
   * Example with part length 100 and block size 16: at position 90 a 20-byte read puts the
   * boundary at index 10, so six bytes (positions 84 to 89) come from the deque's tail, ten come
   * from the buffer, and the block is stored under key 100.
   */
  private void addBytesRead(byte[] b, int off, int len) {
    // Start with the first part boundary after the current position
    long nextPartNumber = mCurrentPos/mPartLength + 1;
    int index;
    while ((index = nextPartIndex(nextPartNumber)) <= len) {
      byte[] cipherText = new byte[mCipherBlocks.getBlockSize()];
      int sourceStartIndex = index - mCipherBlocks.getBlockSize();
      int destPos = 0;

      // See if we have to go back in the buffer
      if (sourceStartIndex < 0) {
        destPos = -sourceStartIndex;
        for(int i = destPos - 1; i >= 0; i--) {
          cipherText[i] = mPreviousBytes.removeLast();
        }
        sourceStartIndex = 0;
      }

      System.arraycopy(b, off + sourceStartIndex, cipherText, destPos, mCipherBlocks.getBlockSize() - destPos);
      mCipherBlocks.put(nextPartNumber * mPartLength, cipherText);
      nextPartNumber++;
    }

    // Only the last min(len, block size) bytes can belong to a later straddling block, so only
    // those are kept.
    mCurrentPos += len;
    int appendLength = Math.min(len, mCipherBlocks.getBlockSize());
    int appendOffset = off + len - appendLength;
    appendBytes(b, appendOffset, appendLength);
  }

  private int nextPartIndex(long nextPartNumber) {
    return (int) (nextPartNumber * mPartLength - mCurrentPos);
  }

  private void appendBytes(byte[] b, int off, int len) {
    for(int i = 0 ; i < len; i++) {
      while (mPreviousBytes.size() >= mCipherBlocks.getBlockSize()) {
        mPreviousBytes.removeFirst();
      }

      mPreviousBytes.add(b[off + i]);
    }
  }
}
