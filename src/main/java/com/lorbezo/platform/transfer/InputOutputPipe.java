package com.lorbezo.platform.transfer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.ExecutorService;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.ProxyInputStream;

/**
 * An input stream fed through a pipe by a producer running on another thread
 */
public final class InputOutputPipe extends ProxyInputStream {

    // Initial size the pipe will hold before blocking
    private static final int PIPE_SIZE = 1024 * 1024;

    /**
     * Produces data to be consumed by the pipe
     */
    public interface Producer {
        void generateContent(OutputStream out) throws Exception;
    }

    /**
     * Volatile because the producer thread writes it and the reading thread checks it.
     */
    private volatile Exception mException = null;

    private InputOutputPipe(PipedInputStream inputStream) {
        super(inputStream);
    }

    /**
     * Connect a pipe, providing its contents with content produced by {@code producer}.
     *
     * @param executorService used to execute the {@code producer}
     * @param producer  produces the contents into a stream
     * @return the stream reading what the producer writes
     * @throws java.io.IOException if the pipe streams cannot be created
     */
    public static InputOutputPipe connect(ExecutorService executorService, final Producer producer) throws IOException {
        // 1 MB pipe
        final PipedInputStream inputStream = new PipedInputStream(PIPE_SIZE);
        final PipedOutputStream outputStream = new PipedOutputStream(inputStream);
        final InputOutputPipe pipe = new InputOutputPipe(inputStream);

        // will close upstream gracefully (exception or not)
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    producer.generateContent(outputStream);
                } catch (Exception e) {
                    // Stored before the output is closed in finally. By the time the reader sees
                    // end of stream, the failure is already visible.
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
        // Checked after every read, including end of stream, so a producer failure becomes an
        // IOException instead of a clean end.
        throwExceptionIfPresent();
    }

    private void throwExceptionIfPresent() throws IOException {
        // Kept as InterruptedIOException so callers can tell an interruption apart. Only the
        // message is carried over, not the cause.
        if (mException instanceof InterruptedIOException) {
            throw new InterruptedIOException(mException.getMessage());
        }

        if (mException != null) {
            throw new IOException(mException);
        }
    }
}
