package com.lorbezo.app.util;

import com.lorbezo.platform.util.compress.ZipCompressor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Zips the files under a root directory whose root-relative paths match a filter.
 * The zip being written is never part of it, even when it lies under the root.
 */
public class ZipBuilder {
    private final Path mRoot;
    /**
     * The default filter accepts every file.
     */
    private PathMatcher mFilter = path -> true;

    public ZipBuilder(final Path root) {
        // Normalized once so relativize and the target comparison in build see the same form,
        // whether the root was given as relative, absolute or with "..".
        mRoot = root.toAbsolutePath().normalize();
    }

    public ZipBuilder withFilter(final PathMatcher filter) {
        mFilter = filter;
        return this;
    }

    public void build(final File target) throws IOException {
        // Normalized like the root so that equals still recognizes the target when it is given
        // relatively.
        final Path targetPath = target.toPath().toAbsolutePath().normalize();
        final List<File> files;
        // try-with-resources closes the directory handles that Files.walk holds open.
        try (Stream<Path> paths = Files.walk(mRoot)) {
            files = paths
                    .filter(path -> Files.isRegularFile(path) && !path.equals(targetPath))
                    .filter(path -> mFilter.matches(mRoot.relativize(path)))
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        }
        new ZipCompressor().compress(files, mRoot, target);
    }
}
