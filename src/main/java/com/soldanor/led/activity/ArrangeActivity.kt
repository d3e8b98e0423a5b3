/*
 * Shows a grid of layout-arrangement images picked by the area count in the launching intent, and
 * hands the tapped grid position back to the caller as the activity result. onCreate fills the
 * adapter's image list first and only then attaches the adapter to the GridView. The adapter
 * simply maps each position to the drawable at the same index.
 */
package com.soldanor.led.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.GridView
import com.soldanor.led.R

/**
 * Key of the int extra read in onCreate; a missing extra is treated as 2.
 */
const val TAG_AREA_COUNT = "AREA_COUNT"

/**
 * Key of the result extra that carries the tapped grid position.
 */
const val TAG_POSITION = "TAG_POSITION"

class ArrangeActivity : BaseActivity() {

    /**
     * Created at construction so onCreate can fill its image list before handing it to the grid.
     */
    val adapter = Adapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.arrange_layout)
        // Any count other than 2, 3 or 4 matches no branch, leaving the list empty and the grid
        // blank.
        val areaCount = intent.getIntExtra(TAG_AREA_COUNT, 2)
        // Counts 2, 3 and 4 give 2, 6 and 9 images; the returned position indexes this order, e.g.
        // count 3 and the third cell return 2, matching arrange_3_2.
        when (areaCount) {
            2 -> {
                adapter.images.add(resources.getDrawable(R.drawable.arrange_2_0, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_2_1, null))
            }
            3 -> {
                adapter.images.add(resources.getDrawable(R.drawable.arrange_3_0, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_3_1, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_3_2, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_3_3, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_3_4, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_3_5, null))
            }
            4 -> {
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_0, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_1, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_2, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_3, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_4, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_5, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_6, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_7, null))
                adapter.images.add(resources.getDrawable(R.drawable.arrange_4_8, null))
            }
        }
        findViewById<GridView>(R.id.modes).adapter = adapter
        // The result intent carries only the position, and finish() delivers it to the caller with
        // RESULT_OK.
        findViewById<GridView>(R.id.modes).setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra(TAG_POSITION, position)
            setResult(Activity.RESULT_OK, data)
            this@ArrangeActivity.finish()
        }
    }

    class Adapter(val activity: ArrangeActivity) : BaseAdapter() {
        var images: MutableList<Drawable> = mutableListOf()

        override fun getCount(): Int = images.size

        override fun getItem(position: Int): Drawable = images[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Only inflates when no recycled view is given, but always resets the image background, so
         * a reused cell never keeps its old drawable.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = View.inflate(activity, R.layout.arrange_item_layout, null)
            }
            view.findViewById<View>(R.id.image).background = getItem(position)
            return view
        }

    }
}
