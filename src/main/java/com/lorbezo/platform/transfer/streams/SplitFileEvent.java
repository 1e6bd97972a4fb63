/*
 * Event describing one finished split chunk: its file, its MD5, its index and whether it was the
 * final chunk.
 */
package com.lorbezo.platform.transfer.streams;

import java.io.File;
import java.util.EventObject;

public class SplitFileEvent extends EventObject {
  private static final long serialVersionUID = 1L;
  private File mSplitFile;
  private String mHash;
  private int mChunk;
  private boolean mIsLast;

  /**
   * As SplitFileOutputStream fires it, splitNumber starts at 1 and md5Hash is Base64-encoded
   * rather than hex.
   */
  public SplitFileEvent(SplitFileOutputStream source, int splitNumber, File splitFile, String md5Hash, boolean isLast) {
    super(source);
    mSplitFile = splitFile;
    mHash = md5Hash;
    mChunk = splitNumber;
    mIsLast = isLast;
  }

  public boolean isLast() {
    return mIsLast;
  }

  public int getIndex() {
    return mChunk;
  }

  public File getSplitFile() {
    return mSplitFile;
  }

  public String getMD5Hash() {
    return mHash;
  }
}
