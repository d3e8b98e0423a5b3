/*
 * Copies one stream to another in 4096-byte chunks until read returns a negative count; neither
 * stream is closed here.
 */
package com.soldanor.led.util

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
	val buffer = ByteArray(4096)

	while (true) {
		val n = inputStream.read(buffer)
		if (n < 0) break
		outputStream.write(buffer, 0, n)
	}
}
