@file:JvmName("ArrangeActivityKt")

package com.soldanor.led.activity

/**
 * Intent extra keys shared by ArrangeActivity and the activity that launches it.
 */
const val TAG_AREA_COUNT = "AREA_COUNT"

const val TAG_POSITION = "TAG_POSITION"
