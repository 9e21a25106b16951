/*
 * Static file-system helpers for an Android app: creating and deleting files and directory trees,
 * hex MD5 digests of files, unpacking entries of a zip or APK into a directory or into a single
 * file, gzip-compressing one file, reading and writing text and bytes, deriving file names and
 * extensions, copying and moving, and measuring external storage. The lower-level methods
 * createDir, createFile, deleteFile and the extract methods throw on failure. Most of the others
 * log and return false, null, zero or an empty string instead. Many methods call createDir,
 * createFile or deleteDirectory to prepare paths before writing. Every field is a constant, so
 * calls share no mutable state.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class JFileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Lowercase nibble-to-character table that toHexString indexes with values 0 to 15, so digests
     * come out as lowercase hex.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     *  File extension separator
     */
    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * The max length for an image local file, if real length exceeds it
     * truncate it.
     */
    public static final int MAX_FILE_NAME_LENGTH = 127;

    /**
     * The default file name , if the url is null or empty
     */
    public static final String DEFAULT_FILE_NAME = "ImageSDCardCacheFile.jpg";

    /**
     * 1024-based byte counts used by formatFileSize and getSDCardAvailableSpaceWithMB;
     * MIN_DISK_FREE_SPACE below is counted in the MB unit, the same unit
     * getSDCardAvailableSpaceWithMB returns.
     */
    private static final int DISK_SPACE_UNIT_KB = 1024; // 1KB
    public static final int DISK_SPACE_UNIT_MB = 1048576; // 1MB
    private static final int DISK_SPACE_UNIT_GB = 1073741824; // 1GB

    /**
     * Minimun Disk space 200 MB
     */
    public static final int MIN_DISK_FREE_SPACE = 200; // 200M

    /**
     * Private constructor; every member is static.
     */
    private JFileUtils() {}

    public static void deleteFile(String path) throws IOException {
        // A null or empty path is a silent no-op rather than an error.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * Deletes one regular file. A null or missing file is a no-op, while a directory or a failed
     * delete raises IOException, so callers can tell a leftover file from an absent one.
     */
    public static void deleteFile(File file) throws IOException {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("target file is directory:" + file.getAbsolutePath());
            } else {
                boolean result = file.delete();
                if (!result) {
                    throw new IOException("fail to delete dir:" + file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Unlike deleteFile, this never throws and accepts directories. A null or missing path counts
     * as already deleted and returns true, a regular file returns File.delete's result, and
     * anything else goes through the recursive deleteDirectory.
     */
    public static boolean deleteFileNoException(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else {
                return deleteDirectory(path);
            }
        }
        return true;
    }

    /**
     * Ensures a regular file exists, creating missing parent directories first. An existing
     * regular file is left untouched, and an existing directory raises IOException. The file needs
     * a parent path, because getParentFile is passed straight to createDir.
     */
    public static void createFile(File file) throws IOException {
        if (!file.exists()) {
            createDir(file.getParentFile());
            boolean resultCreate = file.createNewFile();

            if (!resultCreate) {
                throw new IOException("fail to create file:" + file.getAbsolutePath());
            }
        } else {
            if (file.isDirectory()) {
                throw new IOException("cannot create file, the file to create is a directory:"
                        + file.getAbsolutePath());
            }
        }
    }

    public static File createDir(String path) throws IOException {
        File dir = new File(path);
        createDir(dir);
        return dir;
    }

    /**
     * create dir if path not exists
     *
     * @param dir
     * @throws IOException
     */
    public static void createDir(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("the dir:" + dir.getAbsolutePath()
                        + " to create is an existing file");
            }
        } else {
            boolean result = dir.mkdirs();

            // mkdirs returns false both on failure and when another thread or process created the
            // directory between the exists check and this call. isDirectory accepts the second
            // case, so the method throws only when no directory exists afterwards.
            if (!result && !dir.isDirectory()) {
                throw new IOException("cannot create dir:" + dir.getAbsolutePath());
            }
        }
    }

    /**
     * Non-throwing variant that logs the stack trace and returns null when the path is an existing
     * file or cannot be created, so callers must null-check the result.
     */
    public static File createDirectory(String directoryPath) {
        try {
            return createDir(directoryPath);
        } catch (IOException e) {
            JLogUtils.d(TAG, Log.getStackTraceString(e));
            return null;
        }

    }

    /**
     * Gives the same digest as getFileMD5(File) but reads in chunks of readByte bytes. The buffer
     * is allocated before the try block, so a negative readByte throws NegativeArraySizeException
     * to the caller. Returns null for a missing path, a directory, or any read or digest failure.
     */
    public static String getFileMD5(File file, int readByte) {
        if (null == file || !file.exists() || !file.isFile()) {
            JLogUtils.d(TAG, "getFileMD5(readByte) return null");
            return null;
        }
        String value = null;
        FileInputStream in = null;
        byte[] buffer = new byte[readByte];
        int len;
        try {
            JLogUtils.d(TAG, "getFileMD5(readByte) MessageDigest start readByte:" + readByte);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            JLogUtils.d(TAG, "getFileMD5(readByte) MessageDigest success");
            in = new FileInputStream(file);
            JLogUtils.d(TAG, "getFileMD5(readByte) file md5 start");
            // read can fill fewer than readByte bytes, so only len bytes go to the digest; -1
            // marks end of file.
            while ((len = in.read(buffer, 0, readByte)) != -1) {
                digest.update(buffer, 0, len);
            }
            JLogUtils.d(TAG, "getFileMD5(readByte) file md5 over");
            // The 16-byte MD5 result becomes a 32-character lowercase string.
            value = toHexString(digest.digest());
        } catch (FileNotFoundException e) {
            JLogUtils.e(TAG, "FileNotFoundException getFileMD5(readByte)", e);
        } catch (NoSuchAlgorithmException e) {
            JLogUtils.e(TAG, "NoSuchAlgorithmException getFileMD5(readByte)", e);
        } catch (IOException e) {
            JLogUtils.e(TAG, "IOException getFileMD5(readByte)", e);
        } finally {
            // Closing in finally releases the stream on success and on every caught failure. A
            // close error is only logged and does not discard a computed value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    JLogUtils.e(TAG, "close IOException getFileMD5(readByte)", e);
                }
            }
        }

        return value;
    }

    /**
     * get file md5
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Missing paths and directories are rejected up front with null, before FileInputStream is
        // opened.
        if (null == file || !file.exists() || !file.isFile()) {
            JLogUtils.d(TAG, "getFileMD5() return null");
            return null;
        }
        String value = null;
        FileInputStream fileInputStream = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            JLogUtils.d(TAG, "getFileMD5() MessageDigest start");
            MessageDigest digest = MessageDigest.getInstance("MD5");
            JLogUtils.d(TAG, "getFileMD5() MessageDigest success");
            fileInputStream = new FileInputStream(file);
            JLogUtils.d(TAG, "getFileMD5() file md5 start");
            while ((len = fileInputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            JLogUtils.d(TAG, "getFileMD5() file md5 over");
            value = toHexString(digest.digest());
        } catch (FileNotFoundException e) {
            JLogUtils.e(TAG, "FileNotFoundException", e);
        } catch (NoSuchAlgorithmException e) {
            JLogUtils.e(TAG, "NoSuchAlgorithmException", e);
        } catch (IOException e) {
            JLogUtils.e(TAG, "IOException", e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    JLogUtils.e(TAG, "close IOException", e);
                }
            }
        }

        return value;
    }

    /**
     * conver byte to hex string
     *
     * @param b
     * @return
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The mask and unsigned shift pick the high nibble, and the next line the low nibble;
            // the masks also drop the sign extension from the byte-to-int promotion. Example: byte
            // 0xAB (-85) gives indexes 10 and 11, which append "ab".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 删除空目录 递归删除目录中的子目录
     *
     * @param dir 将要删除的文件目录
     */
    public static boolean deleteDirectory(String dir) {
        // Deletes dir and everything under it, depth first, and returns true only when the
        // directory itself is finally removed. A missing path or a regular file returns false,
        // whereas deleteFileNoException treats a missing path as success. dir must not be null,
        // since endsWith is called on it.
        JLogUtils.d(TAG, "删除文件夹路径：" + dir);
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        String realDir = dir;
        if (!realDir.endsWith(File.separator)) {
            realDir += File.separator;
        }
        File dirFile = new File(realDir);
        boolean result;
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            JLogUtils.d(TAG, "如果dir对应的文件不存在，或者不是一个目录，则退出");
            return false;
        }
        result = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error. The loop is then skipped and the delete of the
        // directory itself is attempted directly, which fails if anything remains inside.
        if (null != files) {
            for (File file : files) {
                // 删除子文件
                if (file.isFile()) {
                    result = file.delete();
                    // The first child that cannot be deleted stops the walk. Later siblings stay
                    // on disk, and the method returns false without attempting the parent.
                    if (!result) {
                        break;
                    }
                }
                // 删除子目录
                else {
                    result = deleteDirectory(file.getAbsolutePath());
                    if (!result) {
                        break;
                    }
                }
            }
        }

        if (!result) {
            JLogUtils.d(TAG, "删除文件失败");
            return false;
        }
        JLogUtils.d(TAG, "所有文件(包括子目录)已删除，删除父文件夹");
        // 删除当前目录
        return dirFile.delete();
    }

    /**
     * Same extraction without progress reporting.
     */
    public static boolean extractFiles(String apkFilePath, String assetPath, String resPath) throws Exception {
        return extractFiles(apkFilePath, assetPath, resPath, null);
    }

    /**
     * extract files to res path
     *
     * @param apkFilePath apk file path
     * @param assetPath   assets relative path
     * @param resPath     target path
     * @param callback    progress update callback
     * @throws Exception if extract failed
     */
    public static boolean extractFiles(String apkFilePath, String assetPath, String resPath, JIExtractCallback callback) throws Exception {
        // Copies every entry whose name starts with assetPath into resPath, with that prefix
        // stripped, then writes a .nomedia file and an .icr_extracted marker. The method either
        // returns true or throws: an IOException is logged and rethrown, and a failed final rename
        // throws a plain Exception.
        boolean result = false;
        JLogUtils.d("Extract zip file : " + apkFilePath + ", folder : " + assetPath + " to " + resPath);
        try {
            // open zip file
            ZipFile zipFile = new ZipFile(apkFilePath);
            try {
                // loop all files
                Enumeration<? extends ZipEntry> zList = zipFile.entries();
                ZipEntry ze = null;
                byte[] buf = new byte[32 * 1024];
                int length = 0;
                int finishSteps = 0;
                // Progress counts every entry in the archive, skipped ones included, plus two
                // extra steps. With three entries, totalSteps is 5 and the callback sees 0, 1 and
                // 2 inside the loop, 3 after it, 4 after the .nomedia file and finally 5.
                int totalSteps = zipFile.size() + 2;
                while (zList.hasMoreElements()) {
                    // progress
                    if (null != callback) {
                        callback.onProgressUpdate(finishSteps, totalSteps);
                        finishSteps += 1;
                    }
                    // parse file name, keep directory and create it.
                    ze = zList.nextElement();
                    // Backslashes become the platform separator before matching, so on Android an
                    // entry stored as "assets\res\a.png" matches the prefix "assets/res/".
                    String fullName = ze.getName().replace("\\", File.separator);
                    // This is a plain string prefix test, so assetPath should end with a
                    // separator: with "assets/res", an entry "assets/resources/x" would match too.
                    if (!fullName.startsWith(assetPath)) {
                        // not our assets file, continue
                        continue;
                    }

                    // startsWith guarantees that indexOf returns 0, so exactly the prefix is
                    // stripped. Example: with assetPath "assets/res/", the entry
                    // "assets/res/img/a.png" yields "img/a.png" and is written to
                    // resPath/img/a.png. An entry equal to the prefix yields an empty name and is
                    // skipped.
                    String realFileName = fullName.substring(fullName.indexOf(assetPath) + assetPath.length());
                    if (realFileName == null || realFileName.trim().equalsIgnoreCase("")) {
                        // target file is directory
                        continue;
                    }

                    String outPutFilePath = resPath + File.separator + realFileName;
                    // Containment check on canonical paths. An entry such as "assets/res/../../x"
                    // resolves outside resPath, so the whole extraction aborts with IOException;
                    // files written before that entry stay on disk.
                    if (!isInsideDir(new File(resPath), new File(outPutFilePath))) {
                        throw new IOException("Entry is outside of the target dir: " + ze.getName());
                    }
                    // The parent directory is created on demand, because a zip need not list
                    // directory entries before the files inside them. createDirectory returns null
                    // instead of throwing, so a failure here shows up as the createNewFile
                    // IOException below.
                    String dirPath = outPutFilePath.substring(0, outPutFilePath.lastIndexOf(File.separator));
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        createDirectory(dirPath);
                    }

                    File f = new File(outPutFilePath);
                    // A directory entry, whose name ends with a separator, is not copied; only its
                    // directory is created.
                    if (!ze.isDirectory()) {
                        // ensure the file exists, create it if not
                        if (!f.exists()) {
                            if (!f.createNewFile()) {
                                throw new IOException("Can NOT create target file!");
                            }
                        }

                        InputStream qqAssetsStream = null;
                        FileOutputStream outputStream = null;
                        try {
                            qqAssetsStream = zipFile.getInputStream(ze);

                            // ensure the file exists, create it if not
                            if (!f.exists()) {
                                createFile(f);
                            }
                            outputStream = new FileOutputStream(f);
                            for (; ; ) {
                                // Copies in 32 KB chunks, reusing the buffer allocated once before
                                // the loop, and writes only the bytes actually read.
                                length = qqAssetsStream.read(buf, 0, 32 * 1024);
                                if (length == -1) {
                                    break;
                                }
                                outputStream.write(buf, 0, length);
                            }
                            outputStream.flush();
                        } catch (IOException e) {
                            throw e;
                        } finally {
                            if (qqAssetsStream != null) {
                                qqAssetsStream.close();
                            }
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Exception closeErr) {
                                    closeErr.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // ensure the directory exists, create it if not
                        if (!f.exists()) {
                            createDirectory(outPutFilePath);
                        }
                    }
                }

                if (null != callback) {
                    callback.onProgressUpdate(finishSteps, totalSteps);
                    finishSteps += 1;
                }
                // add ".nomedia" file
                File nomediaFile = new File(resPath + "/" + ".nomedia");
                try {
                    JLogUtils.d(TAG, "Create nomedia file : " + nomediaFile.toString());
                    createFile(nomediaFile);
                } catch (IOException e) {
                    JLogUtils.e(TAG, "Create nomedia file failed!\n" + android.util.Log.getStackTraceString(e));
                    throw e;
                }

                if (null != callback) {
                    callback.onProgressUpdate(finishSteps, totalSteps);
                }

                File fromFile = new File(resPath);
                File toFile = new File(resPath);
                // Success requires renameTo of resPath to return true and the directory to exist
                // afterwards. Otherwise "Rename failed" is thrown and the marker is not written.
                if (fromFile.renameTo(toFile) && new File(resPath).exists()) {
                    result = true;
                }

                if (!result) {
                    JLogUtils.e(TAG, "Rename folder failed!");
                    throw new Exception("Rename failed");
                } else {
                    // Marker for a completed extraction. createNewFile returns false when the
                    // marker already exists, which is only logged and does not fail the call.
                    File file = new File(resPath, ".icr_extracted");
                    boolean isCreate = file.createNewFile();
                    JLogUtils.d(TAG, ".icr_extracted create result = " + isCreate);
                }

                if (null != callback) {
                    callback.onProgressUpdate(totalSteps, totalSteps);
                }

                JLogUtils.d(TAG, "Extract " + apkFilePath + " finished, rename result = " + result);
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            // Only IOException is logged here; the plain Exception from a failed rename passes
            // through without this log. The archive has already been closed by the finally block.
            JLogUtils.e(TAG, "Extract failed!\n" + android.util.Log.getStackTraceString(e));
            throw e;
        }

        return result;
    }

    /**
     * Canonical paths resolve "." and ".." and symbolic links, and the target must equal baseDir
     * or lie under it. The trailing separator on the prefix keeps a sibling such as /data/res2
     * from passing as inside /data/res. Neither path has to exist.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
    }

    /**
     * Extracts one entry by first writing destFilePath plus "_Tmp" and renaming that over the
     * destination only after the copy has finished, so the final path never holds a half-written
     * file. Both names must be non-empty and must not end with a separator; a violation throws
     * before anything is touched.
     */
    public static void extractFile(String zipFilePath, String fileInZip, String destFilePath) throws Exception {
        if (null == fileInZip || fileInZip.isEmpty() || fileInZip.endsWith(File.separator)) {
            throw new Exception("Invalid fileInZip " + fileInZip);
        }

        if (null == destFilePath || destFilePath.isEmpty() || destFilePath.endsWith(File.separator)) {
            throw new Exception("Invalid destFilePath " + destFilePath);
        }

        String fileInZipTmp = fileInZip;

        // Entry names are relative, so leading separators are removed: "/lib/a.so" is matched
        // against the entry "lib/a.so".
        while (null != fileInZipTmp && fileInZipTmp.startsWith(File.separator)) {
            fileInZipTmp = fileInZipTmp.substring(1);
        }

        String destFilePathTmp = destFilePath + "_Tmp";
        JLogUtils.d(TAG, "Extract zip file : " + zipFilePath + ", file : " + fileInZip + " to " + destFilePath + ",temp path : " + destFilePathTmp);

        boolean result = false;
        ZipFile zipFile = null;
        File tmpFile = new File(destFilePathTmp);

        try {
            // A temp path left from an earlier run, file or directory, is removed so the write
            // starts fresh; the parent directory is then ensured.
            if (tmpFile.exists()) {
                if (tmpFile.isFile()) {
                    deleteFile(tmpFile);
                } else {
                    deleteDirectory(destFilePathTmp);
                }
            }
            createDir(tmpFile.getParentFile());
        } catch (IOException e) {
            JLogUtils.e(TAG, "Extract prepare failed" + android.util.Log.getStackTraceString(e));
            throw e;
        }

        try {
            zipFile = new ZipFile(zipFilePath);
        } catch (IOException e) {
            JLogUtils.e(TAG, "Extract open file failed" + android.util.Log.getStackTraceString(e));
            throw e;
        }

        Enumeration<? extends ZipEntry> zList = zipFile.entries();
        while (zList.hasMoreElements()) {
            ZipEntry ze = zList.nextElement();
            String fullName = ze.getName().replace("\\", File.separator);
            // Exact name comparison after separator normalisation, with no prefix or
            // case-insensitive match. Scanning continues after a match, and a later entry with the
            // same name rewrites the temp file, because FileOutputStream truncates on open.
            if (!fullName.equals(fileInZipTmp)) {
                // not target file to extract, continue
                continue;
            }

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = zipFile.getInputStream(ze);

                // ensure the file exists, create it if not
                if (!tmpFile.exists()) {
                    createFile(tmpFile);
                }
                outputStream = new FileOutputStream(tmpFile);

                byte[] buf = new byte[32 * 1024];
                int length = 0;

                for (; ; ) {
                    length = inputStream.read(buf, 0, 32 * 1024);
                    if (length == -1) {
                        break;
                    }
                    outputStream.write(buf, 0, length);
                }
                outputStream.flush();
            } catch (IOException e) {
                JLogUtils.e(TAG, "Extract write file failed" + android.util.Log.getStackTraceString(e));
                throw e;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeErr) {
                        closeErr.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception closeErr) {
                        closeErr.printStackTrace();
                    }
                }
            }
        }

        try {
            zipFile.close();
        } catch (IOException closeErr) {
            closeErr.printStackTrace();
        }

        File toFile = new File(destFilePath);
        // Any stale temp file was deleted earlier, so the temp file exists only if a matching
        // entry was written; its absence means the entry is not in the archive.
        if (!tmpFile.exists()) {
            JLogUtils.e(TAG, "File not found in zip: " + fileInZip);
            throw new Exception("File not found in zip " + fileInZip);
        }
        try {
            // The old destination is removed so the rename can take its place. deleteFile throws
            // if destFilePath is a directory, and the temp file is then left behind.
            deleteFile(destFilePath);
        } catch (IOException e) {
            JLogUtils.e(TAG, "Extract write file failed" + android.util.Log.getStackTraceString(e));
            throw e;
        }

        // Success requires renameTo to return true and the destination to exist afterwards;
        // otherwise "Rename failed" is thrown and the temp file stays.
        if (tmpFile.renameTo(toFile) && new File(destFilePath).exists()) {
            result = true;
        }

        if (!result) {
            JLogUtils.e(TAG, "Rename file failed!");
            throw new Exception("Rename failed");
        }

        JLogUtils.d(TAG, "Extract " + zipFilePath + " finished, rename result = " + result);
    }

    /**
     * zip file
     *
     * @param srcFile the file be zip
     * @param desFile the file be created
     * @return true if success
     */
    public static boolean zip(File srcFile, File desFile) {
        // Writes gzip format, a single compressed stream with no entry names, not a zip archive.
        // desFile is created or truncated at once, so a failure partway through can leave partial
        // output; any exception gives false.
        boolean result = true;
        GZIPOutputStream gzipOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(desFile));
            fileInputStream = new FileInputStream(srcFile);
            byte[] buf = new byte[1024];
            int num;
            while ((num = fileInputStream.read(buf)) != -1) {
                gzipOutputStream.write(buf, 0, num);
            }
        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
            result = false;
        } finally {
            // Closing the gzip stream writes the remaining compressed data and the gzip trailer,
            // so the output is complete only after this close.
            JIOUtils.closeQuietly(gzipOutputStream);
            JIOUtils.closeQuietly(fileInputStream);
        }
        return result;
    }

    /**
     * write message to file
     *
     * @param filePath
     * @param msg
     */
    public static boolean writeToFile(String filePath, String msg) {
        // Appends msg and a newline, creating the file and its parent directories when missing.
        // FileWriter uses the platform default charset. Any exception yields false with only a
        // printed stack trace.
        boolean result = false;
        File file = new File(filePath);
        BufferedWriter out = null;
        try {
            //判断文件是否存在
            if (!file.exists()) {
                //文件不存在就创建一个文件
                createFile(file);
            }
            out = new BufferedWriter(new FileWriter(file, true));
            out.append(msg).append("\n");
            out.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Leaves the file holding exactly the given bytes, creating it and its parents when missing.
     */
    public static boolean writeToFile(String filePath, byte[] bytes) {
        boolean result = false;
        File file = new File(filePath);
        BufferedOutputStream out = null;
        try {
            //判断文件是否存在
            if (!file.exists()) {
                //文件不存在就创建一个文件
                createFile(file);
            } else {
                // The existing file is deleted first, so the append-mode stream below starts on a
                // new empty file and the call overwrites rather than appends. If the path is a
                // directory, deleteFile throws and the method returns false.
                deleteFile(file);
            }

            out = new BufferedOutputStream(new FileOutputStream(file, true));
            out.write(bytes);
            out.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the whole file into memory. A missing path throws FileNotFoundException, and read
     * errors are printed and rethrown.
     */
    public static byte[] readFromFileByteArray(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // The buffer is sized to the file length up front, so it usually does not need to grow; it
        // still grows if the file is longer by the time it is read.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len;
            while (-1 != (len = in.read(buffer, 0, bufSize))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bos.close();
        }
    }

    /**
     * write message to file, overwriting its content
     *
     * @param filePath
     * @param msg
     */
    public static boolean writeToSDCardFile(String filePath, String msg) {
        // Same as the String overload of writeToFile, except the writer opens with append false,
        // so the file ends up holding only msg and a trailing newline.
        boolean result = false;
        File file = new File(filePath);
        BufferedWriter out = null;
        try {
            //判断文件是否存在
            if (!file.exists()) {
                //文件不存在就创建一个文件
                createFile(file);
            }
            out = new BufferedWriter(new FileWriter(file, false));
            out.append(msg).append("\n");
            out.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the lines joined without separators, so a file holding "a\nb\n" gives "ab". A
     * directory gives the empty string. A missing file or a read error gives whatever was read
     * before the failure, which is only logged. Text is decoded with the platform default charset.
     */
    public static String readTxtFile(String strFilePath) {
        StringBuilder content = new StringBuilder();
        File file = new File(strFilePath);
        if (file.isDirectory()) {
            JLogUtils.d(TAG, "The File doesn't not exist.");
        } else {
            InputStream instream = null;
            InputStreamReader inputreader = null;
            BufferedReader buffreader = null;
            try {
                instream = new FileInputStream(file);
                inputreader = new InputStreamReader(instream);
                buffreader = new BufferedReader(inputreader);
                String line;
                // 分行读取
                while ((line = buffreader.readLine()) != null) {
                    content.append(line);
                }
                // Closing the reader chain also closes the underlying stream. The finally block
                // closes instream as well, which covers the paths where an exception skipped these
                // lines.
                inputreader.close();
                buffreader.close();
            } catch (IOException e) {
                JLogUtils.e(TAG, Log.getStackTraceString(e));
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content.toString();
    }

    /**
     * Asset counterpart of readTxtFile: it opens fileName through the context's AssetManager,
     * joins the lines without separators, and returns an empty string on any failure, such as a
     * missing asset.
     */
    public static String readTxtFileFromAssets(Context mContext, String fileName) {
        StringBuilder content = new StringBuilder();
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        try {
            inputreader = new InputStreamReader(mContext.getResources()
                    .getAssets().open(fileName));
            buffreader = new BufferedReader(inputreader);
            String line;
            while ((line = buffreader.readLine()) != null) {
                content.append(line);
            }
            inputreader.close();
            buffreader.close();
        } catch (Exception e) {
            JLogUtils.e(TAG, "read asset file failed:\n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (inputreader != null) {
                try {
                    inputreader.close();
                } catch (IOException e) {
                    JLogUtils.e(TAG, "close input stream failed:\n" + android.util.Log.getStackTraceString(e));
                }
            }
        }
        return content.toString();
    }

    /**
     * Cache file name
     *
     * @param url
     * @return
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return DEFAULT_FILE_NAME;
        }
        String extensionName = getFileExtension(url);
        String fileName = url;
        // Longer URLs keep only their last MAX_FILE_NAME_LENGTH characters. The extension is
        // appended afterwards, so the final name can exceed that limit by the dot and the
        // extension.
        if (fileName.length() > MAX_FILE_NAME_LENGTH) {
            int startIndex = url.length() - MAX_FILE_NAME_LENGTH;
            int endIndex = url.length();
            fileName = fileName.substring(startIndex, endIndex);
        }
        // Without the UNICODE_CHARACTER_CLASS flag, \W matches everything except ASCII letters,
        // digits and underscore, so dots, slashes, query characters and non-ASCII letters all
        // become "_".
        fileName = fileName.replaceAll("[\\W]", "_");
        if (!TextUtils.isEmpty(extensionName)) {
            fileName += FILE_EXTENSION_SEPARATOR + extensionName.replaceAll("[\\W]", "_");
        }
        return fileName;
    }

    /**
     * get extension name
     *
     * @param filePath
     * @return extension name
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        int extenPosi = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
        int filePosi = filePath.lastIndexOf(File.separator);
        if (extenPosi == -1) {
            return "";
        }
        // A dot before the last separator belongs to a directory name, not to the file. Example:
        // "dir.v2/file" has the dot at 3 and the separator at 6, so the result is "", while
        // "dir/a.tar.gz" gives "gz". A trailing dot also yields "".
        return (filePosi >= extenPosi) ? "" : filePath.substring(extenPosi + 1);
    }

    /**
     * Picks the largest unit the size reaches and prints one decimal place. Examples: 1536 gives
     * "1.5K", 1048576 gives "1.0M", 512 gives "512.0B", and zero or a negative size gives "0.0B".
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("##.0");
        String fileSizeString;
        if (fileS <= 0) {
            fileSizeString = "0.0B";
        } else {
            if (fileS < DISK_SPACE_UNIT_KB) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < DISK_SPACE_UNIT_MB) {
                fileSizeString = df.format((double) fileS
                        / DISK_SPACE_UNIT_KB)
                        + "K";
            } else if (fileS < DISK_SPACE_UNIT_GB) {
                fileSizeString = df.format((double) fileS
                        / DISK_SPACE_UNIT_MB)
                        + "M";
            } else {
                fileSizeString = df.format((double) fileS
                        / DISK_SPACE_UNIT_GB)
                        + "G";
            }
        }
        return fileSizeString;
    }

    /**
     * 获取不带后缀名的文件名
     *
     * @param filePath
     * @return
     */
    public static String getFileNameWithoutEx(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        File file = new File(filePath);
        String fileName = file.getName();

        if (fileName != null && !fileName.isEmpty()) {
            // Cuts at the last dot of the name part only, so "/sdcard/a.tar.gz" gives "a.tar" and
            // dots in directory names are ignored. ".nomedia" becomes the empty string. The
            // upper-bound test always holds for an index from lastIndexOf.
            int dot = fileName.lastIndexOf(".");
            if (dot > -1 && dot < fileName.length()) {
                fileName = fileName.substring(0, dot);
            }
        }

        return fileName;
    }

    /**
     * Java文件操作 获取文件扩展名
     *
     * @param filename
     * @return
     */
    public static String getExtensionName(String filename) {
        // Returns the text after the last dot, or the input unchanged when there is none usable.
        // "a.txt" gives "txt", while "readme", "a." and null come back as they are. Separators are
        // ignored, so "dir.v2/file" gives "v2/file", unlike getFileExtension.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 移动文件到指定目录,移动成功后判断是否提新命名
     *
     * @param srcFileName 待移动的文件名
     * @param destDirName 目标文件夹
     * @param newFileName 新的文件名
     * @return 操作是否成功
     */
    public static boolean moveFile(String srcFileName, String destDirName, String newFileName) {
        // Moves a regular file into destDirName with File.renameTo, which does not copy data, so
        // the method returns false wherever the platform cannot rename between the two locations.
        // A missing source or a directory also gives false.
        File srcFile = new File(srcFileName);
        if (!srcFile.exists()) {
            return false;
        }

        if (!srcFile.isFile()) {
            return false;
        }

        File destDir = new File(destDirName);
        if (!destDir.exists()) {
            // A failure to create the directory is not reported here; it shows up as a false
            // result from renameTo below.
            JFileUtils.createDirectory(destDirName);
        }

        String extensionName = JFileUtils.getExtensionName(srcFile.getName());

        if (TextUtils.isEmpty(extensionName) || TextUtils.isEmpty(newFileName)) {
            return srcFile.renameTo(new File(destDirName + File.separator + srcFile.getName()));
        } else {
            // getExtensionName returns the whole name when there is no extension, and the equals
            // test catches that so no suffix is added. Examples: "photo.jpg" with "img1" becomes
            // "img1.jpg", "readme" with "notes" becomes "notes", and an empty newFileName keeps
            // the original name.
            return srcFile.renameTo(new File(destDirName + File.separator + newFileName
                    + (extensionName.equals(srcFile.getName()) ? "" : "." + extensionName)));
        }

    }

    /**
     * 复制文件夹
     *
     * @param srcDirPath  String 原文件目录 如：c:/fqf
     * @param desDirPath String 复制后路径 如：f:/fqf/ff
     * @return boolean
     */
    public static boolean copyDir(String srcDirPath, String desDirPath) {
        // Recursively copies the contents of srcDirPath into desDirPath, creating the destination
        // as needed; the source must be a directory. A failed file or subdirectory makes the
        // result false, but copying continues with the remaining entries, so false can leave a
        // partial copy.
        boolean result = true;
        File srcFile = new File(srcDirPath);
        File desFile = new File(desDirPath);
        File[] files;
        // 判断源文件夹是否存在
        if (!srcFile.isDirectory()) {
            return false;
        }
        // 判断目标文件夹是否存在，不存在则创建
        if (!desFile.isDirectory()) {
            if (!desFile.mkdirs()) {
                return false;
            }
        }
        // 文件夹存在
        // 列出源文件下所有文件
        files = srcFile.listFiles();
        for (File file : files) {
            // Each child keeps its name under the destination, so the tree shape is preserved, and
            // existing destination files are overwritten.
            File tempTargetFile = new File(desFile, file.getName());
            if (file.isFile()) {
                boolean copyResult = copyFile(file, tempTargetFile);
                if (!copyResult) {
                    JLogUtils.e(TAG, "copy file failed." + file.getAbsolutePath() + " to " + tempTargetFile.getAbsolutePath());
                    result = false;
                }
            }
            // 如果是目录，则递归
            else if (file.isDirectory()) {
                if (!copyDir(file.getAbsolutePath(),
                        tempTargetFile.getAbsolutePath())) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 复制文件
     *
     * @param srcFile src file
     * @param dstFile dest file
     * @return
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        // Copies through FileChannel.transferTo and creates missing parent directories of dstFile.
        // Returns false for a missing source, a parent that cannot be created, or any I/O error.
        // dstFile is truncated when opened, so an error partway through can leave it partial.
        boolean result = true;
        if (!srcFile.exists()) {
            result = false;
        } else if (!dstFile.getParentFile().isDirectory() && !dstFile.getParentFile().mkdirs()) {
            result = false;
            JLogUtils.e(TAG, "mkdir failed:" + dstFile.getParent());
        } else {
            FileChannel srcChannel = null;
            FileChannel dstChannel = null;
            try {
                srcChannel = new FileInputStream(srcFile).getChannel();
                dstChannel = new FileOutputStream(dstFile).getChannel();
                srcChannel.transferTo(0, srcChannel.size(), dstChannel);
            } catch (Exception e) {
                JLogUtils.e(TAG, "", e);
                result = false;
            } finally {
                JIOUtils.closeQuietly(srcChannel);
                JIOUtils.closeQuietly(dstChannel);
            }
        }
        return result;
    }

    /**
     * 获取zip包大小
     */
    public static long getZipFileSize(String zipFilePath) {
        // Sums the uncompressed sizes of non-directory entries by streaming through the archive.
        // On an I/O error the total so far is returned, and 0 when the file cannot be opened at
        // all.
        long size = 0;
        FileInputStream input = null;
        ZipInputStream zipInput = null;
        try {
            input = new FileInputStream(zipFilePath);
            zipInput = new ZipInputStream(input);
            ZipEntry zipEntry;
            while ((zipEntry = zipInput.getNextEntry()) != null) {
                // closeEntry reads to the end of the entry, which fills in sizes for entries whose
                // sizes are stored after their data, so getSize is read after it.
                zipInput.closeEntry();
                if (!zipEntry.isDirectory()) {
                    size += zipEntry.getSize();
                }
            }
        } catch (IOException e) {
            JLogUtils.e(TAG, "获取压缩包大小失败", e);
        } finally {
            // Closing the ZipInputStream also closes the FileInputStream it wraps, so the raw
            // stream is closed directly only when the wrapper was never created.
            if (null == zipInput) {
                if (null != input) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } else {
                try {
                    zipInput.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return size;
    }

    /**
     * 获取剩余空间大小 单位 M
     *
     * @return
     */
    public static int getSDCardAvailableSpaceWithMB() {

        // Converts bytes to whole megabytes, truncating: 524288000 bytes gives 500, and anything
        // under 1 MB, or an unmounted card, gives 0.
        long lSize = getSDCardAvailableSpace();
        int iSize = 0;
        if (0 != lSize) {
            iSize = (int) (lSize / DISK_SPACE_UNIT_MB);
        }
        return iSize;
    }

    /**
     * 获取SDcard剩余空间大小（单位Bytes）
     */
    public static long getSDCardAvailableSpace() {
        // Free bytes available to the app on primary external storage, computed as available
        // blocks times block size. Returns 0 when the storage is not mounted or the query throws.
        long availableSize = 0;
        try {
            // 判断是否存在SD卡
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());

                // The long getters exist from API 18 on; older releases have only int getters.
                // There the long block count keeps the multiplication in long arithmetic, so large
                // volumes do not overflow int.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = sf.getBlockSizeLong();
                    long blockCount = sf.getAvailableBlocksLong();
                    availableSize = blockCount * blockSize;
                } else {
                    int blockSize = sf.getBlockSize();
                    long blockCount = sf.getAvailableBlocks();
                    availableSize = blockCount * blockSize;
                }

            } else {
                JLogUtils.d(TAG, "没有外部存储设备");
            }
        } catch (Exception e) {
            JLogUtils.e(TAG, "读取sdcard可用空间大小异常", e);
        }
        return availableSize;
    }

    /**
     * 改变文件名称
     *
     * @param currentPath 当前名称
     * @param newFilePath 新名称
     * @return boolean
     */
    public static boolean changeFileName(String currentPath, String newFilePath) {
        // Returns the result of File.renameTo; a null or empty path returns false without touching
        // the file system.
        if (TextUtils.isEmpty(currentPath) || TextUtils.isEmpty(newFilePath)) {
            return false;
        }
        return new File(currentPath).renameTo(new File(newFilePath));
    }

    /**
     * 获取文件的大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        // The size is whatever available() reports for a freshly opened stream. A missing file
        // gives 0, and a directory makes FileInputStream throw.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    /**
     * Reports available() of a freshly opened asset stream. An empty path gives 0, and a missing
     * asset throws IOException from open.
     */
    public static long getAssetsFileSize(Context context, String path) throws IOException {
        long size = 0;
        if (!TextUtils.isEmpty(path)) {
            InputStream input = context.getResources().getAssets().open(path);
            size = input.available();
            input.close();
        }
        return size;
    }

    public static boolean isFileInCacheDir(Context context, String path) {
        // These are substring tests rather than prefix tests, so a sibling path such as
        // ".../cache2/x" also matches for the cache directory ".../cache". path must not be null.
        if (path.contains(context.getCacheDir().getAbsolutePath())) {
            return true;
        }

        // From API 19 on, every external cache directory is checked, secondary volumes included.
        // Array elements can be null when a volume is unavailable, hence the per-element check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirs = context.getExternalCacheDirs();
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir != null && path.contains(dir.getAbsolutePath())) {
                        return true;
                    }
                }
            }
        } else {
            if (context.getExternalCacheDir() != null && path.contains(context.getExternalCacheDir().getAbsolutePath())) {
                return true;
            }
        }

        return false;
    }
}
