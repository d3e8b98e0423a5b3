/*
 * Copies bundled assets to files and builds or parses asset URIs; both copy functions create
 * parent directories, stream through copyStream, and log then rethrow failures with the target
 * path.
 */
package com.soldanor.led.util

import com.soldanor.led.app.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

const val ASSET_URI_PREFIX = "file:///android_asset/"

@Throws(IOException::class)
fun copyAsset2Path(name: String, path: String) {
	App.obj.resources.assets.open(name).use { input ->
		val file = File(path)
		try {
			file.parentFile?.mkdirs()
			FileOutputStream(file).use { output ->
				copyStream(input, output)
			}
		}
		catch (e: Exception) {
			e(e, file.absolutePath)
			throw e
		}
	}
}

@Throws(IOException::class)
fun copyAsset2Dir(name: String, dir: String) {
	App.obj.resources.assets.open(name).use { input ->
		val file = File(dir, name)
		try {
			file.parentFile?.mkdirs()
			FileOutputStream(file).use { output ->
				copyStream(input, output)
			}
		}
		catch (e: Exception) {
			e(e, file.absolutePath)
			throw e
		}
	}
}

fun isAssetUri(uri: String) = uri.startsWith(ASSET_URI_PREFIX, true)

/**
 * Strips by prefix length only, so call it after isAssetUri, which matches the prefix ignoring
 * case.
 */
fun getAssetUriPath(uri: String) = uri.substring(ASSET_URI_PREFIX.length)

fun listAssetUri(dir: String): ArrayList<String> {
	val paths = App.obj.resources.assets.list(dir) ?: return arrayListOf()

	val list = ArrayList<String>(paths.size)

	paths.forEach {
		val p = "$ASSET_URI_PREFIX$dir${File.separator}$it"
		list.add(p)
	}

	return list
}
