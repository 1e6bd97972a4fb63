/*
 * Picks one checksum out of a collection of FileCheckSum entries by hash algorithm name and can
 * reduce it to its hash string. The md5 and sha512 pairs both delegate the matching to
 * filterForHashFunction; the digest methods then map the matched entry to its hash value.
 */
package com.lorbezo.platform.client.util;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.lorbezo.platform.client.api.model.FileCheckSum;
import com.lorbezo.platform.util.IterableFilter;
import com.lorbezo.platform.util.IterableHelper;

public final class RemoteObjectHashFilter {
    private RemoteObjectHashFilter() {
    }

    public static Optional<FileCheckSum> md5(Iterable<FileCheckSum> iterable) {
        return filterForHashFunction(iterable, "md5");
    }

    public static String getMd5Digest(Iterable<FileCheckSum> iterable) {
        // Returns the hash of the first md5 entry, or an empty string when none matches, so a
        // missing checksum and an empty hash look the same to the caller.
        return md5(iterable)
                .transform(new Function<FileCheckSum, String>() {
                    @Override
                    public String apply(FileCheckSum fileCheckSum) {
                        return fileCheckSum.getFileHash();
                    }
                })
                .or("");
    }

    public static Optional<FileCheckSum> sha512(Iterable<FileCheckSum> iterable) {
        return filterForHashFunction(iterable, "sha512");
    }

    public static String getSha512Digest(Iterable<FileCheckSum> iterable) {
        return sha512(iterable)
                .transform(new Function<FileCheckSum, String>() {
                    @Override
                    public String apply(FileCheckSum fileCheckSum) {
                        return fileCheckSum.getFileHash();
                    }
                })
                .or("");
    }

    private static Optional<FileCheckSum> filterForHashFunction(Iterable<FileCheckSum> iterable,
                                                                final String algorithm) {
        Iterable<FileCheckSum> unNullFileCheckSum = IterableHelper.unNullify(iterable);
        return IterableFilter.filter(unNullFileCheckSum, new Predicate<FileCheckSum>() {
            @Override
            public boolean apply(FileCheckSum fileCheckSum) {
                // Null entries and entries without a function name are skipped, and names compare
                // ignoring case, so "MD5" and "md5" both match; first() then takes the earliest
                // match.
                return fileCheckSum != null &&
                        fileCheckSum.getHashFunctionName() != null &&
                        fileCheckSum.getHashFunctionName().equalsIgnoreCase(algorithm);
            }
        }).first();
    }
}
