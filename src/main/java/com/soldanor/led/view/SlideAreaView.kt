/*
 * Shows one image at a time from a slide area's item list. Each time the page index changes, the
 * bitmap for the current item is loaded. An animated image gives only its first frame, and any
 * other image is decoded at a reduced size based on the screen config. After loading,
 * MainActivity.obj is notified. drawContent applies the area's transform to the loaded bitmap and
 * scales the result into the zoomed content rectangle.
 */
package com.soldanor.led.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.rastermill.FrameSequenceUtil

import com.soldanor.led.activity.MainActivity
import com.soldanor.led.app.App
import com.soldanor.led.bean.json.SlideArea
import com.soldanor.led.util.BitmapUtil
import com.soldanor.led.util.log

import java.io.FileInputStream

import kotlin.io.use

class SlideAreaView(context: Context, slideArea: SlideArea) : ImageAreaView(context, slideArea) {
    private var srcBmp: Bitmap? = null

    init {
        // Loads the first item right away, so the view has a bitmap before its first draw.
        setPageIndex(0)
    }

    private fun slideArea() = area as SlideArea

    override fun setPageIndex(pageIndex: Int) {
        super.setPageIndex(pageIndex)
        // When the index is out of range, nothing is loaded and no message is posted.
        if (!pageIndexValid()) return
        val slideItem = slideArea().items[this.pageIndex]
        if (BitmapUtil.isAnimateImage(slideItem.src)) {
            try {
                FileInputStream(slideItem.src).use {
                    val fs = FrameSequenceUtil(it)
                    srcBmp = fs.nextFrame()?.bitmap
                }
            } catch (e: Exception) {
                // If reading fails, the error is logged and srcBmp keeps the bitmap it held
                // before.
                log.e(e)
            }
        } else {
            App.screen.ledScreenConfig.run { srcBmp = BitmapUtil.decodeFileSampled(slideItem.src, width, height) }
        }
        MainActivity.obj.postMsg(5)
    }

    override fun drawContent(canvas: Canvas) {
        if (srcBmp != null && pageIndexValid()) {
            val slideArea = slideArea()
            // The null source rectangle means the whole transformed bitmap is stretched to fill
            // the destination.
            canvas.drawBitmap(slideArea.transform(slideArea.items[pageIndex], srcBmp), null, area.contentRectZoomed(), null)
        }
    }
}
