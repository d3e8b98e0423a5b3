/*
 * Activity contract: layout, display and listener setup hooks, plus getThis.
 */
package com.velnofen.led.common.base.impl;

import android.app.Activity;

public abstract interface IActivityBase {
	public void initLayout();

	public void initDisplay();

	public void initListener();
	
	public Activity getThis();
}
