/*
 * Shows downloadable fonts in a ListView and saves the one the user picks into the app's fonts
 * directory. onCreate sets the Fuel base path and asks for a language-specific font list. If that
 * request yields nothing, it asks for the default list. loaded then marks fonts already on disk,
 * refreshes the adapter and writes the list into the fonts directory. Each row's button downloads
 * its font, and the shared App.Font objects carry the status that getView turns into the button's
 * label and enabled state.
 */
package com.soldanor.led.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpDownload
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.gson.responseObject
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.soldanor.led.R
import com.soldanor.led.app.App
import java.io.File
import java.io.FileWriter
import java.util.Locale

class FontDownloadActivity: BaseActivity() {
    /**
     * Rows read status from the same App.Font instances that the download callbacks change, so
     * every status change is followed by notifyDataSetChanged.
     */
    class Adapter(val activity: FontDownloadActivity) : BaseAdapter() {
        var fonts = listOf<App.Font>()
        val lang = Locale.getDefault().language

        override fun getCount() = fonts.size
        override fun getItem(position: Int) = fonts[position]
        override fun getItemId(position: Int) = position.toLong()
        private fun fontFilePath(item: App.Font) = App.fontsDir + item.fontFileName
        /**
         * For example, "a.ttf" downloads to "a.ttf.dld" and is renamed only on success, so a
         * partial file never appears under the name that loaded checks with exists().
         */
        private fun fontTmpFilePath(item: App.Font) = fontFilePath(item) + ".dld"
        /**
         * Both paths are resolved canonically and must start with the fonts directory plus a
         * separator. A name like "../x.ttf" resolves above the directory and gives false. The
         * trailing separator stops a sibling directory with the same prefix from matching.
         */
        private fun isInsideFontsDir(item: App.Font): Boolean {
            val base = File(App.fontsDir).canonicalPath + File.separator
            return File(fontFilePath(item)).canonicalPath.startsWith(base) &&
                    File(fontTmpFilePath(item)).canonicalPath.startsWith(base)
        }

        override fun getView(position: Int, v: View?, parent: ViewGroup): View {
            // The listener is attached only to newly inflated views. Recycled views keep it and
            // read the font from the button tag, so the tag must be reset on every bind.
            val view = v ?: View.inflate(activity, R.layout.font_download_item_layout, null).also {
                it.findViewById<Button>(R.id.download).setOnClickListener { view ->
                    val font = view.tag as App.Font
                    if (!isInsideFontsDir(font)) return@setOnClickListener
                    // Setting DOWNLOADING before the request disables the button on redraw, so the
                    // same font cannot be requested twice.
                    font.status = App.Font.Status.DOWNLOADING
                    notifyDataSetChanged()
                    // Download into a temporary file, renamed once complete
                    font.fontFileName.httpDownload().fileDestination { response, url ->
                        File(fontTmpFilePath(font))
                    }.response { result ->
                        val (bytes, error) = result
                        if (error == null) {
                            File(fontTmpFilePath(font)).renameTo(
                                    File(fontFilePath(font)))
                            font.status = App.Font.Status.EXIST
                            App.loadFontsList(activity)
                        } else {
                            // Failure puts the button back to enabled and removes the partial
                            // temporary file.
                            font.status = App.Font.Status.ABSENT
                            File(fontTmpFilePath(font)).delete()
                        }
                        notifyDataSetChanged()
                    }
                }
            }

            getItem(position).let { item ->
                Glide.with(view)
                        .load(FuelManager.instance.basePath + item.previewFileName)
                        .into(view.findViewById<ImageView>(R.id.preview))
                // The label falls back from the device language to App.defaultLang and then to the
                // file name.
                view.findViewById<TextView>(R.id.text).text = item.descriptions[lang] ?: item.descriptions[App.defaultLang] ?: item.fontFileName
                view.findViewById<Button>(R.id.download).tag = item
                // Only ABSENT leaves the button enabled.
                if (item.status == App.Font.Status.ABSENT) {
                    view.findViewById<Button>(R.id.download).isEnabled = true
                    view.findViewById<Button>(R.id.download).text = activity.getString(R.string.download)
                } else if (item.status == App.Font.Status.DOWNLOADING) {
                    view.findViewById<Button>(R.id.download).isEnabled = false
                    view.findViewById<Button>(R.id.download).text = activity.getString(R.string.downloading)
                } else if (item.status == App.Font.Status.EXIST) {
                    view.findViewById<Button>(R.id.download).isEnabled = false
                    view.findViewById<Button>(R.id.download).text = activity.getString(R.string.downloaded)
                }
            }
        return view
        }
    }

    val adapter = Adapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.font_download_activity_layout)
        val listView = findViewById<ListView>(R.id.fontList)
        listView.adapter = adapter

        // Relative names in httpGet, httpDownload and the preview URL are resolved against this
        // base path.
        FuelManager.instance.basePath = "https://dl.example/fonts/"
        val lang = Locale.getDefault().language
        val ff = File(App.fontListFileName)

        // The language goes before the extension. For a list file "fonts.json" and language "de",
        // the request is "fonts_de.json".
        val fileName = "${ff.nameWithoutExtension}_${lang}.${ff.extension}"
        fileName.httpGet().timeout(3000).responseObject<List<App.Font?>>(Gson()) { request, response, result ->
            val (fonts, error) = result
            // A missing localized file, a timeout or a parse failure all leave fonts null and
            // trigger the request for the default list.
            if (fonts == null) {
                // No localized list available, fall back to the default one
                App.fontListFileName.httpGet().timeout(3000).responseObject<List<App.Font?>>(Gson())
                { request, response, result ->
                    val (f, e) = result
                    // When both requests fail, the no-network message is shown and the list stays
                    // empty.
                    if (f == null) {
                        val noNet = findViewById<TextView>(R.id.noNet)
                        noNet.visibility = View.VISIBLE
                    } else {
                        this.loaded(f)
                    }
                }
            } else {
                this.loaded(fonts)
            }
        }
    }

    fun loaded(fonts: List<App.Font?>) {
        adapter.fonts = fonts.filterNotNull()
        adapter.fonts.forEach {
            val f = File(App.fontsDir + it.fontFileName)
            // Fonts whose file already exists are shown as downloaded.
            if (f.exists()) it.status = App.Font.Status.EXIST
        }

        adapter.notifyDataSetChanged()
        // Creates the directory before writing the list into it.
        File(App.fontsDir).mkdirs()
        // The unfiltered list is saved under the default list name even when the localized list
        // was fetched, and is then handed to App.loadFontsList.
        FileWriter(App.fontsDir + App.fontListFileName).use {
            GsonBuilder().setPrettyPrinting().create().toJson(fonts, it)
            App.loadFontsList(this, fonts)
        }
    }
}
