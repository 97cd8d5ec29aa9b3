/*
 * Keeps text logs in per-day folders under CCInfo on external storage, and packs them into a
 * timestamped zip under CCInfoZip. The singleton's constructor prunes CCInfo: loose top-level
 * files are deleted, and folders last modified 36 hours or more ago are removed. writeTxtToFile
 * appends one line to a file named by the tag inside today's folder. setZipFile clears old
 * archives, zips the whole CCInfo tree and returns the new archive's path.
 */
package com.bokecc.sskt.base.common.util;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CollectCrashToFile {

    private String filePath;

    /**
     * The holder creates the instance on the first getInstance call, so the CCInfo pruning runs at
     * that moment.
     */
    private static class HdCollectCrashToFile {
        private static CollectCrashToFile instance = new CollectCrashToFile();
    }

    public static CollectCrashToFile getInstance() {
        return HdCollectCrashToFile.instance;
    }

    private CollectCrashToFile() {
        getFileName(Environment.getExternalStorageDirectory().getPath() + "/CCInfo");
    }

    /**
     * 打包压缩zip
     *
     * @return 获取ZIP 的文件path
     */
    public String setZipFile() {
        String zipFilePath = null;
        try {
            // The archive folder is created if missing. getFileName then deletes the files already
            // in it, so earlier archives are removed before the new one is written.
            makeRootDirectory(Environment.getExternalStorageDirectory().getPath() + "/CCInfoZip/");
            getFileName(Environment.getExternalStorageDirectory().getPath() + "/CCInfoZip/");
            String inputFilename = Environment.getExternalStorageDirectory().getPath() + "/CCInfo";
            // The archive name has the form android_<model>_<millis>.zip.
            String zipFilename = Environment.getExternalStorageDirectory().getPath() + "/CCInfoZip/" + "android_" + Build.MODEL + "_" + System.currentTimeMillis() + ".zip";
            String fileName;
            fileName = zip(inputFilename, zipFilename);
            // zip returns only the file name, so the full path is rebuilt here. zipFilePath stays
            // null only if an IOException escapes zip.
            zipFilePath = Environment.getExternalStorageDirectory().getPath() + "/CCInfoZip/" + fileName;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipFilePath;
    }

    public void writeTxtToFile(String tag, String packJson) {
        // Logs go to CCInfo/<yyyyMMdd>/<tag>. The tag is used as the file name as-is.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/CCInfo/" + getDayTime() + "/";
        String fileName = tag;
        String strContent = packJson + "\r\n";
        File file = makeFilePath(filePath, fileName);
        // makeFilePath returns null only if building the File throws. A failed createNewFile shows
        // up instead as a write error below.
        if (file != null) {
            String strFilePath = filePath + fileName;
            try {
                // "rwd" mode writes content through to the device on each write, and seeking to
                // the file length turns the write into an append.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.seek(file.length());    //文件长度，字节数
                // getBytes uses the platform default charset.
                raf.write(strContent.getBytes());
                raf.close();
            } catch (Exception e) {
                Log.e("TestFile", "Error on write File:" + e);
            }
        }

    }

    private File makeFilePath(String filePath, String fileName) {
        makeRootDirectory(filePath);
        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Returns true only when it created the folder. If the folder already existed, it returns
     * false.
     */
    private boolean makeRootDirectory(String filePath) {
        File file;
        boolean result = false;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                result = file.mkdirs();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Only the top level of the folder is examined. Processing stops at the first file or folder
     * that fails to delete. A missing folder gives null from listFiles, and nothing is done.
     */
    private void getFileName(String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        File[] files = file.listFiles();
        boolean result = true;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    result = deleteFile(f.getAbsolutePath());
                    if (!result) {
                        return;
                    }
                } else if (f.isDirectory()) {

                    long mins = System.currentTimeMillis() - f.lastModified();
                    // Despite its name, mins holds milliseconds, and dividing by 3,600,000 gives
                    // whole hours. For example, 130,000,000 ms gives 36 hours and the folder is
                    // deleted, while 129,000,000 ms gives 35 and it is kept.
                    long hours = mins / 3600000L;
                    long diffMinutes = (mins - hours / 3600000L) / 60000L;
                    // 超过36小时的目录被删除
                    if (hours >= 36) {
                        result = deleteDirectory(f.getAbsolutePath());
                    }
                    // For a folder younger than 36 hours, result keeps its previous value, so only
                    // an actual failed delete stops the loop.
                    if (!result) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String filePath) {
        // Deletes depth-first. If any child fails, it stops at once, leaves the rest in place and
        // returns false.
        boolean flag = false;
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        for (File file : files) {
            if (file.isDirectory()) {
                //删除子目录
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) break;
            } else if (file.isFile()) {
                //删除子文件
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前空目录
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    private static boolean deleteFile(String filePath) {
        // Returns false both for a missing path and for a path that is a directory.
        boolean isDeleted = false;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            isDeleted = file.delete();
        }
        return isDeleted;
    }

    /**
     * zip压缩文件和文件夹
     *
     * @param inputFileName 要压缩的文件或文件夹
     * @param zipFileName   生成的zip文件
     * @return zip文件名
     */
    public static String zip(String inputFileName, String zipFileName) throws IOException {
        // Children of the source folder are stored relative to it, without the source folder's own
        // name. For example, CCInfo/<day>/<tag> becomes the entry <day>/<tag>.
        File sourceFile;
        ZipOutputStream zos = null;
        File file = null;
        try {
            file = new File(zipFileName);
            sourceFile = new File(inputFileName);
            zos =
                    new ZipOutputStream(
                            new FileOutputStream(file));
            // 判断文件和文件夹
            if (sourceFile.isFile()) {
                zipFileOrDirectory(zos, sourceFile, "");
            } else {
                File[] fileList = sourceFile.listFiles();
                // listFiles returns null for a missing source folder; the loop then adds no
                // entries and an empty archive is written.
                for (int i = 0; fileList != null && i < fileList.length; i++) {
                    // 递归压缩子文件夹内部
                    zipFileOrDirectory(zos, fileList[i], "");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Errors are caught above, so the name is returned even when writing the archive failed.
        return file.getName();
    }

    /**
     * base builds the entry path as the recursion goes deeper. Folders get no entry of their own,
     * so empty folders do not appear in the archive.
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File sourceFile, String base)
            throws IOException {
        // 如果读取的是文件夹
        FileInputStream fis = null;
        try {
            if (sourceFile.isDirectory()) {
                File[] flist = sourceFile.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    zipFileOrDirectory(out, flist[i], base + sourceFile.getName() + "/");
                }
            } else { // 如果读取的是文件
                // The file is copied into its entry in 4 KB chunks. The entry is closed before the
                // next file is added.
                byte[] buf = new byte[1024 * 4];
                fis = new FileInputStream(sourceFile);
                out.putNextEntry(new ZipEntry(base + sourceFile.getName()));
                int len;
                // 将源文件写入到zip文件中
                while ((len = fis.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats the time of day in the default time zone, for example 14:05:09.
     */
    public String getTime(long time) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
    }

    /**
     * 文件夹的命名
     */
    private String getDayTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        long currentTime = System.currentTimeMillis();
        return format.format(new Date(currentTime));
    }

    /**
     * Formats a full date and time, yyyy-MM-dd HH:mm:ss, in the default time zone.
     */
    private String getCurrentTimeMillis(long currentTimeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTimeMillis));
    }
}
