/*
 * Packs files into a zip archive and unpacks zip archives from a file path, an app asset or any
 * input stream into a folder on disk. The in-place and sub-directory variants only choose a target
 * folder and call unzipFile, which reads the archive by random access through ZipFile. unzipFile2
 * and the two asset variants open a stream, work out a total length for progress, and call
 * unzipStream, which reads entries in order. Both unpack paths create the target folder first,
 * skip entries that would resolve outside it, and copy bytes with copyStream. An IOException is
 * passed to e.e() and turns into a false result.
 */
package com.soldanor.led.util

import com.soldanor.led.app.App
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

const val TAG = "ZipUtil"

/**
 * 压缩多个文件到一个zip文件
 * 解压到zip相同目录，用
 * unzipFileInPlace
 * @param filePaths 要压缩的文件的路径列表
 * @param zipFilePath zip文件路径
 */
fun zipFiles(filePaths: List<String>, zipFilePath: String): Boolean {

    try {
        ZipOutputStream(FileOutputStream(zipFilePath)).use { zos ->
            val names = HashSet<String>()
            for (filePath in filePaths) {
                val file = File(filePath)
                // Missing paths and directories are skipped without error, so the result can be
                // true even when some listed files were not packed.
                if (file.exists() && file.isFile) {
                    FileInputStream(file).use { input ->
                        // Entries use the bare file name; a name already taken gets the file's
                        // path, so files of the same name in different folders all reach the zip.
                        val zipEntry = ZipEntry(if (names.add(file.name)) file.name else file.path.trimStart('/'))
                        // Starting a new entry closes the previous one, so each file's bytes go
                        // only into its own entry.
                        zos.putNextEntry(zipEntry)
                        copyStream(input, zos)
                    }
                }
            }
        }

        // Reached only after use has closed the stream, which finishes the archive; a failure
        // while closing is caught below and gives false.
        return true
    } catch (e: IOException) {
        e.e()
    }

    return false
}

/**
 * 解压文件到zip文件所在目录
 * @param filePath 要解压的zip文件路径
 * @param progress 当前解压进度回调（总大小，当前大小）
 */
fun unzipFileInPlace(filePath: String, progress: ((total: Long, current: Long) -> Unit)? = null): Boolean {
    // Entries land beside the archive, e.g. /a/b.zip unpacks into /a.
    val filePathDir = File(filePath).parent

    return unzipFile(filePath, filePathDir, progress)
}
/**
 * 解压zip文件到与zip文件同名（去掉扩展名）的目录
 * @param filePath 要解压的Zip路径
 * @param progress 当前解压进度回调（总大小，当前大小）
 */
fun unzipFileToSubDir(filePath: String, progress: ((total: Long, current: Long) -> Unit)? = null): Boolean {
    val filePathDir = FileUtil.withoutExtension(filePath)

    return unzipFile(filePath, filePathDir, progress)
}

/**
 * 解压文件到目标路径
 * @param filePath 要解压的Zip路径
 * @param destDir 解压到的文件夹
 * @param progress 当前解压进度回调（总大小，当前大小）
 */
fun unzipFile(filePath: String, destDir: String, progress: ((total: Long, current: Long) -> Unit)? = null): Boolean {
    try {
        ZipFile(filePath).use { zipFile ->
            val zipFileFile = File(filePath)
            // The archive's byte length is the total passed to every progress call.
            val totalSize = zipFileFile.length()
            val destDirFile = File(destDir)

            destDirFile.mkdirs() // 创建输出目录

            // 遍历ZIP文件中的每个条目
            val entries = zipFile.entries()
            var current = 0L
            while (entries.hasMoreElements()) {
                val zipEntry = entries.nextElement()
                // Reports the running total of compressed entry sizes against the length of the
                // whole archive file.
                current += zipEntry.compressedSize
                progress?.invoke(totalSize, current)
                val entryName = zipEntry.name
                // For example, with destDir /d an entry named ../x resolves to /x, which fails the
                // check below and is skipped; the added separator also keeps a folder such as /dx
                // from passing as inside /d.
                val entryFile = File(destDir + File.separator + entryName)

                // 跳过会写到目标目录之外的条目
                if (!entryFile.canonicalPath.startsWith(destDirFile.canonicalPath + File.separator)) {
                    continue
                }

                // 如果是目录，则创建目录；如果是文件，则解压文件
                if (zipEntry.isDirectory) {
                    // Directory entries are created even when empty, so the folder layout
                    // survives.
                    entryFile.mkdirs()
                } else {
                    // 解压文件
                    entryFile.parentFile?.mkdirs()
                    // Each file entry gets its own input stream from the ZipFile, and
                    // FileOutputStream overwrites any existing file at that path.
                    zipFile.getInputStream(zipEntry).use { zis ->
                        FileOutputStream(entryFile).use { fos ->
                            copyStream(zis, fos)
                        }
                    }
                }
            }
        }

        return true
    } catch (e: IOException) {
        e.e()
        return false
    }
}

/**
 * 解压文件(按流的方式，低内存解压大文件)到目标路径
 * @param filePath 要解压的Zip路径
 * @param destDir 解压到的文件夹
 * @param progress 当前解压进度回调（总大小，当前大小）
 */
fun unzipFile2(filePath: String, destDir: String, progress: ((total: Long, current: Long) -> Unit)? = null): Boolean {
    try {
        // Not closed here: unzipStream wraps it in a ZipInputStream whose use block closes it.
        val zipFileFile = FileInputStream(filePath)
        val totalSize = File(filePath).length()

        return unzipStream(zipFileFile, destDir, totalSize, progress)
    } catch (e: IOException) {
        e.e()
    }

    return false
}

/**
 * 解压assets中的zip文件到目标路径下与其同名（去掉扩展名）的子目录
 */
fun unzipAssetToSubDir(name: String, destDir: String, progress: ((total: Long, current: Long) -> Unit)? = null): Boolean {
    try {
        val assetName = FileUtil.withoutExtension(name)
        // This shadows the parameter, so unpacking goes into a child folder named after the asset
        // without its extension.
        val destDir = destDir + File.separator + assetName
        // The descriptor is opened only to read the asset's length for progress and is closed at
        // once; the data is read through a separate open call.
        val totalSize = App.obj.resources.assets.openFd(name).use { fd -> fd.length }
        val input = App.obj.resources.assets.open(name)

        return unzipStream(input, destDir, totalSize, progress)
    } catch (e: IOException) {
        e.e()
    }

    return false
}

/**
 * 解压assets中的zip文件到目标路径
 */
fun unzipAsset(name: String, destDir: String, progress: ((total: Long, current: Long) -> Unit)? = null): Boolean {
    try {
        // Same length lookup as in unzipAssetToSubDir, but entries go straight into destDir.
        val totalSize = App.obj.resources.assets.openFd(name).use { fd -> fd.length }
        val input = App.obj.resources.assets.open(name)

        return unzipStream(input, destDir, totalSize, progress)
    } catch (e: IOException) {
        e.e()
    }

    return false
}

/**
 * 按流的方式解压zip数据到目标路径
 */
fun unzipStream(inputStream: InputStream, destDir: String, total: Long, progress: ((total: Long, current: Long) -> Unit)? = null): Boolean {
    try {
        // use closes the wrapped stream as well, so callers hand over ownership of inputStream.
        ZipInputStream(inputStream).use { zipInputStream ->
            File(destDir).mkdirs() // 创建输出目录

            // 遍历ZIP文件中的每个条目
            var zipEntry = zipInputStream.nextEntry
            while (zipEntry != null) {
                // Each call passes the fixed total and the compressed size of the entry just read.
                progress?.invoke(total, zipEntry.compressedSize)
                val entryName = zipEntry.name
                val entryFile = File(destDir + File.separator + entryName)

                // 跳过会写到目标目录之外的条目
                if (entryFile.canonicalPath.startsWith(File(destDir).canonicalPath + File.separator)) {
                    // 如果是目录，则创建目录；如果是文件，则解压文件
                    if (zipEntry.isDirectory) {
                        entryFile.mkdirs()
                    } else {
                        // 解压文件
                        entryFile.parentFile?.mkdirs()
                        // Only fos is closed here; copyStream reads the shared zip stream up to
                        // the end of the current entry, and closing that stream would end the
                        // loop.
                        FileOutputStream(entryFile).use { fos ->
                            copyStream(zipInputStream, fos)
                        }
                    }
                }
                // Moving to the next entry discards any unread data, including that of entries
                // skipped by the path check.
                zipEntry = zipInputStream.nextEntry
            }
        }

        return true
    } catch (e: IOException) {
        e.e()
    }

    return false
}
