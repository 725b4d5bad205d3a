/*
 * Trims a directory down to a maximum number of files, deleting them in the order a caller's
 * comparator sorts them, so the entries sorted first are the ones removed. The three-argument
 * overload supplies a filter that accepts every name.
 */
package com.crashlytics.android.e;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class y0 {
    private static final FilenameFilter a = new FilenameFilter() {
        @Override
        public boolean accept(File file, String name) {
            return true;
        }
    };

    static int a(File file, int maxCount, Comparator<File> comparator) {
        return a(file, a, maxCount, comparator);
    }

    // Deletes files in comparator order until no more than maxCount remain; returns the remaining count.
    static int a(File file, FilenameFilter filenameFilter, int maxCount, Comparator<File> comparator) {
        File[] files = file.listFiles(filenameFilter);
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // is reported as zero files left.
        if (files == null) {
            return 0;
        }
        int length = files.length;
        Arrays.sort(files, comparator);
        int count = files.length;
        int index = 0;
        while (index < count) {
            File current = files[index];
            // Example: 7 files with maxCount 5 delete the first two sorted files and return 5,
            // while a negative maxCount deletes every file and returns 0.
            if (length <= maxCount) {
                break;
            }
            current.delete();
            length--;
            index++;
        }
        return length;
    }
}
