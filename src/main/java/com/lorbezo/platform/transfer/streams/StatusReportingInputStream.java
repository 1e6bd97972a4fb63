/*
 * ProxyInputStream passes afterRead each read's byte count, or -1 at the end of the stream. Only
 * positive counts are added to the status.
 */
package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.models.DownloadStatus;

import java.io.InputStream;

import org.apache.commons.io.input.ProxyInputStream;

/**
 * Reports every byte read to the download's status as decrypted progress.
 */
public class StatusReportingInputStream extends ProxyInputStream {
  private final DownloadStatus mStatus;

  public StatusReportingInputStream(InputStream in, DownloadStatus status) {
    super(in);
    mStatus = status;
  }

  @Override
  protected void afterRead(int n) {
    if (n > 0) {
      mStatus.addBytesDecrypted(n);
    }
  }
}
