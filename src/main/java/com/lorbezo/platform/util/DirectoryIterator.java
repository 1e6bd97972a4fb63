package com.lorbezo.platform.util;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

import org.apache.commons.io.FilenameUtils;

/**
 * Directory iterator that visits files ordered by extension priority, then by absolute path.
 */
public class DirectoryIterator implements Iterator<File> {

    /**
     * One queue holds files and directories from every level, so the visit order is global, not
     * depth-first or breadth-first.
     */
    private final PriorityQueue<File> mQueue;

    public DirectoryIterator(File root) {
        //ensure reproducible ordering
        this.mQueue = new PriorityQueue<>(10, new FileComparator());
        mQueue.add(root);
    }

    @Override
    public boolean hasNext() {
        return !mQueue.isEmpty();
    }

    @Override
    public File next() {
        final File result = mQueue.poll();
        // A directory is returned itself, and its children are queued only when it is returned.
        // Calling next() when hasNext() is false throws NullPointerException here.
        if (result.isDirectory()) {
            // add all files in directory
            for (File child : IterableHelper.unNullify(result.listFiles())) {
                mQueue.add(child);
            }
        }
        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Order file extensions by priority, then by name.
     */
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            // Priorities range over 0 to 7, so this subtraction cannot overflow.
            final int extCompare = getFileExtensionPriority(f1) - getFileExtensionPriority(f2);
            if (0 != extCompare) {
                return extCompare;
            } else {
                // Absolute paths break ties so the order is reproducible across runs.
                return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
            }
        }
    }

    // Files to upload in the following order regardless of where they are found in the tree.
    private static final Map<String, Integer> FILE_UPLOAD_PRIORITIES = createUploadPrioritiesMap();
    private static Map<String, Integer> createUploadPrioritiesMap() {
        final Map<String, Integer> map = new HashMap<>();
	    map.put("log",  0);
        map.put("png",  1);
        map.put("jpg",  2);
        map.put("jpeg", 3);
        map.put("gif",  4);
        map.put("out",  5);
        map.put("txt",  6);
        return map;
    }

    /**
     * Given a filename f, return the integer indicating the priority in which
     * to upload this file.
    */
    private int getFileExtensionPriority(File f) {
        // Extensions are compared case-insensitively. Unlisted ones, e.g. "csv", get size() = 7,
        // after "txt" (6). Directories are ranked by their own name's extension too.
        final String extension = FilenameUtils.getExtension(f.getName()).toLowerCase();
        return FILE_UPLOAD_PRIORITIES.containsKey(extension)
               ? FILE_UPLOAD_PRIORITIES.get(extension)
               : FILE_UPLOAD_PRIORITIES.size(); // The lowest priority.
    }
}
