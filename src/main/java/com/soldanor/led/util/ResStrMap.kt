/*
 * Pairs two string-array resources by index into a two-way lookup; add keeps both lists and both
 * maps in step.
 */
package com.soldanor.led.util

import android.content.Context

class ResStrMap(context: Context, keyId: Int, valueId: Int) {
	val keyList: ArrayList<String> =
		context.resources.getStringArray(keyId).toCollection(ArrayList())

	val valueList: ArrayList<String> =
		context.resources.getStringArray(valueId).toCollection(ArrayList())

	/**
	 * zip stops at the shorter array, so unmatched entries stay in the lists only; a repeated key
	 * keeps its last value.
	 */
	var key2ValueMap: MutableMap<String, String> =
		keyList.zip(valueList).toMap(mutableMapOf())

	var value2KeyMap: MutableMap<String, String> =
		valueList.zip(keyList).toMap(mutableMapOf())

	val keyArray get() = keyList.toTypedArray()

	val valueArray get() = valueList.toTypedArray()

	fun getValue(key: String) = key2ValueMap[key]

	fun getKey(value: String) = value2KeyMap[value]
	
	fun add(key: String, value: String) {
		keyList.add(key)
		valueList.add(value)

		key2ValueMap[key] = value
		value2KeyMap[value] = key
	}
}
