package com.soldanor.led.activity

import com.soldanor.led.app.App
import com.soldanor.led.model.CardInfo
import java.io.File

const val ROM_FILE_NAME_SEPARATOR = '_'

/**
 * For example, "type_1.2.bin" gives "1.2". The name needs a '.' after its last separator.
 */
fun getRomFileVersion(name: String) =
    name.substring(name.lastIndexOf(ROM_FILE_NAME_SEPARATOR) + 1, name.lastIndexOf('.'))

fun getLatestRomFile(romType: String): File? {
    var file: File? = null
    val romFileDir = File(App.romDir)
    // Prefix matching ignores case. A missing or unreadable directory yields no files.
    for (f in romFileDir.listFiles { _: File?, s: String ->
        s.startsWith(romType + ROM_FILE_NAME_SEPARATOR, true)
    }.orEmpty()) {
        file = if (file == null) {
            f
        } else {
            // Only a strictly newer version replaces the kept file, so on ties the first file
            // listed wins.
            if (CardInfo.compareVersion(
                    getRomFileVersion(f.name),
                    getRomFileVersion(file.name)
                ) <= 0
            ) continue
            f
        }
    }
    return file
}
