/*
 * File and asset helpers over java.io: creating directories and files, copying an InputStream into
 * a file with progress callbacks, deleting and listing directory contents, and reading or writing
 * whole files as bytes or text. Most methods catch their own exceptions, log them through LogUtils
 * and report failure as null, false or an empty or partial result; only the createDir methods and
 * createSDFile declare IOException.
 */
package com.garbelix.operations.migrate.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.garbelix.operations.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * 创建目录
     *
     * @param dir 目录的路径
     * @return <code>File</code> 目录的{@link File}对象
     * @throws IOException 抛出异常
     */
    public static File createDir(final String dir) throws IOException {
        final File f = new File(dir);
        createDir(f);
        return f;
    }

    /**
     * 创建目录 这里不会抛出异常
     *
     * @param dir 目录路径
     * @return 失败时返回null
     */
    public static File createDirectory(String dir) {
        try {
            return createDir(dir);
        } catch (IOException e) {
            LogUtils.d(TAG, android.util.Log.getStackTraceString(e));
            return null;
        }
    }


    public static boolean createFileIfNotExist(String filePath) {
        // true means only that no exception was thrown, since the results of mkdirs and
        // createNewFile are not checked.
        boolean result = true;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // The parent is everything before the last separator; a path with no separator
                // makes substring(0, -1) throw, which the catch turns into false.
                String parentDirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
                LogUtils.d(TAG, "parentDirPath:" + parentDirPath);
                File parentDir = new File(parentDirPath);
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                file.createNewFile();
            }
        } catch (Exception e) {
            result = false;
            LogUtils.e(TAG, "createFileIfNotExist", e);
        }
        return result;
    }


    /*** 写入sd卡中的文件
     */
    public static File writeSDFromInput(String dirAllPath, String fileName,
                                        InputStream input, OnWriteFileListener listener) {
        File file = null;
        OutputStream output = null;
        try {
            input.available();
            // createSDDir uses mkdir, which creates only the last path level, so its parent must
            // already exist; createSDFile keeps an existing file and FileOutputStream then
            // truncates it, so the copy replaces old content.
            createSDDir(dirAllPath);
            file = createSDFile(dirAllPath, fileName);
            output = new FileOutputStream(file);
            byte[] temps = new byte[4096];
            long readSize = 0;
            // The listener gets 0 first and then the running total after each chunk, e.g. 10000
            // bytes read in full 4096-byte chunks report 0, 4096, 8192, 10000; a null listener
            // throws here and the method returns null.
            listener.onProgress(0);
            int temp;
            // read returns -1 at end of stream, ending the loop; input is never closed here, so
            // the caller still owns it.
            while ((temp = input.read(temps)) > 0) {
                output.write(temps, 0, temp);
                readSize += temp;
                listener.onProgress(readSize);
            }
            // 将所有缓冲区的内容写入到文件中
            output.flush();
        } catch (Exception e) {
            file = null;
            LogUtils.e("writeSDFromInput", e.getMessage());
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                LogUtils.e("writeSDFromInput", e.getMessage());
            }
        }
        return file;
    }

    /**
     * Receives the cumulative number of bytes written so far, not the size of each chunk.
     */
    public static abstract interface OnWriteFileListener {
        abstract void onProgress(long current);
    }


    /*** 在SD卡上创建文件夹
     */
    public static File createSDDir(String dirAllPath) {
        File dir = new File(dirAllPath);
        // The result of mkdir is ignored, and the File is returned whether or not the directory
        // now exists.
        if (!dir.exists() && !dir.isDirectory()) {// 判断文件是否存在
            dir.mkdir();// 创建目录
        }
        return dir;
    }

    /*** 在sd卡上创建文件
     */
    public static File createSDFile(String dir, String fileName) throws IOException {
        File file = new File(dir, fileName);
        // createNewFile returns false without error when the file exists, so an existing file is
        // returned as is; a missing parent directory throws IOException.
        file.createNewFile();
        return file;
    }

    /**
     * 删除文件夹
     */
    public static void deleteDir(String filepath) {
        try {

            File file = new File(filepath);

            if (file.exists() && file.isDirectory()) {

                // File.delete removes a directory only when it is empty, and its result is
                // ignored, so a non-empty directory stays in place without notice.
                file.delete();

            }
        } catch (Exception e) {

            LogUtils.e(TAG, "deleteDir", e);
        }

    }

    public static void deleteFilesInDir(String dirPath) {
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            // Only direct children are deleted; a child directory is removed only if it is already
            // empty.
            File[] listFiles = file.listFiles();
            for (File file2 : listFiles) {
                LogUtils.i(TAG, "file:" + file2);
                file2.delete();
            }
        }
    }

    /**
     * 列出该目录下（含子目录）所有的文件
     */
    public static List<File> getAllFile(String realpath, List<File> listFile) {
        // Recursion appends only regular files, depth first, into the caller's list and returns
        // that same list; directories themselves are not added, and a path that is not a directory
        // leaves the list unchanged.
        File file = new File(realpath);
        // 判断是否为文件夹
        if (file.isDirectory()) {

            File[] tempFile = file.listFiles();

            for (File temp : tempFile) {
                if (temp.isDirectory())
                    getAllFile(temp.getAbsolutePath(), listFile);
                else
                    listFile.add(temp);
            }
        }
        return listFile;

    }

    /**
     * 判断asset下是否有指定文件
     */
    public static boolean isFileExistsInAssets(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        try {
            // Opening the asset is the existence test; the stream is closed at once, and any
            // IOException, such as a missing asset, gives false.
            InputStream in = am.open(fileName);
            in.close();
            return true;
        } catch (IOException io) {
            LogUtils.e(TAG, "", io);
            return false;
        }
    }

    /*** 获得该目录下所有文件的时间排序
     */
    public static List<File> listFileSortByModifyTime(String realpath) {
        List<File> listFile = getAllFile(realpath, new ArrayList<File>());
        if (listFile != null && listFile.size() > 0) { //对文件按最后修改时间排序
            // Sorts ascending by lastModified, oldest first, e.g. times 300, 100, 200 become 100,
            // 200, 300; Collections.sort is stable, so equal times keep their traversal order.
            Collections.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.lastModified() < rhs.lastModified()) {
                        return -1;
                    } else if (lhs.lastModified() == rhs.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        return listFile;
    }

    public static byte[] readBytesFromFile(String fileName) {
        FileInputStream inputStream = null;
        byte[] data = null;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                inputStream = new FileInputStream(fileName);
                // The buffer is sized from available() and filled by a single read; a missing file
                // gives null without an exception, as does any failure.
                data = new byte[inputStream.available()];
                inputStream.read(data);
            }
        } catch (Exception e) {
            data = null;
            LogUtils.e(TAG, "readBytesFromFile", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return data;
    }

    public static String readStream(InputStream inStream) {
        String result = "";

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with their terminators removed, e.g. input a\nb gives ab; after
                // an IOException the text read so far is returned.
                result += line;
            }
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String readStringFromFile(String fileName) {
        byte[] data = readBytesFromFile(fileName);
        if (data != null) {
            try {
                // Decodes with the platform default charset; null means the file was missing or
                // could not be read.
                return new String(data);
            } catch (Exception e) {
                LogUtils.e(TAG, "readStringFromFile", e);
            }
        }
        return null;
    }

    /**
     * 读取Asset中的txt文件
     */
    public static String readTxtFileFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            // Lines are appended without separators; on failure whatever was read so far is
            // returned, never null.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            isr.close();
            br.close();


        } catch (Exception e) {
            LogUtils.e(TAG, "read asset file failed:\n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close input stream failed:\n" + android.util.Log.getStackTraceString(e));
                }
            }
        }
        return sb.toString();
    }


    /***
     * 创建文件夹，由File中抛出IOException异常
     */
    public static void createDir(File file) throws IOException {
        // An existing plain file at the path is an error, while an existing directory passes
        // without change.
        if (file.exists() && !file.isDirectory()) {
            throw new IOException("the dir:" + file.getAbsolutePath() + " to create is an existing file");
        } else if (!file.exists()) {
            // mkdirs also builds missing parents; when it returns false the directory may still
            // exist, e.g. if it appeared in between, so only a path that is still not a directory
            // counts as failure.
            if (!file.mkdirs()) {
                if (!file.isDirectory()) {
                    throw new IOException("cannot create dir:" + file.getAbsolutePath());
                }
            }
        }
    }

    /***
     * 写入字节文件
     */
    public static boolean writeBytesToFile(String fileName, byte[] data) {
        FileOutputStream outStream = null;
        try {
            // FileOutputStream creates or truncates the file; a missing parent directory or null
            // data throws inside the try and yields false.
            outStream = new FileOutputStream(fileName);
            outStream.write(data);
            outStream.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "writeBytesToFile", e);
            return false;
        } finally {
            IOUtils.closeQuietly(outStream);
        }
        return true;
    }

    public static boolean writeStringToFile(String filePath, String content) {
        // getBytes uses the platform default charset; a null content throws here, before the write
        // and outside any catch.
        return writeBytesToFile(filePath, content.getBytes());
    }
}
