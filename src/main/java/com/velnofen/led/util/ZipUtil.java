/*
 * Extracts every entry of a zip file into a destination directory, recreating its folders and
 * writing file entries in 4096-byte chunks. Entries whose resolved path would fall outside the
 * destination are skipped. Any I/O failure is printed and ends extraction early, leaving the files
 * already written in place.
 */
package com.velnofen.led.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZipUtil.java
 * 实现zip文件的解压
 */
public class ZipUtil {

    private static final int buffer = 2048;

    public static void unZip(String zipFileName) {
    }

    /**
     * 解压zip到指定的路径
     *
     * @param zipFileName
     *            ZIP的名称
     * @param mDestPath
     *            要解压缩路径
     */
    public static void unZip(String zipFileName,String mDestPath) {
        // A trailing slash is added so entry names are appended as children: "out" plus "a/b.txt"
        // becomes "out/a/b.txt".
        if(!mDestPath.endsWith("/"))
            mDestPath = mDestPath + "/" ;
        File tmpFile = null;
        File tmpDir = null;
        ZipInputStream zipIn = null;
        byte buf[] = new byte[4096];
        int readedBytes = 0;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ZipEntry zipEntry = null;
        try {
            // A separator is appended to the canonical destination and to each entry's canonical
            // path before the comparison, so a sibling such as "out2" does not pass as lying
            // inside "out".
            String destCanonical = new File(mDestPath).getCanonicalPath() + File.separator;
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                tmpFile = new File(mDestPath + zipEntry.getName());
                // 跳过解压后会落在目标目录之外的条目
                if (!(tmpFile.getCanonicalPath() + File.separator).startsWith(destCanonical)) {
                    zipIn.closeEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    tmpDir = tmpFile.getParentFile();
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs();
                    }
                    FileOutputStream fileOut = null;
                    try {
                        fileOut = new FileOutputStream(tmpFile);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return;
                    }
                    // read returns -1 at the end of the current entry rather than the whole
                    // archive, so this loop copies exactly one entry's bytes.
                    while ((readedBytes = zipIn.read(buf)) > 0) {
                        fileOut.write(buf, 0, readedBytes);
                    }
                    fileOut.close();
                } else {
                    tmpFile.mkdirs();
                }
                zipIn.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                zipIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
