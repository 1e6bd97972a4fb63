/*
 * Callback for one line of process output. composeWith returns a handler that passes each line to
 * this handler first and then to the other.
 */
package com.lorbezo.platform.util;

public interface OutputLineHandler {
  void handle(ProcessOutput.Line line);

  default OutputLineHandler composeWith(OutputLineHandler other) {
    return (line) -> {
      handle(line);
      other.handle(line);
    };
  }
}
