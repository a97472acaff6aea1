/*
 * Takes the file-name part of a slash-separated path.
 */
package com.yy.util.file;

public class FileUtil {

    /** The last part of a path, after the last '/'. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no '/', lastIndexOf gives -1, so the whole path is returned; a path ending in '/'
        // gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
