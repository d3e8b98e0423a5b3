/*
 * Builds a simple string list from intent extras, with an optional item layout and inner TextView
 * id. On a click it stores the chosen string back into this activity's own intent under
 * EXTRA_STRING_VALUE.
 */
package com.soldanor.led.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

open class BaseStringListActivity : BaseListActivity() {
    companion object {
        const val EXTRA_STRING_VALUE = "EXTRA_STRING_VALUE"
        const val EXTRA_STRING_LIST = "EXTRA_STRING_LIST"
        const val EXTRA_TEXTVIEW_RESID = "EXTRA_TEXTVIEW_RESID"
    }

    lateinit var arrayAdapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read with a literal key not in the companion; the default is the platform single-text
        // item layout.
        val listItemLayoutResId = intent.getIntExtra("EXTRA_ITEM_LAYOUT", android.R.layout.simple_list_item_1)
        // -1 means the item layout itself is the TextView
        val textViewResId = intent.getIntExtra(EXTRA_TEXTVIEW_RESID, -1)
        // A missing list makes the !! below throw, so callers must always supply
        // EXTRA_STRING_LIST.
        val stringList = intent.getStringArrayListExtra(EXTRA_STRING_LIST)
        arrayAdapter = if (textViewResId == -1) {
            ArrayAdapter(this, listItemLayoutResId, stringList!!)
        } else {
            ArrayAdapter(this, listItemLayoutResId, textViewResId, stringList!!)
        }
        listAdapter = arrayAdapter
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
        // Runs after the base handler and writes to getIntent(), so later code reading this intent
        // sees the chosen string.
        intent.putExtra(EXTRA_STRING_VALUE, arrayAdapter.getItem(position))
    }

}
