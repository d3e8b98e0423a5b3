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
import com.soldanor.led.R
import kotlinx.android.synthetic.main.image_picker_activity_layout.*
import kotlinx.android.synthetic.main.image_picker_item_layout.view.*
import java.io.Serializable

class ImagePickerActivity : BaseActivity() {

    companion object {
        const val URIS = "URIS"
        const val LABELS = "LABELS"
        const val POSITION = "POSITION"
        const val CATALOG_URL = "CATALOG_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.image_picker_activity_layout)

        val adapter = Adapter(this)

        images.adapter = adapter

        images.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            intent.putExtra(POSITION, position)
            // Sends back the adapter's lists, including catalog entries, so the caller reads
            // POSITION against the same order the grid showed.
            intent.putExtra(URIS, adapter.uris as Serializable)
            intent.putExtra(LABELS, adapter.labels as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    class Adapter(val activity: ImagePickerActivity) : BaseAdapter() {
        val uris = activity.intent.getStringArrayListExtra(URIS)
        val labels = activity.intent.getStringArrayListExtra(LABELS)
        override fun getCount() = uris.size
        override fun getItem(position: Int): String = uris[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = convertView ?: View.inflate(activity, R.layout.image_picker_item_layout, null)
            Glide.with(view).load(getItem(position)).into(view.image)
            // Labels are optional and may be shorter than uris, so only the first labels.size
            // items get one.
            if (labels != null && position < labels.size) {
                view.text.visibility = View.VISIBLE
                view.text.text = labels[position]
            }
            return view
        }

        init {
            // A null url marks the end of the catalog; refresh the grid then.
            downloadCatalog(activity.intent.getStringExtra(CATALOG_URL)) {
                if (it != null) {
                    uris.add(it)
                } else {
                    // The handler runs on OkHttp's callback thread, so the grid refresh is posted
                    // to the UI thread.
                    activity.runOnUiThread { notifyDataSetChanged() }
                }
            }
        }
    }
}
