/*
 * Zips a directory tree into a file inside that same tree and checks the entry names. Entries are
 * paths relative to the root with forward slashes. The filter drops skip.log, and the zip does not
 * contain itself.
 */
package com.lorbezo.app.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipBuilderTest {
    @TempDir
    Path mDir;

    @Test
    void zipsMatchingFilesByRelativePathButNotItself() throws IOException {
        Files.writeString(mDir.resolve("a.txt"), "a");
        Files.createDirectories(mDir.resolve("sub"));
        Files.writeString(mDir.resolve("sub/b.txt"), "b");
        Files.writeString(mDir.resolve("skip.log"), "c");
        File target = mDir.resolve("input.zip").toFile();
        // A stale file already sits at the target, and it must be replaced rather than zipped into
        // the new archive.
        Files.writeString(target.toPath(), "stale zip from an earlier run");

        // The filter keeps each path for which it returns true.
        new ZipBuilder(mDir).withFilter(path -> !path.toString().endsWith(".log")).build(target);

        Set<String> entries;
        try (ZipFile zip = new ZipFile(target)) {
            entries = zip.stream().map(ZipEntry::getName).collect(Collectors.toSet());
        }
        assertEquals(Set.of("a.txt", "sub/b.txt"), entries);
    }
}
