/*
 * Maps positions to the adapter's stable ids and back, for a SelectionTracker.
 */
package com.soldanor.led.fragment

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

/**
 * Selection keys are the adapter's stable item ids.
 */
class RecyclerViewIdKeyProvider(private val recyclerView: RecyclerView) : ItemKeyProvider<Long>() {
    override fun getKey(position: Int): Long? = recyclerView.adapter?.getItemId(position)

    /**
     * Only an id with a view holder in the list resolves; any other gives NO_POSITION.
     */
    override fun getPosition(key: Long): Int =
        recyclerView.findViewHolderForItemId(key)?.layoutPosition ?: RecyclerView.NO_POSITION
}
