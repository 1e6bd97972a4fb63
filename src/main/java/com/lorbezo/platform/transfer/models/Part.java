/*
 * Keeps one chunk's metadata as string values in the mProperties inherited from PropertiesModel.
 * The SplitFileEvent constructor copies the index, path, MD5, last flag and size. The file-only
 * constructor sets no values itself. Each getter parses its string again on every call, setETag
 * adds the ETag once it is known, and compareTo orders parts by number.
 */
package com.lorbezo.platform.transfer.models;

import com.lorbezo.platform.transfer.streams.SplitFileEvent;

import java.io.File;

/**
 * One encrypted chunk of an upload, kept in a properties file so that the upload can be resumed.
 */
public class Part extends PropertiesModel implements Comparable<Part> {
    private static final String PART_NUMBER = "part.number";
    private static final String SPLIT_FILE = "part.splitFile";
    private static final String MD5_HASH = "part.md5";
    private static final String IS_LAST = "part.last";
    private static final String SIZE = "part.size";
    private static final String ETAG = "part.etag";

    public Part(File propertiesFile, SplitFileEvent event) {
        super(propertiesFile);
        mProperties.setProperty(PART_NUMBER, Integer.toString(event.getIndex()));
        mProperties.setProperty(SPLIT_FILE, event.getSplitFile().getAbsolutePath());
        mProperties.setProperty(MD5_HASH, event.getMD5Hash());
        mProperties.setProperty(IS_LAST, Boolean.toString(event.isLast()));
        // The size is the split file's length at construction, so the file should exist by then;
        // File.length gives 0 for a missing file.
        mProperties.setProperty(SIZE, Long.toString(event.getSplitFile().length()));
    }

    public Part(File propertiesFile) {
        super(propertiesFile);
    }

    public int getPartNumber() {
        // parseInt throws NumberFormatException when the property is absent. Long.parseLong below
        // behaves the same way.
        return Integer.parseInt(mProperties.getProperty(PART_NUMBER));
    }

    public File getSplitFile() {
        return new File(mProperties.getProperty(SPLIT_FILE));
    }

    public String getMD5Hash() {
        return mProperties.getProperty(MD5_HASH);
    }

    public long getSize() {
        return Long.parseLong(mProperties.getProperty(SIZE));
    }

    public boolean isLast() {
        // parseBoolean reads a missing or non-"true" value as false.
        return Boolean.parseBoolean(mProperties.getProperty(IS_LAST));
    }

    public boolean isOnlyPart() {
        // This is true only for a part numbered 1 that is also marked last, for example index 1
        // with last=true.
        return isLast() && getPartNumber() == 1;
    }

    /**
     * Returns null while no ETag property is present, for example before setETag.
     */
    public String getETag() {
        return mProperties.getProperty(ETAG);
    }

    public void setETag(String etag) {
        mProperties.setProperty(ETAG, etag);
    }

    @Override
    public int compareTo(Part other) {
        // Sorting a list of parts gives ascending part-number order, and two parts with the same
        // number compare equal.
        return Integer.compare(getPartNumber(), other.getPartNumber());
    }
}
