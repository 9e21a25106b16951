/*
 * Static file helpers: one reads a UTF-8 stream into a string, two create a directory and an empty
 * file, one copies a stream into a file, and two test whether a path lies under the app's internal
 * or external cache or files directories. writeSDFromInput runs the two creation helpers before
 * copying and reports any failure along the way as a null result.
 */
package com.garbelix.wrapper.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileHelper {

    /**
     * Reads line by line and joins the lines with no separators, so "a\nb" yields "ab". On an
     * IOException it returns the lines read so far. Once the reader has been built, it is closed
     * on every path, and the given stream closes with it.
     */
    public static String readStream(InputStream is) {
        String line = "";
        String lineTotal = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            while ((line = br.readLine()) != null) {
                lineTotal += line;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lineTotal;
    }

    public static File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        // The test passes only when nothing exists at the path. mkdir creates just the last path
        // segment, so a missing parent leaves the directory uncreated, and the File is returned
        // whether or not creation worked.
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File createSDFile(String dirPath, String fileName) throws IOException {
        File file = new File(dirPath, fileName);

        // createNewFile leaves an existing file untouched and throws IOException when the parent
        // directory is missing.
        file.createNewFile();
        return file;
    }

    public static File writeSDFromInput(String dirPath, String fileName,
                                        InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // The directory result is not checked; if creation failed, createSDFile throws and the
            // catch below makes the result null.
            createSDDir(dirPath);
            file = createSDFile(dirPath, fileName);
            // FileOutputStream truncates existing content, so an earlier file of the same name is
            // overwritten.
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int temp;
            // Copies in 4 KB chunks until read returns -1 at end of stream. The input is not
            // closed here, so the caller still owns it.
            while ((temp = input.read(buffer)) > 0) {
                output.write(buffer, 0, temp);
            }


            output.flush();
        } catch (Exception e) {
            LogUtils.e("writeSDFromInput", e.getMessage());
            file = null;
        } finally {
            try {
                if (output != null)
                    output.close();

            } catch (IOException e) {
                LogUtils.e("writeSDFromInput", e.getMessage());
            }
        }
        return file;
    }

    /**
     * Checks if file path exists in a cache directory.
     *
     * @param context  application context
     * @param filePath file path
     * @return Check if file path exists in a cache directory
     */
    public static boolean isFileInCacheDir(Context context, String filePath) {
        // Matches by substring anywhere in filePath, not by prefix, so filePath must be non-null.
        // The internal cache is checked before the external ones.
        if (filePath.contains(context.getCacheDir().getAbsolutePath())) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat
            final File[] cachePaths = context.getExternalCacheDirs();
            if (cachePaths != null) {
                // From KitKat on, each external cache volume is checked. Entries can be null for
                // unavailable storage, hence the null test.
                for (final File cachePath : cachePaths) {
                    if (cachePath != null && filePath.contains(cachePath.getAbsolutePath())) {
                        return true;
                    }
                }
            }
        } else {
            final File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                if (filePath.contains(cacheDir.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if file path exists in a files directory.
     *
     * @param context  application context
     * @param filePath file path
     * @return Check if file path exists in a files directory
     */
    public static boolean isFileInFileDir(Context context, String filePath) {

        // Same steps as isFileInCacheDir, applied to the files directories; the null type argument
        // selects each volume's root files directory.
        if (filePath.contains(context.getFilesDir().getAbsolutePath())) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat
            final File[] paths = context.getExternalFilesDirs(null);
            if (paths != null) {
                for (final File path : paths) {
                    if (path != null && filePath.contains(path.getAbsolutePath())) {
                        return true;
                    }
                }
            }
        } else {
            final File fileDir = context.getExternalFilesDir(null);
            if (fileDir != null) {
                if (filePath.contains(fileDir.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }
}
