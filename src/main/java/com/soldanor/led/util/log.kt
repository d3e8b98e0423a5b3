/*
 * Routes log calls through a static facade to any number of registered sinks. Each level method
 * (v, d, i, w, e, wtf) passes its priority, throwable, format string and arguments to emit. emit
 * asks every connected Slot whether it takes that priority and, if it does, hands over the raw
 * parts plus a tag made from the calling file's name and line number. Slots build the final text
 * themselves through getBody, so formatting runs only in sinks that accept the call. LogcatSlot
 * writes to the Android log in size-limited chunks, and FileSlot appends to a dated file.
 */
package com.soldanor.led.util

import android.os.Build
import android.util.Log
import android.util.Log.ASSERT
import android.util.Log.DEBUG
import android.util.Log.ERROR
import android.util.Log.INFO
import android.util.Log.VERBOSE
import android.util.Log.WARN

import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class log private constructor() {

    init {
        // Throwing here blocks any instance, even one made through reflection, so the type is used
        // only through its companion.
        throw AssertionError()
    }

    companion object Facade {

        /**
         * Tags longer than this are cut, but only on API levels below N.
         */
        private const val MAX_TAG_LENGTH = 23
        /**
         * Registered sinks, in the order they were connected. Each emit call visits all of them.
         */
        private val slots = mutableListOf<Slot>()

        /**
         * A sink that first says whether it takes a priority and then receives the unformatted
         * parts of the message.
         */
        abstract class Slot {
            abstract fun isLoggable(priority: Int): Boolean
            abstract fun log(priority: Int, tag: String?, t: Throwable?, msg: String?, args: Array<out Any?>)
        }
        // <editor-fold defaultstate="collapsed" desc="客户端API">

        @JvmStatic
        fun v(msg: String?, vararg args: Any?) = emit(VERBOSE, null, msg, args)

        @JvmStatic
        fun v(t: Throwable?) = emit(VERBOSE, t, null, arrayOf())

        @JvmStatic
        fun v(t: Throwable?, msg: String?, vararg args: Any?) = emit(VERBOSE, t, msg, args)

        @JvmStatic
        fun d(msg: String?, vararg args: Any?) = emit(DEBUG, null, msg, args)

        @JvmStatic
        fun d(t: Throwable?) = emit(DEBUG, t, null, arrayOf())

        @JvmStatic
        fun d(t: Throwable?, msg: String?, vararg args: Any?) = emit(DEBUG, t, msg, args)

        @JvmStatic
        fun i(msg: String?, vararg args: Any?) = emit(INFO, null, msg, args)

        @JvmStatic
        fun i(t: Throwable?) = emit(INFO, t, null, arrayOf())

        @JvmStatic
        fun i(t: Throwable?, msg: String?, vararg args: Any?) = emit(INFO, t, msg, args)

        @JvmStatic
        fun w(msg: String?, vararg args: Any?) = emit(WARN, null, msg, args)

        @JvmStatic
        fun w(t: Throwable?) = emit(WARN, t, null, arrayOf())

        @JvmStatic
        fun w(t: Throwable?, msg: String?, vararg args: Any?) = emit(WARN, t, msg, args)

        @JvmStatic
        fun e(msg: String?, vararg args: Any?) = emit(ERROR, null, msg, args)

        @JvmStatic
        fun e(t: Throwable?) = emit(ERROR, t, null, arrayOf())

        @JvmStatic
        fun e(t: Throwable?, msg: String?, vararg args: Any?) = emit(ERROR, t, msg, args)

        @JvmStatic
        fun wtf(msg: String?, vararg args: Any?) = emit(ASSERT, null, msg, args)

        @JvmStatic
        fun wtf(t: Throwable?) = emit(ASSERT, t, null, arrayOf())

        @JvmStatic
        fun wtf(t: Throwable?, msg: String?, vararg args: Any?) = emit(ASSERT, t, msg, args)

        @JvmStatic
        fun connect(slot: Slot) {
            // The add is guarded by the list's monitor. emit reads the list without taking that
            // lock.
            synchronized(slots) {
                slots.add(slot)
            }
        }

        // </editor-fold>

        private fun emit(priority: Int, t: Throwable?, msg: String?, args: Array<out Any?>) {
            // The tag is computed again for each slot that accepts the priority, and the stack is
            // walked each time.
            slots.forEach {
                if (it.isLoggable(priority)) it.log(priority, getTag(4), t, msg, args)
            }
        }

        /**
         * Builds the text from its parts. With an empty message, the stack trace of t is used.
         * With a message, args are applied with String.format and the trace is added after a
         * newline. If both msg and t are null, the result is null, and the slots then skip the
         * call.
         */
        private fun getBody(t: Throwable?, msg: String?, args: Array<out Any?>): String? {
            var message: String? = msg
            if (msg.isNullOrEmpty()) {
                if (t != null) {
                    message = getStackTraceString(t)
                }
            } else {
                if (args.isNotEmpty()) {
                    message = String.format(msg!!, *args)
                }
                if (t != null) {
                    message += "\n" + getStackTraceString(t)
                }
            }
            return message
        }

        private fun getStackTraceString(t: Throwable): String {
            // printStackTrace writes into an in-memory buffer, so the full trace comes back as one
            // string.
            val sw = StringWriter(256)
            val pw = PrintWriter(sw, false)
            t.printStackTrace(pw)
            pw.flush()
            return sw.toString()
        }

        /**
         * index counts stack frames from getTag itself, so index 4 takes the frame several calls
         * above the logging method. If the stack is that shallow, there is no tag.
         */
        private fun getTag(index: Int): String? {
            val stackTrace = Throwable().stackTrace
            if (stackTrace.size <= index) {
                return null
            }

            val element = stackTrace[index]
            var tag = "${element.fileName.substringBefore('.')}:${element.lineNumber}"

            if (tag.length > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                tag = tag.substring(0, MAX_TAG_LENGTH)
            }
            return tag
        }
    }

    class LogcatSlot : Facade.Slot() {
        override fun isLoggable(priority: Int) = false

        companion object {
            private const val MAX_LOG_LENGTH = 4000
        }

        override fun log(priority: Int, tag: String?, t: Throwable?, msg: String?, args: Array<out Any?>) {
            val message = Facade.getBody(t, msg, args) ?: return
            // A message shorter than 4000 characters goes out in one call.
            if (message.length < MAX_LOG_LENGTH) {
                return logOne(priority, tag, message)
            }

            // Split by line, then ensure each line can fit into Log's maximum length.
            var i = 0
            val length = message.length
            while (i < length) {
                // Each line runs up to the next newline, or to the end of the text for the last
                // line.
                var newline = message.indexOf('\n', i)
                newline = if (newline != -1) newline else length
                // A long line is cut into pieces of at most 4000 characters. For a 9000-character
                // line, the pieces are 0–4000, 4000–8000 and 8000–9000. An empty line still
                // produces one empty entry.
                do {
                    val end = Math.min(newline, i + MAX_LOG_LENGTH)
                    val part = message.substring(i, end)
                    logOne(priority, tag, part)
                    i = end
                } while (i < newline)
                // Skips the newline character, so it never shows up at the start of the next
                // entry.
                i++
            }
        }

        private fun logOne(priority: Int, tag: String?, body: String) {
            // ASSERT goes through Log.wtf. All other priorities go through Log.println.
            if (priority == ASSERT) Log.wtf(tag, body) else Log.println(priority, tag, body)
        }
    }

    class FileSlot(private val dir: String) : Facade.Slot() {
        /**
         * Takes only INFO, WARN, ERROR and ASSERT.
         */
        override fun isLoggable(priority: Int) = priority > DEBUG
        /**
         * Opened on the first write and kept open for later calls.
         */
        private var fileWriter: FileWriter? = null

        override fun log(priority: Int, tag: String?, t: Throwable?, msg: String?, args: Array<out Any?>) {
            val message = Facade.getBody(t, msg, args) ?: return
            try {
                if (fileWriter == null) {
                    File(dir).mkdirs()
                    // The path is dir joined directly to the date and ".log", and the file is
                    // opened in append mode. The date is fixed when the writer opens, so later
                    // entries go to that same file until the writer is reset.
                    fileWriter = FileWriter(dir + SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date()) + ".log", true)
                }
                with(fileWriter!!) {
                    append(SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS ", Locale.getDefault()).format(Date()))
                    append(tag)
                    append("] ")
                    append(message)
                    append('\n')
                    // A flush after each entry puts it on disk right away.
                    flush()
                }
            } catch (e: Exception) {
                // Dropping the writer makes the next call try to open the file again.
                fileWriter = null
            }
        }
    }
}

/**
 * Logs a throwable as an error, as log.e does.
 */
fun Throwable.e() = log.e(this)

fun e(t: Throwable?, msg: String?, vararg args: Any?) = log.e(t, msg, *args)
