/*
 * TransferException raised once several transferred parts have failed. It keeps every cause and
 * writes each cause's full stack trace into the message.
 */
package com.lorbezo.platform.transfer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartTransferFailureException extends TransferException {
    private static final long serialVersionUID = 1L;

    private final List<Throwable> mErrors;

    public PartTransferFailureException(List<Throwable> errors) {
        // formatMessage is static because it runs inside the super call, before any field of this
        // object is set.
        super(formatMessage(errors));
        // Copies the list, so the caller's later edits do not reach getErrors.
        mErrors = new ArrayList<>(errors);
    }

    public List<Throwable> getErrors() {
        return Collections.unmodifiableList(mErrors);
    }

    /**
     * For two errors, the result is "2 part(s) failed while being transferred:" followed by "1) "
     * and the first stack trace, then "2) " and the second, each on its own line.
     */
    private static String formatMessage(List<Throwable> errors) {
        StringBuilder message = new StringBuilder();
        message.append(errors.size()).append(" part(s) failed while being transferred:\n");
        int errorNum = 1;
        for (Throwable t : errors) {
            StringWriter errorWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(errorWriter);
            t.printStackTrace(writer);
            writer.close();
            message.append(errorNum).append(") ").append(errorWriter).append('\n');
            errorNum++;
        }

        return message.toString();
    }
}
