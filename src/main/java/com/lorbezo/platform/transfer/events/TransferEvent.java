package com.lorbezo.platform.transfer.events;

import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.RemotePath;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;

import java.util.EventObject;

/**
 * An event that is raised to notify listeners when a transfer action occurs.
 * Transfer actions include one-off file uploads or downloads as well as bulk
 * transfers.
 */
public class TransferEvent extends EventObject {

  /**
   * EventObject is Serializable, so this class is too; the fixed id keeps the serialized form
   * stable until its fields change incompatibly.
   */
  private static final long serialVersionUID = 1L;

  /* Identifier of the transfer action. Many files can share the same transfer
   * ID when they are transferred as part of a single bulk transfer.
   */
  private final String mTransferID;

  /* Descriptor for the file being transferred. */
  private final FileKey mKey;

  /**
   * Constructs a new {@link TransferEvent}. The transfer ID is also used as the
   * event source.
   * 
   * @param transferID     An ID for this transfer action. Many files can be
   *                         uploaded and downloaded as part of a single
   *                         transfer action.
   * @param key            A object that describes the storage backend and the
   *                         path of the file.
   */
  public TransferEvent(String transferID, FileKey key) {
    // The transfer ID doubles as the event source; EventObject rejects a null source, so a null
    // transfer ID fails here with IllegalArgumentException.
    super(transferID);

    this.mTransferID = transferID;
    this.mKey = key;
  }

  /**
   * The transfer ID. It can be used to detect which files are being
   * transferred as part of a single coordinated bulk transfer.
   * 
   * @return the transfer ID.
   */
  public String getTransferID() {
    return mTransferID;
  }

  /**
   * @return The unique identifier for the file being transferred.
   */
  public FileKey getKey() {
    return mKey;
  }

  /**
   * Which backend is being used. Examples: S3, Azure, GCS, IBM.
   * 
   * @return The type of storage backend.
   */
  public BackendType getBackendType() {
    // The backend getters all read through the key, so a null key is not caught by the constructor
    // and only fails when one of them is called.
    return mKey.getBackendType();
  }

  /**
   * Lookup key for the settings used by the backend storage provider being used
   * to transfer files.
   * 
   * @return the storage settings ID.
   */
  public StorageSettingsId getStorageId() {
    return mKey.getStorageId();
  }

  /**
   * Settings used to access the storage backend.
   * 
   * @return the storage settings.
   */
  public StorageSettings getStorageSettings() {
    return mKey.getStorage();
  }

  /**
   * Path of a file within a storage backend. Always consists of a logical
   * container name and a path name. i.e. folder/subfolder/file.
   * 
   * @return A path of a file within a storage backend.
   */
  public RemotePath getPath() {
    return mKey.getRemotePath();
  }
}
