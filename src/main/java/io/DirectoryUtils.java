/*
 * Clears a directory depth first: each subdirectory is emptied by recursion before its own delete,
 * because File.delete fails on a non-empty directory. The first listing or delete failure throws
 * IOException and leaves the rest in place.
 */
package io;

import java.io.File;
import java.io.IOException;

public final class DirectoryUtils {

    /**
     * Deletes everything inside the directory, subdirectories included; the directory itself stays.
     */
    public static void clearDirectory(File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list " + directory);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("Failed to delete " + file);
            }
        }
    }
}
