/*
 * File helpers for external storage: recursive deletion, listing file names, and creating
 * directories and files. delFolder empties a folder through delAllFile and then deletes it, while
 * delAllFile recurses into subfolders through both methods. The instance methods build their paths
 * under the storage root captured by the constructor.
 */
package com.velnofen.led.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * Absolute external storage path ending in a separator, prefixed to the names passed to
     * createFileInSDCard and isFileExist.
     */
    private String SDCardRoot;

    public FileUtil() {
        SDCardRoot = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator;
    }
    public static boolean delAllFile(String path) {
        // Returns false for a missing path or a non-directory, and true only if at least one
        // subfolder was handled, so a folder holding only files returns false. The folder itself
        // is kept.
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
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when building each child path.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // File.delete removes a directory only once it is empty, so the contents are cleared
            // first.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    public List<String> getAllFiles (String path) {
        List<String> result = new ArrayList<>();
        File file = new File(path);
        // The path is concatenated without a separator, so it must end with one, as in
        // "/sdcard/a/". A non-directory makes list() return null, and this line then throws.
        // Subfolders are skipped.
        for(int i = 0; i < file.list().length; i++)
        {
            File element = new File(path + file.list()[i]);
            if(element.isFile())
                result.add(element.getName());
        }
        return result;
    }
    //删除文件夹
    //param folderPath 文件夹完整绝对路径

    public static void delFolder(String folderPath) {
        // Any exception is printed, not rethrown.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            File myFilePath = new File(folderPath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static File creatSDDir(String dirName) {
        // The name is used as given, not under SDCardRoot; mkdirs also creates parents and prints
        // false if nothing was created.
        File dir = new File(dirName);
        System.out.println(dir.mkdirs());
        return dir;
    }

    public File createFileInSDCard(String fileName, String dir)
            throws IOException {
        File file = new File(SDCardRoot + dir + File.separator + fileName);
        System.out.println("file---->" + file);
        // The result is ignored; an existing file is kept and returned.
        file.createNewFile();
        return file;
    }

    public boolean isFileExist(String fileName,String path) {
        File file = new File(SDCardRoot + path + File.separator + fileName);
        return file.exists();
    }

    public File write2SDFromInput(String path, String fileName,
                                  InputStream input) {
        File file = null;

        return file;
    }
}
