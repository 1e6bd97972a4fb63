/*
 * Merges a process's standard output and standard error into one sequence of lines, taken in the
 * order they arrive. The constructor starts one reader thread per stream. Each thread puts lines
 * into a shared queue, tagged with their source and a per-stream line number, and finishes with an
 * end marker whose text is null. nextLine blocks on the queue and drops end markers while counting
 * down the active streams. It returns null once both streams have ended.
 */
package com.lorbezo.platform.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessOutput {
  private static final Logger LOG = LoggerFactory.getLogger(ProcessOutput.class);
  private BlockingQueue<Line> mQueue;
  /**
   * The number of streams whose end marker nextLine has not yet taken. When it reaches zero,
   * nextLine returns null without blocking.
   */
  private int mActiveStreams;
  private List<Thread> mOutputReaders;

  public enum Source {
    STDOUT,
    STDERR
  }

  public static class Line {
    private final Source mSource;
    private final String mLine;
    private final int mLineNumber;

    public Line(Source source, String line, int lineNumber) {
      mSource = source;
      mLine = line;
      mLineNumber = lineNumber;
    }

    public String getLine() {
      return mLine;
    }

    public Source getSource() {
      return mSource;
    }

    public int getLineNumber() {
      return mLineNumber;
    }

    /**
     * Real lines are never null, because the reader loop stops at the first null from readLine, so
     * null text is a safe end marker.
     */
    private boolean isEOS() {
      return mLine == null;
    }

    @Override
    public String toString() {
      return mLine;
    }
  }

  /**
   * Reads lines from a stream into the queue, followed by an end-of-stream marker.
   */
  private static class ProcessOutputReader implements Runnable {
    private Source mSource;
    private InputStream mStream;
    private BlockingQueue<Line> mLineQueue;

    ProcessOutputReader(Source source, InputStream s, BlockingQueue<Line> queue) {
      mSource = source;
      mStream = s;
      mLineQueue = queue;
    }

    @Override
    public void run() {
      try {
        // InputStreamReader decodes with the platform default charset.
        InputStreamReader isr = new InputStreamReader(mStream);
        BufferedReader br = new BufferedReader(isr);
        String lineout;
        // Numbering starts at 0 and counts lines of this stream only.
        int lineNumber = 0;
        try {
          while ((lineout = br.readLine()) != null) {
            mLineQueue.put(new Line(mSource, lineout, lineNumber));
            ++lineNumber;
          }
        } catch (IOException e) {
          LOG.error("Failed to read process output", e);
        } finally {
          // The end marker is queued in finally so that it still arrives after an IOException.
          // Without it, nextLine would wait forever for this stream. Its number equals the count
          // of lines read.
          mLineQueue.put(new Line(mSource, null, lineNumber));
        }
      } catch (InterruptedException e) {
        // run cannot throw InterruptedException, so the thread's interrupt flag is set again
        // instead.
        Thread.currentThread().interrupt();
      }
    }
  }

  public ProcessOutput(Process p) {
    this(p.getInputStream(), p.getErrorStream());
  }

  public ProcessOutput(InputStream out, InputStream err) {
    mQueue = new LinkedBlockingQueue<>();
    mOutputReaders = Arrays.asList(new Thread(new ProcessOutputReader(Source.STDOUT, out, mQueue))
      , new Thread(new ProcessOutputReader(Source.STDERR, err, mQueue)));
    for (Thread t : mOutputReaders) {
      t.start();
    }
    // Set after both threads are started; its value is 2.
    mActiveStreams = mOutputReaders.size();
  }

  public Line nextLine() throws InterruptedException {
    Line next = null;
    try {
      while (mActiveStreams > 0 && next == null) {
        // Blocks until either reader queues a line or an end marker.
        next = mQueue.take();
        if (next.isEOS()) {
          --mActiveStreams;
          next = null;
        }
      }
      return next;
    } catch (InterruptedException e) {
      // When the caller is interrupted, both readers are interrupted too before the exception is
      // rethrown.
      for (Thread t : mOutputReaders) {
        t.interrupt();
      }
      throw e;
    }
  }
}
