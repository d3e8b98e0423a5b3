/*
 * Activity contract with the same four methods as IActivityBase.
 */
package com.velnofen.led.common.base.impl;

import android.app.Activity;

/**
 * Activity基类接口
 */
public abstract interface IFragActivity {
	public void initLayout();

	public void initDisplay();

	public void initListener();
	
	public Activity getThis();
}
