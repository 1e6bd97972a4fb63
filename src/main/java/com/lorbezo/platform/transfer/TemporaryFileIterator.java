package com.lorbezo.platform.transfer;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

/**
 * Like a regular file path iterator, however it will clean up the previous {@link java.io.File} when getting the next one.
 */
public class TemporaryFileIterator implements Iterator<File> {

    private Iterator<File> mIterator;
    private File mPreviousPart;

    public TemporaryFileIterator(Iterator<File> iterator) {
        this.mIterator = iterator;
        this.mPreviousPart = null;
    }

    @Override
    public boolean hasNext() {
        return mIterator.hasNext();
    }

    /**
     * The previous file is deleted only when the next one is taken, and deletion failures are
     * ignored. The last file returned is never deleted here.
     */
    @Override
    public File next() {
        final File f = mIterator.next();
        if (mPreviousPart != null) {
            FileUtils.deleteQuietly(mPreviousPart);
        }
        mPreviousPart = f;
        return f;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
