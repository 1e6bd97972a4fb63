/*
 * Supplies the content of a store request, from a file or a byte array, and can reopen it as a
 * fresh stream. At most one stream per source is kept: openStream closes the previous stream
 * first, and closeStream releases it. Both methods are synchronized on the source, so the shared
 * stream field is changed by one thread at a time. Sources compare equal by file or by byte
 * content.
 */
package com.lorbezo.platform.transfer.backend.requests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

/**
 * Where the content of a {@link StoreRequest} comes from: a file or a byte array.
 */
abstract class StoreRequestSource {

	private InputStream mStream;

	static StoreRequestSource create(File file) {
		return new FileSource(file);
	}

	static StoreRequestSource create(byte[] bytes) {
		return new BytesSource(bytes);
	}

	protected abstract InputStream doOpenStream() throws IOException;

	/**
	 * Opens a fresh stream over the content, closing the one opened before.
	 */
	synchronized InputStream openStream() throws IOException {
		// Closing first means a reopened stream starts again from the first byte, and no earlier
		// stream is left open.
		closeStream();
		mStream = doOpenStream();
		return mStream;
	}

	synchronized void closeStream() {
		// closeQuietly ignores a null stream and swallows IOException, so calling this before any
		// open, or twice in a row, does nothing harmful.
		IOUtils.closeQuietly(mStream);
		mStream = null;
	}

	private static final class FileSource extends StoreRequestSource {
		private final File mFile;

		private FileSource(File file) {
			mFile = file;
		}

		@Override
		protected InputStream doOpenStream() throws IOException {
			return new FileInputStream(mFile);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof FileSource && Objects.equals(mFile, ((FileSource) o).mFile);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(mFile);
		}
	}

	private static final class BytesSource extends StoreRequestSource {
		private final byte[] mBytes;

		private BytesSource(byte[] bytes) {
			mBytes = bytes;
		}

		@Override
		protected InputStream doOpenStream() {
			return new ByteArrayInputStream(mBytes);
		}

		@Override
		public boolean equals(Object o) {
			// Arrays.equals compares content, so two sources over separate arrays holding the same
			// bytes are equal, and hashCode matches them.
			return o instanceof BytesSource && Arrays.equals(mBytes, ((BytesSource) o).mBytes);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(mBytes);
		}
	}
}
