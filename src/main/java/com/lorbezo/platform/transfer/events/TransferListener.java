package com.lorbezo.platform.transfer.events;

import java.util.EventListener;

/**
 * A listener for transfer actions.
 * <p>
 * Clients use listener to get notified when a single file upload/download is
 * starting/finished as well.
 */
public interface TransferListener extends EventListener {
  /**
   * A empty No-op transfer listener.
   */
  public static TransferListener NOOP = new TransferListener() {
    // Interface fields are implicitly static and final, so this shared do-nothing instance cannot
    // be reassigned and can stand in wherever a listener is required.
    @Override
    public void uploadStarted(TransferEvent event) {
    }

    @Override
    public void uploadFinished(TransferEvent event) {
    }

    @Override
    public void downloadStarted(TransferEvent event) {
    }

    @Override
    public void downloadFinished(TransferEvent event) {
    }
  };

  /**
   * Called just before a file is uploaded.
   * 
   * @param event The TransferEvent which is commonly a file for a given
   *              transferID.
   */
  void uploadStarted(TransferEvent event);

  /**
   * Called just after a file finished uploading.
   * 
   * @param event The TransferEvent which is commonly a file for a given
   *              transferID.
   */
  void uploadFinished(TransferEvent event);

  /**
   * Called just before a file is downloaded.
   * 
   * @param event The TransferEvent which is commonly a file for a given
   *              transferID.
   */
  void downloadStarted(TransferEvent event);

  /**
   * Called just after a file finished downloading.
   * 
   * @param event The TransferEvent which is commonly a file for a given
   *              transferID.
   */
  void downloadFinished(TransferEvent event);
}
