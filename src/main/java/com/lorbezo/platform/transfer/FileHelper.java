package com.lorbezo.platform.transfer;

import com.lorbezo.platform.util.IterableHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public final  class FileHelper {

    private FileHelper() {}

    /**
     * Creates a unique file, given a path. If the path already exists, a number is appended to the
     * filename.
     *
     * Example:
     * i. If /path/to/file.ext doesn't exist the file is created a /path/to/file.ext
     * ii. If /path/to/file.ext exists we try to create /path/to/file_2.ext
     * iii. If /path/to/file_2.ext also exists we try to create /path/to/file_3.ext ...
     *
     * @param path   to the file we would like to create
     * @return the file pointer
     */
    public static File createUniqueFile(String path) throws IOException {
        String pathWithoutExtension = path;
        String extension = "";

        // Only the last extension is split off. For example, dir/a.tar.gz becomes dir/a.tar plus
        // .gz, so the second try is dir/a.tar_2.gz.
        int index = FilenameUtils.indexOfExtension(path);
        if (index != -1) {
            pathWithoutExtension = path.substring(0, index);
            extension = path.substring(index);
        }

        File outputFile = new File(path);

        File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the directory is still missing,
            // createNewFile below throws IOException.
            parent.mkdirs();
        }

        // Pre-incremented in the format call, so the first suffix tried is _2.
        int attempt = 1;
        // createNewFile() is atomic and will not succeed for two callers trying to create the
        // same file
        while (!outputFile.createNewFile()) {
            String newPath = String.format("%s_%d%s", pathWithoutExtension, ++attempt, extension);
            outputFile = new File(newPath);
        }

        return outputFile;
    }

    /**
     * Zip up a file and write to a {@link ZipOutputStream}. If the {@code file} is a directory, the
     * entire directory tree will be zipped up and a root directory COULD be included. The actual
     * inclusion of the root directory into the zip will be OS-specific.
     *
     * Cyclic directories not handled.
     *
     * @param file   to be zipped up
     * @param zip    the stream to which all the files of the file are compressed
     */
    public static void zip(File file, ZipOutputStream zip) throws IOException {
        // Depth-first stack, so a directory entry is always written before the entries of its
        // children.
        Stack<File> files = new Stack<>();
        files.push(file);

        // OSes might omit the file from the path relative to this root
        URI root = file.getAbsoluteFile().getParentFile().toURI();

        while (!files.isEmpty()) {
            File f = files.pop();
            String path = root.relativize(f.toURI()).getPath();

            if (f.isDirectory()) {
                // we need an entry for the directory to be reconstructable
                zip.putNextEntry(new ZipEntry(path));
                zip.closeEntry();
                for (File child : IterableHelper.unNullify(f.listFiles())) {
                    files.push(child);
                }
            } else if (f.isFile()) {
                // copyFile leaves the zip stream open
                zip.putNextEntry(new ZipEntry(path));
                FileUtils.copyFile(f, zip);
                zip.closeEntry();
            }
        }
    }

    /**
     * Compute the size of the file recursively descending down to all children
     * @param file the root of the file from which to compute the uncompressed, total size
     * @return the size of the root and all it's descendants (if file is a directory)
     */
    public static long sizeOf(File file) throws IOException {
        long size = 0;

        // ignore symlinks
        if (!FileUtils.isSymlink(file)) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : IterableHelper.unNullify(children)) {
                    size += sizeOf(child);
                }
            } else if (file.isFile()) {
                size = file.length();
            }
        }

        return size;
    }
}
