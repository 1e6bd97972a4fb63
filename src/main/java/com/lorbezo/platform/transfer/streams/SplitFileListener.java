/*
 * Callback invoked for each split chunk file after it is closed.
 */
package com.lorbezo.platform.transfer.streams;

import java.util.EventListener;

public interface SplitFileListener extends EventListener {
  void splitFileCreated(SplitFileEvent event);
}
