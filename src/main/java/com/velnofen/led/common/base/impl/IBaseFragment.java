/*
 * Fragment contract: hooks to find views, set up the layout from inflater, container and saved
 * state, fill the display, handle a saved Bundle, attach listeners and refresh, plus getThis
 * returning the FragmentActivity.
 */
package com.velnofen.led.common.base.impl;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Fragment基类接口
 */
public interface IBaseFragment {
	public void initViews();

	public void initLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public void initDisplay();

	public void initSave(Bundle savedInstanceState);

	public void initListener();

	public void refresh();
	
	public FragmentActivity getThis();
}
