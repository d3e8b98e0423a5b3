/*
 * Path and directory helpers built on java.io.File: stripping an extension from a name, deleting a
 * file or a whole tree, emptying or recreating a directory, and collecting every file under a
 * path. initDir combines deleteFile with mkdirs. delAllFile and delFolder call each other to walk
 * nested directories. None of the deletion methods report whether an individual delete succeeded.
 */
package com.soldanor.led.util;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {
    /**
     * 文件名删除扩展名
     *
     * @param path    文件路径
     * @return 删除扩展名
     */
    public static String withoutExtension(String path) {
        // Searches from the end so only the last dot counts, e.g. "clip.final.mp4" becomes
        // "clip.final"; pos > 0 keeps a name that starts with a dot, such as ".hidden", and a path
        // with no dot comes back unchanged.
        int pos = path.lastIndexOf('.');
        if (pos > 0) {
            return path.substring(0, pos);
        }
        return path;
    }

    /**
     * 初始化文件夹，先删除，再重建
     *
     * @param path 文件夹路径
     */
    public static void initDir(String path) {
        // Deletes recursively, then recreates path itself as a directory, along with any missing
        // parents.
        FileUtil.deleteFile(path);
        new File(path).mkdirs();
    }

    /**
     * 创建目录
     *
     * @param path 文件路径
     *             例子1： mkdirs("/path/name")  则创建的目录为 /path
     *             例子2： mkdirs("/path/name/")  则创建的目录为 /path/name
     */
    public static void mkdirs(String path) {
        File file = new File(path);
        // A path without a trailing separator is treated as a file path, so only its parent
        // directory is created.
        if (!path.endsWith(File.separator)) {
            file = file.getParentFile();
        }
        // getParentFile is null for a bare name such as "name", and then nothing is created.
        if (file != null) {
            file.mkdirs();
        }


    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    // JAVA 文件删除，直接删除文件夹及所有包含的文件或子文件夹
    public static void deleteFile(File file) {
        // A missing path does nothing, so calling this on an already deleted path is a no-op.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else {
            // A directory's children are removed first, depth-first, because File.delete only
            // removes an empty directory; the final delete below then removes the emptied
            // directory itself.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
        file.delete();
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     * @return 是否包含子文件夹
     */
    public static boolean delAllFile(String path) {
        // flag becomes true once any subdirectory is found; a missing path, a non-directory or a
        // null listing all return false with nothing deleted.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        if (tempList == null) {
            return flag;
        }
        for (int i = 0; i < tempList.length; i++) {
            // Avoids doubling the separator when the caller's path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // A subdirectory's contents are cleared recursively, and finding one makes the method
            // return true.
            if (temp.isDirectory()) {
                delAllFile(path + File.separator + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + File.separator + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹里面的所有内容
     *
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        // Any exception from the recursive clear is printed and swallowed, so callers never see a
        // failure.
        try {
            delAllFile(folderPath); // 删除完里面所有内容
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归查询目录下所有文件
     */
    public static ArrayList<String> listAllFiles(String path) {
        // Builds the result depth-first: a file yields its own path as passed in, a directory
        // yields the absolute paths of every file below it, and anything else, including a missing
        // path, yields an empty list.
        ArrayList<String> list = new ArrayList<>();
        File f = new File(path);
        if (f.isFile()) {
            list.add(path);
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File file : files) {
                list.addAll(listAllFiles(file.getAbsolutePath()));
            }
        }
        return list;
    }
}
