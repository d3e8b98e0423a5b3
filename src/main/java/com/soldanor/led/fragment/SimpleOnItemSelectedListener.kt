package com.soldanor.led.fragment

import android.view.View
import android.widget.AdapterView

/**
 * An OnItemSelectedListener whose callbacks do nothing until overridden.
 */
open class SimpleOnItemSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
