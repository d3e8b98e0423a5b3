/*
 * Shows a text area as built page bitmaps, one page at a time.
 */
package com.soldanor.led.view;

import android.content.Context;
import android.graphics.Canvas;

import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.bean.json.PictureFuse;
import com.soldanor.led.bean.json.text.TextArea;

import java.util.List;

public class TextAreaView extends ImageAreaView {

	public TextAreaView(Context context, TextArea area) {
		super(context, area);
	}

	public TextArea textArea() {
		return ((TextArea) area);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Content is rebuilt on every draw before the pages are read.
		textArea().buildContent(MainActivity.obj, null);
		List<PictureFuse> fuses = imageArea().getFuses();
		if (fuses.isEmpty()) {
			return;
		}
		// Rechecks the index against the current page count, falling back to 0, before that page's
		// bitmap is scaled into the zoomed content rect.
		setPageIndex(getPageIndex());
		canvas.drawBitmap(fuses.get(getPageIndex()).bitmap, null, area.contentRectZoomed(), null);
	}

}
