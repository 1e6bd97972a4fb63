/*
 * Splits a byte stream into numbered in-memory chunks of at most chunkSize bytes and hands each
 * finished chunk to every registered listener as an event. The event carries the chunk number, its
 * target file, a Base64 MD5 hash of that chunk alone, and its length. A full buffer is handed off
 * only when the next byte arrives, and close hands off the remainder flagged as last. If a
 * listener throws, the buffer is dropped and later writes are logged and ignored.
 */
package com.lorbezo.platform.transfer.streams;

import com.lorbezo.platform.transfer.TransferException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;
import org.apache.http.util.ByteArrayBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplitFileOutputStream extends OutputStream {

	/* Instance Variables */
	private static final Logger LOG = LoggerFactory.getLogger(SplitFileOutputStream.class);

	private final File mDirectory;
	private final String mName;
	private final int mChunkSize;
	private final MessageDigest mDigest; // Digest for storing the hash. Reset
											// for each chunk
	private int mCurrentChunk;
	/**
	 * Holds the current chunk's bytes; it is set to null once a listener fails, and every method
	 * checks this to detect the failed state.
	 */
	private ByteArrayBuffer mBuffer;
	private List<SplitFileListener> mListeners;

	public SplitFileOutputStream(File directory, int chunkSize) {
		this(directory, directory.getName(), chunkSize, null);
	}

	public SplitFileOutputStream(File directory, String name, int chunkSize) {
		this(directory, name, chunkSize, null);
	}

	public SplitFileOutputStream(File directory, String name, int chunkSize, SplitFileListener listener) {
		if (directory == null) {
			throw new IllegalArgumentException("directory cannot be null.");
		}
		if (directory.isFile()) {
			throw new IllegalArgumentException("directory argument needs to be a directory.");
		}
		if (chunkSize < 0) {
			throw new IllegalArgumentException("chunkSize must be positive.");
		}

		mDirectory = directory;

		try {
			mDigest = MessageDigest.getInstance("md5");
		} catch (NoSuchAlgorithmException e) {
			throw new TransferException(e);
		}

		mListeners = new ArrayList<SplitFileListener>();

		if (listener != null) {
			mListeners.add(listener);
		}

		mChunkSize = chunkSize;
		mBuffer = new ByteArrayBuffer(chunkSize);
		mName = name;
	}

	public void addSplitFileListener(SplitFileListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void write(int b) throws IOException {
		if (mBuffer != null) {
			// Chunk numbers start at 1 because the first write finds counter 0 and an empty
			// buffer, so nextChunk only increments it. Full chunks are flushed lazily: with
			// chunkSize 4 and 8 bytes written, chunk 2 waits for close and is marked last.
			if (mCurrentChunk == 0 || (mBuffer.length() == mChunkSize)) {
				// This is the first chunk or previous chunk was full
				nextChunk();
			}
			mBuffer.append(b);
			mDigest.update((byte) b);
		} else {
			LOG.warn("Output stream has already failed. Ignoring write operation.");
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (mBuffer != null) {
			int bytesLeftToWrite = len;
			int offset = off;
			while (bytesLeftToWrite > 0) {

				if (mCurrentChunk == 0 || (mBuffer.length() == mChunkSize)) {
					// This is the first chunk or previous chunk was full
					nextChunk();
				}

				// Fills only the room left in this chunk, e.g. chunkSize 4, 3 bytes buffered, len
				// 6: 1 byte goes into chunk 1, 4 into chunk 2 and 1 into chunk 3.
				int numberOfBytesToWrite = Math.min(bytesLeftToWrite, mChunkSize - mBuffer.length());

				mBuffer.append(b, offset, numberOfBytesToWrite);
				mDigest.update(b, offset, numberOfBytesToWrite);

				bytesLeftToWrite -= numberOfBytesToWrite;
				offset += numberOfBytesToWrite;
			}
		} else {
			LOG.warn("Output stream has already failed. Ignoring write operation.");
		}
	}

	@Override
	public void flush() throws IOException {

	}

	/**
	 * If nothing is buffered, for example when no bytes were written, no event fires.
	 */
	@Override
	public void close() throws IOException {
		// Write out what's left
		closeChunk(true);
	}
	
	/**
	 * A listener can call this while handling an event, because the buffer is cleared only after
	 * all listeners return.
	 */
	public void writeBufferToDisk() throws IOException {
		try (OutputStream os = new FileOutputStream(getChunkFile())) {
			os.write(mBuffer.buffer(), 0, mBuffer.length());
			os.flush();
		}
	}
	
	private void nextChunk() throws IOException {
		if (mBuffer != null) {
			if (!mBuffer.isEmpty()) {
				// Only write out chunk if buffer contains something
				closeChunk(false);
			}
			mCurrentChunk++;
		} else {
			LOG.warn("Output stream has already failed, ignoring next chunk");
		}
	}

	private void closeChunk(final boolean isLastChunk) throws IOException {
		if (mBuffer != null) {
			if (!mBuffer.isEmpty()) {
				// Only write out chunk if buffer contains something
				createSplitFileEvent(isLastChunk);
			}
			// Clearing after the event lets listeners read the chunk through copyBuffer or
			// writeBufferToDisk.
			mBuffer.clear();
		} else {
			LOG.warn("Output stream has already failed, ignoring close chunk");
		}
	}

	public byte[] copyBuffer() {
		return mBuffer.toByteArray();
	}

	private void createSplitFileEvent(final boolean isLastChunk) throws IOException {
		// digest() also resets the MessageDigest, so each chunk's hash covers only its own bytes.
		String hash = new String(Base64.encodeBase64(mDigest.digest()), Charsets.UTF_8);

		SplitFileEvent event = new SplitFileEvent(this, mCurrentChunk, getChunkFile(), hash, mBuffer.length(),
				isLastChunk);

		for (SplitFileListener listener : mListeners) {
			try {
				listener.createSplitFile(event);
			} catch (Exception ex) {
				// Entering the failed state; the exception still reaches the writer, and the
				// remaining listeners are skipped.
				mBuffer = null;
				throw ex;
			}
		}
	}

	private File getChunkFile() {
		// For example, name "data" and chunk 3 give "data.3".
		return new File(mDirectory, String.format("%s.%d", mName, mCurrentChunk));
	}
}
