package com.lorbezo.platform.transfer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.ExecutorService;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.ProxyInputStream;

public final class InputOutputPipe extends ProxyInputStream {
    private volatile Exception mException = null;

    private InputOutputPipe(final PipedInputStream inputStream) {
        super(inputStream);
    }

    /**
     * Connects a producer to a input stream abstraction
     * @param executorService the executors that will drive the piping logic
     * @param producer the producer that will generate all content for the stream
     * @return an input stream that can be read using consumer logic
     * @throws IOException if there is an error at the time the pipe is established
     */
    public static InputOutputPipe connect(ExecutorService executorService, final Producer producer) throws IOException {
        // The buffer is 1 MiB. The producer blocks when it is full until the reader consumes data.
        final PipedInputStream inputStream = new PipedInputStream(1048576);
        final PipedOutputStream outputStream = new PipedOutputStream(inputStream);
        final InputOutputPipe pipe = new InputOutputPipe(inputStream);

        // The producer must run on a thread other than the reader's, because piped streams can
        // deadlock when one thread does both.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    producer.generateContent(outputStream);
                } catch (Exception e) {
                    // This is recorded before the finally block closes the stream, so the reader
                    // sees it at the latest when it reaches end of stream.
                    pipe.mException = e;
                } finally {
                    IOUtils.closeQuietly(outputStream);
                }
            }
        });

        return pipe;
    }

    @Override
    protected void afterRead(int n) throws IOException {
        // This also runs on the end-of-stream read (n = -1), so a failed producer is reported
        // instead of a clean end.
        throwExceptionIfPresent();
    }

    // rethrows a failure of the producer on the reading side
    private void throwExceptionIfPresent() throws IOException {
        // An interruption keeps its type, but only its message is carried over.
        if (mException instanceof InterruptedIOException) {
            throw new InterruptedIOException(mException.getMessage());
        }
        if (mException != null) {
            throw new IOException(mException);
        }
    }

    public static interface Producer {
        void generateContent(OutputStream output) throws Exception;
    }
}
