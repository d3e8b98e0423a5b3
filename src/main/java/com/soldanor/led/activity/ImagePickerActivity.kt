/*
 * Shows a grid of image URLs passed in the launching intent, with optional labels, and appends
 * more URLs read from a JSON catalog that is downloaded over HTTP. When an image is tapped, the
 * activity returns its position together with the full URI and label lists. The adapter starts the
 * download in its init block. Callbacks arrive on an OkHttp thread, so each URL is added on the UI
 * thread, and the grid is refreshed when a null marks the end. When the request fails, or its
 * response cannot be parsed, the catalog is read from a cached JSON file under App.dataDir, which
 * each successful download rewrites.
 */
package com.soldanor.led.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.soldanor.led.R
import com.soldanor.led.app.App
import com.soldanor.led.util.OkHttpDns
import com.soldanor.led.util.log
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.Serializable
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ImagePickerActivity : BaseActivity() {

    /**
     * URIS and LABELS are read from the launching intent and sent back in the result along with
     * POSITION; CATALOG_URL is only read.
     */
    companion object {
        const val URIS = "URIS"
        const val LABELS = "LABELS"
        const val POSITION = "POSITION"
        const val CATALOG_URL = "CATALOG_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before setContentView, because the platform rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.image_picker_activity_layout)

        val adapter = Adapter(this)

        findViewById<GridView>(R.id.images).adapter = adapter

        findViewById<GridView>(R.id.images).setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            intent.putExtra(POSITION, position)
            // The adapter's list is returned rather than the original extra, so URLs appended from
            // the catalog are included and POSITION indexes into the same list.
            intent.putExtra(URIS, adapter.uris as Serializable)
            intent.putExtra(LABELS, adapter.labels as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    class Adapter(val activity: ImagePickerActivity) : BaseAdapter() {
        /**
         * URIS must be present in the intent, since getCount dereferences it directly; the catalog
         * callback grows this list in place.
         */
        val uris = activity.intent.getStringArrayListExtra(URIS)
        val labels = activity.intent.getStringArrayListExtra(LABELS)
        override fun getCount() = uris.size
        override fun getItem(position: Int): String = uris[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = convertView ?: View.inflate(activity, R.layout.image_picker_item_layout, null)
            Glide.with(view).load(getItem(position)).into(view.findViewById<ImageView>(R.id.image))
            // Items appended from the catalog lie past labels.size, so they get no label; for
            // example, with 3 labels, position 3 skips this branch.
            if (labels != null && position < labels.size) {
                view.findViewById<TextView>(R.id.text).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.text).text = labels[position]
            }
            return view
        }

        init {
            // A null url marks the end of the catalog; refresh the grid then.
            downloadCatalog(activity.intent.getStringExtra(CATALOG_URL)) {
                if (it != null) {
                    activity.runOnUiThread { uris.add(it) }
                } else {
                    activity.runOnUiThread { notifyDataSetChanged() }
                }
            }
        }
    }
}

/**
 * Canonicalising resolves segments such as "..", so a path that escapes the data directory is
 * rejected. The trailing separator keeps a sibling such as "dataX" from matching the prefix
 * "data".
 */
private fun catalogCacheFile(path: String): File {
    val base = File(App.dataDir).canonicalFile
    val file = File(App.dataDir + path).canonicalFile
    val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
    if (!file.path.startsWith(prefix)) {
        throw IOException("Catalog path outside data dir: $path")
    }
    return file
}

fun downloadCatalogItems(items: List<String>?, catalogUrl: String, urlHandler: (String?) -> Unit) {
    if (items != null) {
        val baseUrl = catalogUrl.substringBeforeLast('/')
        for (item in items) {
            // Relative entries are resolved against the catalog's directory.
            val itemUrl = try {
                URL(item).toExternalForm()
            } catch (e: Exception) {
                "$baseUrl/$item"
            }
            urlHandler(itemUrl)
        }
    }
    urlHandler(null)
}

/**
 * A null catalogUrl returns without calling urlHandler, so the grid is not refreshed. The URL's
 * path is used as the cache file's location under the data directory.
 */
fun downloadCatalog(catalogUrl: String?, urlHandler: (String?) -> Unit) {
    if (catalogUrl == null) return
    try {
        val path = URL(catalogUrl).path
        val client = OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .dns(OkHttpDns(2, TimeUnit.SECONDS))
                .build()
        client.newCall(Request.Builder().url(catalogUrl).build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // Fall back to the locally cached copy of the catalog.
                        try {
                            // An empty cache file parses to null, which delivers only the
                            // terminating null. A missing or unreadable cache is swallowed, so
                            // urlHandler is then never called.
                            FileReader(catalogCacheFile(path)).use {
                                downloadCatalogItems(Gson().fromJson<List<String>>(it,
                                        object : TypeToken<List<String>>() {}.type), catalogUrl, urlHandler)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Set once items are handed over, so that a later failure while writing
                        // the cache does not trigger onFailure and deliver the cached list a
                        // second time.
                        var delivered = false
                        try {
                            if (response.isSuccessful) {
                                response.body()!!.use {
                                    val items = Gson().fromJson<List<String>>(
                                            it.string(), object : TypeToken<List<String>>() {}.type)
                                            ?: throw IOException("Empty catalog")
                                    downloadCatalogItems(items, catalogUrl, urlHandler)
                                    delivered = true
                                    // Cache the catalog for offline use.
                                    val cacheFile = catalogCacheFile(path)
                                    cacheFile.parentFile.mkdirs()
                                    FileWriter(cacheFile).use {
                                        GsonBuilder().setPrettyPrinting().create().toJson(items, it)
                                    }
                                }
                            } else {
                                // The unused body is closed before falling back to the cache.
                                response.close()
                                onFailure(call, IOException("HTTP " + response.code()))
                            }
                        } catch (e: Exception) {
                            log.e(e)
                            if (!delivered) onFailure(call, IOException(e))
                        }
                    }
                })
    } catch (e: Exception) {
        // This catches a malformed catalogUrl rejected by URL or the request builder; urlHandler
        // is not called.
        log.e(e)
    }
}
