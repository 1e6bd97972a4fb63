package com.lorbezo.platform.transfer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Creates a new empty file at the given path.  If a file already exists
     * at that location then a numeric suffix is appended to the name until
     * an unused path is found.
     *
     * @param path the new path of the file, parent directories will be created
     *             as necessary.
     * @return a file instance representing the created file
     * @throws IOException if an error occurs when writing the file to disk
     */
    public static File createUniqueFile(final String path) throws IOException {
        String pathWithoutExtension = path;
        String extension = "";

        // extension contains the '.'
        int index = FilenameUtils.indexOfExtension(path);
        // The result is -1 when the file name has no dot, so the suffix goes at the end: "data"
        // becomes "data_2".
        if (index != -1) {
            pathWithoutExtension = path.substring(0, index);
            extension = path.substring(index);
        }

        File outputFile = new File(path);
        File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        // Attempt 1 is the original path, so the first suffix is _2. For example, "out.txt"
        // becomes "out_2.txt", then "out_3.txt".
        int attempt = 1;
        // createNewFile checks and creates in one step and returns false if the path exists, so
        // two callers never get the same file.
        while (!outputFile.createNewFile()) {
            attempt++;

            String newPath = String.format("%s_%d%s", pathWithoutExtension, attempt, extension);
            outputFile = new File(newPath);
        }

        return outputFile;
    }

    /**
     * This method produces a zip file based on a directory.
     * @param file the directory to zip up, or a file
     * @param zip the output zip stream
     */
    public static void zip(File file, ZipOutputStream zip)
            throws IOException {
        // use a stack to defer processing sub directories, this adds very little
        // memory overhead and prevents stack overflow errors.
        Stack<File> files = new Stack<File>();
        files.push(file);

        // The root is the input's parent, so entry names start with the input's own name. Zipping
        // "/tmp/data" gives "data/" and "data/a.txt".
        URI root = file.getAbsoluteFile().getParentFile().toURI();
        while (!files.isEmpty()) {
            file = files.pop();
            // File.toURI adds a trailing '/' for an existing directory, and that '/' marks the
            // ZipEntry as a directory.
            String path = root.relativize(file.toURI()).getPath();

            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(path));
                zip.closeEntry();
                // The stack is last-in first-out, so children come out in reverse listing order. A
                // directory's entry is always written before its contents.
                for (File child : file.listFiles()) {
                    files.push(child);
                }
                continue;
            }

            // Paths that are neither a directory nor a regular file are skipped.
            if (file.isFile()) {
                zip.putNextEntry(new ZipEntry(path));
                FileUtils.copyFile(file, zip);
                zip.closeEntry();
            }
        }
    }

    /**
     * Computes the on disk size of a file, in the case where it is a directory
     * it will recursively compute the total size of all children
     * @param file the file to compute the on disk size of
     * @return the on disk size of the file in bytes
     * @throws IOException if an error occurs accessing contents of the file
     */
    public static long sizeOf(File file) throws IOException {
        long size = 0;
        // Symlinks count as zero and are not followed, so link cycles cannot recurse forever.
        if (!FileUtils.isSymlink(file)) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    size += sizeOf(child);
                }
            } else if (file.isFile()) {
                size = file.length();
            }
        }
        return size;
    }
}
