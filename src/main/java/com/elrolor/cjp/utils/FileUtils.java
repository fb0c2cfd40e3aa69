/*
 * Deletes files and directory trees. deletePath checks the path and hands it to deleteFile or
 * deleteDirectory, and deleteDirectory removes children depth first, calling itself for each
 * subdirectory, so a directory is deleted only once it is empty.
 */
package com.elrolor.cjp.utils;

import java.io.File;

public class FileUtils {
    public FileUtils() {
    }

    /**
     * Deletes a file or a whole directory tree. It returns false for an empty path, a missing
     * path, or any failed deletion.
     */
    public static boolean deletePath(String path) {
        boolean flag = false;
        if(!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if(file.exists()) {
                // Anything that is not a plain file goes to deleteDirectory, which returns false
                // unless the path is a directory.
                flag = file.isFile()?deleteFile(path):deleteDirectory(path);
            }
        }

        return flag;
    }

    /**
     * Rechecks that the path is a file, so a directory path given here returns false.
     */
    private static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.exists()?file.delete():false;
    }

    private static boolean deleteDirectory(String path) {
        boolean flag = false;
        String dirPath = path;
        // A trailing separator is added when missing, so "cache/img" becomes "cache/img/", while a
        // path that already ends in one is kept as it is.
        if(!path.endsWith(File.separator)) {
            dirPath = path + File.separator;
        }

        File dirFile = new File(dirPath);
        if(dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            // Starts as true so that an empty directory, where the loop runs zero times, is still
            // deleted.
            boolean flag1 = true;

            // Stops at the first child that cannot be deleted, which leaves the remaining children
            // and the directory itself in place.
            for(int i = 0; i < files.length; ++i) {
                if(files[i].isFile()) {
                    flag1 = deleteFile(files[i].getAbsolutePath());
                    if(!flag1) {
                        break;
                    }
                } else {
                    flag1 = deleteDirectory(files[i].getAbsolutePath());
                    if(!flag1) {
                        break;
                    }
                }
            }

            if(flag1) {
                // The result is whatever the final delete of the now-empty directory reports.
                flag = dirFile.delete();
            }

            return flag;
        } else {
            return flag;
        }
    }
}
