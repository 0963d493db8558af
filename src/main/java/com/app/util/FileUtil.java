package com.app.util;

import android.content.Context;

import com.app.model.BaseRuntimeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 应用的缓存、私有目录与文件操作
 */
public class FileUtil {

    private static Context context() {
        return BaseRuntimeData.getInstance().getContext();
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 缓存目录：外部存储的应用缓存，不可用时为内部缓存
     */
    public static String getCachePath() {
        File dir = context().getExternalCacheDir();
        if (dir == null) {
            dir = context().getCacheDir();
        }
        return ensureDir(dir);
    }

    /**
     * 内部存储的应用缓存目录
     */
    public static String getPakageCachePath() {
        return ensureDir(context().getCacheDir());
    }

    public static String getImageCachePath() {
        return ensureDir(new File(getCachePath(), "image"));
    }

    public static String getVideoCachePath() {
        return ensureDir(new File(getCachePath(), "video"));
    }

    /**
     * 内部存储的私有文件目录
     */
    public static String getPrivatePath() {
        return ensureDir(context().getFilesDir());
    }

    /**
     * 保存拍摄照片等文件的目录
     */
    public static String getFilePath() {
        File dir = context().getExternalFilesDir(null);
        if (dir == null) {
            dir = context().getFilesDir();
        }
        return ensureDir(new File(dir, "picture"));
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * @param isDirectory 要找的是目录还是文件
     */
    public static boolean isExist(String path, boolean isDirectory) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return isDirectory ? file.isDirectory() : file.isFile();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录下的所有文件与子目录，目录本身保留
     */
    public static void deleteFilesByDirectory(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesByDirectory(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 清空一个缓存目录
     */
    public static void clearCacheByPath(String dirPath) {
        deleteFilesByDirectory(dirPath);
    }

    /**
     * 目录占用的大小，如 "1.25MB"
     */
    public static String getCurrentAppCacheSize(String dirPath) {
        long size = dirPath == null ? 0 : getFolderSize(new File(dirPath));
        return formatSize(size);
    }

    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", gb);
    }

    /**
     * 复制文件，目标已存在时覆盖
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            MLog.e("FileUtil", "copy " + srcPath + " -> " + destPath + " " + e.getMessage());
            return false;
        }
    }
}
