/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.lorbezo.platform.client.api.model;

public class NoSuchQueueException extends Exception {

  public NoSuchQueueException(String aMessage) {
    super(aMessage);
  }
}
