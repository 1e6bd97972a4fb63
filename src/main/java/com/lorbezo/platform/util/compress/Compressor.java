package com.lorbezo.platform.util.compress;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Base for archive formats. Subclasses choose the format and the extension, and implement the two
 * multi-input overloads. The single-input overload is final and always delegates to the collection
 * overload.
 */
public abstract class Compressor {

    /**
     * This will copy {@code inputFile} into {@code outputFile} while performing compression.
     * A copy of {@code inputFile} will be converted to an archive of the performed compression format.
     * The extension will be decided by the implementing class. The built archive will be the
     * single source of truth for the contents of {@code inputFile}.
     *
     * @param inputFile The singular input file or directory to perform compression on.
     * @param outputFile The destination for the collected archive.
     */
    public final void compress(File inputFile, File outputFile) throws IOException {
        // Entry paths are taken relative to this parent. A directory is its own parent, so its
        // contents sit at the archive root. For a file such as "data/a.txt" the parent is "data".
        // A bare name such as "a.txt" has no parent, so an empty path on the same file system is
        // used instead of null.
        var commonParent = inputFile.isDirectory()
        ? inputFile.toPath()
        : inputFile.toPath().getParent() != null
        ? inputFile.toPath().getParent()
        : inputFile.toPath().getFileSystem().getPath("");

        // Wraps the one input so that every format is built by the collection overload.
        compress(Collections.singleton(inputFile), commonParent, outputFile);
    }

    /**
     * This will copy each file in {@code inputFiles} into {@code outputFile} while performing compression.
     * Only the items in {@code inputFiles} will be converted to an archive of the performed compression format.
     * The extension will be decided by the implementing class, given it matches the original intent.
     * The built archive will be the single source of truth for the contents of {@code inputFile}.
     * The storage of the archive is unspecified if the original lists include overlaps.
     *
     * It is expected that this be used while providing a common parent directory of the files in
     * {@code inputFiles}.
     *
     * @param inputFiles The list of inputs to perform compression with.
     * @param commonParentDir The common directory for the {@code inputFiles}, if omitted this
     *                        quality may not be garaunteed.
     * @param outputFile The destination for the collected archive.
     */
    public abstract void compress(Collection<File> inputFiles, Path commonParentDir, File outputFile) throws IOException;

    /**
     * This will copy each file in {@code inputFiles} into {@code outputFile} while performing compression.
     * The files in the {@code inputFiles} list will each  be converted to an archive of the performed compression format.
     * The extension will be decided by the implementing class. The built archive will be the
     * single source of truth for the contents of {@code inputFile}. The storage paths of {@code inputFiles}
     * will be preserved according the the complimentary {@code Path}.
     *
     * Use this in the scenario where different common paths are needed.
     *
     * @param inputFiles The map of inputs to perform compression with.
     * @param outputFile The destination for the collected archive.
     */
    public abstract void compress(Map<Path, Collection<File>> inputFiles, File outputFile) throws IOException;

    /**
     * Provides the File Extension (usually ".zip" ".tar.gz") type for the compression
     * performed by the implementing class.
     */
    public abstract String outputFileExtension();
}
