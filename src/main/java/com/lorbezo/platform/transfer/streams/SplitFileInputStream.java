/*
 * Both read methods loop through nextStreamIfNeeded, which opens a buffered stream on the next
 * file. A -1 from the current file closes it and moves on, so empty files are skipped. The stream
 * returns -1 only once the iterator has run out.
 */
package com.lorbezo.platform.transfer.streams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Reads the given files one after the other as one stream. The next file is only taken from
 * the iterator once the current one is exhausted.
 */
public class SplitFileInputStream extends InputStream {
  private final Iterator<File> mFiles;
  private InputStream mCurrent;

  public SplitFileInputStream(Iterator<File> files) {
    mFiles = files;
  }

  @Override
  public int read() throws IOException {
    while (nextStreamIfNeeded()) {
      int b = mCurrent.read();
      if (b != -1) {
        return b;
      }
      closeCurrent();
    }
    return -1;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Returns 0 before any file is opened, as InputStream requires when len is 0.
    if (len == 0) {
      return 0;
    }
    while (nextStreamIfNeeded()) {
      // One call never spans two files, so near the end of a file it can return fewer bytes than
      // len.
      int n = mCurrent.read(b, off, len);
      if (n != -1) {
        return n;
      }
      closeCurrent();
    }
    return -1;
  }

  @Override
  public void close() throws IOException {
    closeCurrent();
  }

  private boolean nextStreamIfNeeded() throws IOException {
    if (mCurrent == null) {
      if (!mFiles.hasNext()) {
        return false;
      }
      mCurrent = new BufferedInputStream(new FileInputStream(mFiles.next()));
    }
    return true;
  }

  private void closeCurrent() throws IOException {
    if (mCurrent != null) {
      try {
        mCurrent.close();
      } finally {
        // The field is cleared in finally, so even a failed close leaves the next read to open the
        // following file.
        mCurrent = null;
      }
    }
  }
}
