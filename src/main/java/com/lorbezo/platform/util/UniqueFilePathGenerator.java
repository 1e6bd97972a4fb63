package com.lorbezo.platform.util;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This class is used to generate a unique filepath.
 */
public final class UniqueFilePathGenerator {

    private UniqueFilePathGenerator() {
    }

    public static String generate(String path) {
        // Null, empty or whitespace-only paths are returned as given.
        if (StringUtils.isBlank(path)) {
            return path;
        }

        // getFullPath keeps the trailing separator, so plain concatenation rebuilds the path.
        // Example: "a/b/x.yaml" splits into "a/b/" and "x.yaml".
        String fullPath = FilenameUtils.getFullPath(path);
        String fileName = FilenameUtils.getName(path);
        return String.format("%s%s", fullPath, generateUniqueFileName(fileName));
    }

    public static String generate(File file) {
        return generate(file.toString());
    }

    /**
     * Generates unique file name by splitting provided file name into
     * base and extension and appending unique id in between.
     * e.g "imp.yaml" -> "imp-c6e1ba11-2be0-4948-86fc-9325a008e36c.yaml"
     *
     * @param fileName String the filename that needs to generate a unique filename from.
     * @return String the generated unique filename. If extension is present, the unique id is placed
     * in between filename and the extension.
     */
    private static String generateUniqueFileName(String fileName) {
        String uniqueId = UUID.randomUUID().toString();
        String baseName = FilenameUtils.getBaseName(fileName);
        String extension = FilenameUtils.getExtension(fileName);

        // Only the last dot splits the name: "a.tar.gz" becomes "a.tar-<id>.gz". A name with no
        // extension just gets "-<id>" appended.
        if (StringUtils.isNotBlank(extension)) {
            return String.format("%s-%s.%s", baseName, uniqueId, extension);
        }

        return String.format("%s-%s", baseName, uniqueId);
    }
}
