package com.lorbezo.platform.util.compress;

import com.lorbezo.platform.util.IterableHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage the creation of .zip files.
 */
public class ZipCompressor extends Compressor {

    private static final Logger LOG = LoggerFactory.getLogger(ZipCompressor.class);
    public static final String ZIP_FILE_EXTENSION = ".zip";

    @Override
    public void compress(Collection<File> inputFiles, Path commonParentDir, File outputFile)
    throws IOException {
        // Entries are named relative to commonParentDir; an input outside that directory gives a
        // name starting with "..".
        try (var zipOutputStream = new ZipOutputStream(new FileOutputStream(outputFile))) {
            var zipBuilder = new ZipBuilder(zipOutputStream, commonParentDir);

            for (var inputFile : inputFiles) {
                zipBuilder.add(inputFile);
            }
        }
    }

    @Override
    public void compress(Map<Path, Collection<File>> inputFiles, File outputFile)
    throws IOException {
        // All roots write into one stream, so relative names must be unique across every map
        // entry; ZipOutputStream throws ZipException on a duplicate entry name.
        try (var zipOutputStream = new ZipOutputStream(new FileOutputStream(outputFile))) {
            for (var entry : inputFiles.entrySet()) {
                // Each key gets its own builder, so each group of files is named relative to its
                // own root.
                var zipBuilder = new ZipBuilder(zipOutputStream, entry.getKey());
                for (var inputFile : entry.getValue()) {
                    zipBuilder.add(inputFile);
                }
            }
        }
    }

    @Override
    public String outputFileExtension() {
        return ZIP_FILE_EXTENSION;
    }

    /**
     * Assembles a .zip archives according to the provided instructions.
     */
    private static final class ZipBuilder {
        /**
         * Total tries per file, counting the first one.
         */
        private static final int ADD_ATTEMPT_COUNT = 2;

        private final ZipOutputStream mZipOutputStream;
        private final Path mRootDirectory;

        private ZipBuilder(ZipOutputStream zipOutputStream, Path rootDirectory) {
            mZipOutputStream = Objects.requireNonNull(zipOutputStream);
            mRootDirectory = Objects.requireNonNull(rootDirectory);
        }

        /**
         * Pushes files and directories {@code inputFile}'s { recursive : shallow } structure
         * into the zipfile under the assigned root while compressing the content.
         *
         * @param inputFile input file to be pushed.
         */
        public void add(File inputFile) throws IOException {
            // A directory passed here gets no entry of its own; only what is below it is added.
            if (inputFile.isDirectory()) {
                recursivelyAddDirectoryToArchive(inputFile);
            } else {
                writeFileToArchiveWithRetry(inputFile);
            }
        }

        /**
         * Recursively reads and pushes directories without eliminating potentially suspect folders.
         * The file permissions in the zip file will be ignored, do not use if you want to
         * preserve this information.
         *
         * @param directory the directory to be pushed recursively into the archive.
         */
        private void recursivelyAddDirectoryToArchive(File directory)
        throws IOException {

            // listFiles returns null when the directory cannot be listed; that case goes through
            // unNullify instead of failing the loop.
            for (File f : IterableHelper.unNullify(directory.listFiles())) {
                if (f.isDirectory()) {
                    // Subdirectories get an explicit entry so that empty ones still appear in the
                    // archive.
                    mZipOutputStream.putNextEntry(createZipEntry(f));
                    recursivelyAddDirectoryToArchive(f);
                    // otherwise add file and continue on
                } else {
                    writeFileToArchiveWithRetry(f);
                }
            }
        }

        /**
         * Reads the currently loaded file and pushes it into the zip archive if permissions are valid.
         * If the permissions are invalid, the message is logged and skipped after 2 failed attempts.
         *
         * @param f the file to be pushed in the archive.
         */
        private void writeFileToArchiveWithRetry(File f) throws IOException {
            // try again
            for (int attempt = 0; attempt < ADD_ATTEMPT_COUNT; attempt++) {
                // Only FileNotFoundException is retried; any other IOException propagates. After
                // ADD_ATTEMPT_COUNT failures the file is left out and the archive carries on
                // without error.
                try {
                    writeFileToArchive(f);
                    // writeFileToArchive didnt fail if we haven't jumped out yet.
                    break;
                } catch (FileNotFoundException fnfe) {
                    // do not crash on files we cant read, just log
                    LOG.warn("Cannot read {}, because {}, skipping", f, fnfe.getMessage());
                    // Owner lookup can fail for the same reason the read did; that failure is
                    // logged and does not stop the retry.
                    try {
                        // get rights
                        UserPrincipal owner = Files.getOwner(f.toPath());
                        LOG.info("File permissions {}, read {}, write {}, exec {}, own {}",
                                f,
                                f.canRead(),
                                f.canWrite(),
                                f.canExecute(),
                                owner.getName());
                    } catch (IOException e) {
                        // problem reading the permissions... log but proceed
                        LOG.error("Error reading permissions on file {}: {}", f, e.getMessage());
                    }

                    Thread.yield();
                }
            }
        }

        /**
         * Writes the loaded file into the zip archive, this may throw an exception if the permissions are invalid.
         *
         * <p><b>Note:</b> before you use this, consider using {@link #writeFileToArchiveWithRetry(File)}</p>
         *
         * @see #writeFileToArchiveWithRetry(File)
         *
         * @param f the file to write into the archive.
         */
        private void writeFileToArchive(File f) throws IOException {
            // The input is opened before putNextEntry, so an unreadable file throws before any
            // entry starts and leaves no empty entry behind.
            try (InputStream inputStream = new FileInputStream(f)) {
                mZipOutputStream.putNextEntry(createZipEntry(f));
                // The zip stream stays open; the next putNextEntry closes this entry.
                IOUtils.copyLarge(inputStream, mZipOutputStream);
            }
        }

        /**
         * Creating the entry with the relative {@link #mRootDirectory} set.
         * @param f the file to be zipped.
         * @return the relativized entry.
         */
        private ZipEntry createZipEntry(File f) {
            String relativePath = mRootDirectory.relativize(f.toPath()).toString();
            // A trailing separator is what marks the entry as a directory, e.g. "logs" becomes
            // "logs/" on Unix.
            if (f.isDirectory() && !relativePath.endsWith(File.separator)) {
                relativePath += File.separator;
            }
            return new ZipEntry(relativePath);
        }
    }
}
