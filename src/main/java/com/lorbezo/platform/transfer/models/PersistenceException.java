package com.lorbezo.platform.transfer.models;

import com.lorbezo.platform.transfer.TransferException;

/**
 * Thrown when a {@link PropertiesModel} cannot be loaded or saved.
 */
public class PersistenceException extends TransferException
{
  private static final long serialVersionUID = 1L;

  /**
   * Wraps the IOException raised while reading or writing a properties file.
   */
  public PersistenceException(Throwable cause) {
    super(cause);
  }
}
