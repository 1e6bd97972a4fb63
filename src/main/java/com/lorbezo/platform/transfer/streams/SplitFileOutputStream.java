/*
 * Splits everything written to it across numbered files in one directory, each holding at most
 * chunkSize bytes. A chunk file opens lazily once a byte arrives and the previous chunk is full,
 * and closing a chunk fires a SplitFileEvent with its MD5 to every registered listener. Earlier
 * chunks are reported as not last when the next one opens; close() reports the final chunk as
 * last.
 */
package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.TransferException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;

public class SplitFileOutputStream extends OutputStream {

  private File mDirectory;
  private String mName;
  private long mChunkSize;
  private MessageDigest mDigest;

  private int mCurrentChunk;
  private OutputStream mCurrentFile;
  private int mCurrentSize;
  private List<SplitFileListener> mListeners;

  public SplitFileOutputStream(File directory, long chunkSize) {
    this(directory, directory.getName(), chunkSize, null);
  }

  public SplitFileOutputStream(File directory, String name, long chunkSize) {
    this(directory, name, chunkSize, null);
  }

  /**
   * A missing directory is created; a path that is an existing file, or a failed mkdirs, is
   * rejected with IllegalArgumentException.
   */
  public SplitFileOutputStream(File directory, String name, long chunkSize, SplitFileListener listener) {
    if (directory == null) throw new IllegalArgumentException("directory cannot be null.");
    if (directory.isFile()) throw new IllegalArgumentException("directory argument needs to be a directory.");
    if (chunkSize <= 0) throw new IllegalArgumentException("chunkSize must be positive.");

    mDirectory = directory;
    if (!mDirectory.exists()) {
      if (!mDirectory.mkdirs())
        throw new IllegalArgumentException("Unable to create the directory " + mDirectory.getAbsolutePath());
    }

    try {
      mDigest = MessageDigest.getInstance("md5");
    } catch (NoSuchAlgorithmException e) {
      throw new TransferException(e);
    }

    mListeners = new ArrayList<SplitFileListener>();
    if (listener != null)
      mListeners.add(listener);

    mChunkSize = chunkSize;
    mName = name;
  }

  public void addSplitFileListener(SplitFileListener listener) {
    mListeners.add(listener);
  }

  public void removeSplitFileListener(SplitFileListener listener) {
    mListeners.remove(listener);
  }

  public int getSplitCount() {
    return mCurrentChunk;
  }

  @Override
  public void write(int b) throws IOException {
    // Opening the chunk here rather than in the constructor means a stream that receives no bytes
    // creates no file.
    if (mCurrentFile == null || mCurrentSize == mChunkSize) {
      nextChunk();
    }

    mCurrentFile.write(b);
    mDigest.update((byte)b);
    mCurrentSize += 1;
  }

  /**
   * Example with chunkSize 100: writing 250 bytes fills chunks 1 and 2 with 100 each and leaves 50
   * in chunk 3, firing events for chunks 1 and 2 as chunks 2 and 3 open.
   */
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    int bytesRemaining = len;
    int currentOffset = off;

    while (bytesRemaining > 0) {
      if (mCurrentFile == null || mCurrentSize == mChunkSize) {
        nextChunk();
      }

      int bytesToWrite = (int)Math.min(bytesRemaining, mChunkSize - mCurrentSize);
      mCurrentFile.write(b, currentOffset, bytesToWrite);
      mDigest.update(b, currentOffset, bytesToWrite);
      mCurrentSize += bytesToWrite;

      bytesRemaining -= bytesToWrite;
      currentOffset += bytesToWrite;
    }
  }

  @Override
  public void flush() throws IOException {
    if (mCurrentFile != null) mCurrentFile.flush();
  }

  /**
   * Closing with nothing written creates no file and fires no event.
   */
  @Override
  public void close() throws IOException {
    if (mCurrentFile != null) {
      closeChunk(true);
    }
  }

  private void nextChunk() throws IOException {
    if (mCurrentFile != null) closeChunk(false);

    mCurrentChunk++;
    mCurrentSize = 0;
    mCurrentFile = new BufferedOutputStream(new FileOutputStream(getChunkFile()));
  }

  /**
   * digest() also resets the MessageDigest, so each chunk's Base64 MD5 covers only that chunk's
   * bytes.
   */
  private void closeChunk(boolean isLast) throws IOException {
    mCurrentFile.close();
    String md5 = new String(Base64.encodeBase64(mDigest.digest()), Charsets.UTF_8);

    SplitFileEvent event = new SplitFileEvent(this, mCurrentChunk, getChunkFile(), md5, isLast);
    for(SplitFileListener listener : mListeners) {
      listener.splitFileCreated(event);
    }

    mCurrentFile = null;
  }

  /**
   * Files are named name.chunkNumber, for example data.3; the constructor without a name uses the
   * directory's own name.
   */
  private File getChunkFile() {
    return new File(mDirectory, String.format("%s.%d", mName, mCurrentChunk));
  }
}
