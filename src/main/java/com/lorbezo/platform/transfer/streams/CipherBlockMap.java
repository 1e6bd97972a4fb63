package com.lorbezo.platform.transfer.streams;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Maps an encrypted stream offset at a part boundary to the cipher block that ends there.
 */
public class CipherBlockMap {
  /**
   * Block size is stored for callers. Nothing here checks the byte[] length against it.
   */
  private final int mBlockSize;
  /**
   * A concurrent map, so put and get may be called from different threads without extra locking. A
   * second put at the same position replaces the first. The array is stored as given.
   */
  private final ConcurrentMap<Long, byte[]> mBlocks = new ConcurrentHashMap<Long, byte[]>();

  public CipherBlockMap(int blockSize) {
    mBlockSize = blockSize;
  }

  public int getBlockSize() {
    return mBlockSize;
  }

  public void put(long position, byte[] block) {
    mBlocks.put(position, block);
  }

  /**
   * Null when no block was recorded at that position.
   */
  public byte[] get(long position) {
    return mBlocks.get(position);
  }
}
