package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.models.Download;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.ProxyOutputStream;

/**
 * Saves download progress each time written bytes cross a part boundary, so a resumed download
 * restarts at the last finished part.
 */
public class DownloadStateOutputStream extends ProxyOutputStream {

  private Download mDownload;
  private CipherBlockMap mCipherBlocks;
  private long mCurrentPos;
  private long mPartLength;
  private long mCurrentPart;

  public DownloadStateOutputStream(OutputStream out, Download download, CipherBlockMap cipherBlocks) {
    super(out);
    mDownload = download;
    mCurrentPos = mDownload.getTempDecryptedBytesFinalized();
    mPartLength = mDownload.getPartLength();
    mCurrentPart = mCurrentPos / mPartLength;
    mCipherBlocks = cipherBlocks;
  }

  @Override
  protected void afterWrite(int n) throws IOException {
    mCurrentPos += n;
    long newPart = mCurrentPos / mPartLength;
    // If one write crosses several boundaries, only the last is saved. For example, with part
    // length 100 at position 90, writing 230 bytes saves 300.
    if (newPart > mCurrentPart) {
      mCurrentPart = newPart;
      long partPosition = mCurrentPart * mPartLength;

      // Flush any data that exists in the cipher
      // The CipherOutputStream buffers internally so we need to make sure
      // we flush everything before we can record the cipher block
      flush();
      mDownload.setTempDecryptedBytesFinalized(partPosition);
      // Looked up by the boundary's absolute position, the key under which
      // CipherBlockRecordingInputStream stores blocks.
      mDownload.setLastEncryptedBlock(mCipherBlocks.get(partPosition));
      mDownload.save();
    }
  }
}
