/*
 * Tracks the current page of an image-based area, steps it forward or back, checks it against the
 * area's page count and redraws after each step.
 */
package com.soldanor.led.view;

import android.content.Context;

import com.soldanor.led.bean.json.ImageArea;

public abstract class ImageAreaView extends AreaView {
	protected int pageIndex = 0;

	public ImageAreaView(Context context, ImageArea area) {
		super(context, area);
	}

	public ImageArea imageArea() {
		return (ImageArea) area;
	}

	public void lastPage() {
		setPageIndex(pageIndex - 1);
		invalidate();
	}

	public void nextPage() {
		setPageIndex(pageIndex + 1);
		invalidate();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public boolean pageIndexValid() {
		return (pageIndex >= 0 && pageIndex < imageArea().pageCount());
	}

	/**
	 * Any out-of-range index falls back to 0, so nextPage wraps from the last page to the first,
	 * while lastPage on page 0 stays on 0.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		if (!pageIndexValid()) {
			this.pageIndex = 0;
		}
	
	}

}
