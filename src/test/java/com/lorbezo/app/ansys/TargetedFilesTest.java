/*
 * Patterns are split on semicolons or commas, with spaces trimmed. *.dat also matches
 * sub/mesh.dat, so globs apply at any depth, and an exclude wins over a matching include.
 */
package com.lorbezo.app.ansys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * RSM file lists: includes minus excludes, with globs.
 */
class TargetedFilesTest {

    @Test
    void includesMinusExcludes() {
        TargetedFiles files = new TargetedFiles("control.txt; *.dat", "secret.dat");

        assertTrue(files.matches(Paths.get("control.txt")));
        assertTrue(files.matches(Paths.get("mesh.dat")));
        assertTrue(files.matches(Paths.get("sub/mesh.dat")));
        assertFalse(files.matches(Paths.get("secret.dat")));
        assertFalse(files.matches(Paths.get("notes.txt")));
        // With no includes, nothing matches.
        assertFalse(new TargetedFiles(null, null).matches(Paths.get("control.txt")));
    }

    @Test
    void serverFiltersOnlyWithoutWildcards() {
        // One include with a wildcard is enough to make this true.
        assertTrue(new TargetedFiles("a.out;*.log", null).anyIncludeContainsWildcard());

        TargetedFiles plain = new TargetedFiles("a.out,b.out", "*");
        assertFalse(plain.anyIncludeContainsWildcard());
        // getIncludes keeps the plain names in order, and a wildcard in the excludes does not
        // count.
        assertEquals("[a.out, b.out]", plain.getIncludes().toString());
    }
}
