/*
 * Shows each item of MainActivity.obj's current slide area as a square thumbnail loaded with
 * Glide, and frames the ones the tracker reports selected. The list is read afresh on every call,
 * so counts and ids follow the area without keeping a copy.
 */
package com.soldanor.led.fragment

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soldanor.led.activity.MainActivity
import com.soldanor.led.bean.json.SlideArea

/**
 * Thumbnails of the current slide area's images; an item's stable id is its SlideArea.Item.id,
 * and a selected thumbnail is framed.
 */
class SlideRecycleViewAdapter : RecyclerView.Adapter<SlideRecycleViewAdapter.ViewHolder>() {
    /**
     * Set once the tracker is built; while it is null, no thumbnail is framed.
     */
    var tracker: SelectionTracker<Long>? = null

    init {
        // Stable ids let the selection key each item by its SlideArea.Item.id.
        setHasStableIds(true)
    }

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * With no editor or no slide area, the list is empty and nothing is shown.
     */
    private fun items(): List<SlideArea.Item> = MainActivity.obj?.currentSlideArea()?.items ?: emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * 80 dp in pixels: at density 2 each side is 160 px, truncated by toInt.
         */
        val size = parent.resources.displayMetrics.density * 80
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(size.toInt(), size.toInt())
        image.setPadding(6, 6, 6, 6)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return ViewHolder(image)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items()[position]
        Glide.with(holder.image).load(item.src).into(holder.image)
        holder.image.setBackgroundColor(if (tracker?.isSelected(item.id) == true) Color.rgb(255, 152, 0) else Color.TRANSPARENT)
    }

    override fun getItemCount() = items().size

    override fun getItemId(position: Int) = items()[position].id
}
