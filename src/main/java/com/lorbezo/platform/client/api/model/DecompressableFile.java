/*
 * A saved remote object reference with a flag that asks for decompression. The flag defaults to
 * true unless the two-argument constructor sets it.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DecompressableFile extends SavedRemoteObject {
    @JsonProperty("decompress")
    protected boolean mDecompress = true;

    protected DecompressableFile() {}

    public DecompressableFile(String id) {
        super(id);
    }

    public DecompressableFile(String id, boolean decompress) {
        this(id);
        this.mDecompress = decompress;
    }

    public boolean shouldDecompress() {
        return this.mDecompress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain
        // DecompressableFile; the parent's state is compared next through super.equals.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DecompressableFile that = (DecompressableFile)o;
        return mDecompress == that.mDecompress;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: a parent hash of 7 with decompress true gives 31 * 7 + 1 = 218.
        result = 31 * result + (mDecompress ? 1 : 0);
        return result;
    }
}
