/*
 * Pager adapter with a fixed count of three pages, each given the same title string.
 */
package com.velnofen.led.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

public class FragmentEditTextViewpagerAdapter extends FragmentStatePagerAdapter{

	public FragmentEditTextViewpagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every page as changed, so
		// notifyDataSetChanged rebuilds all pages.
		return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "abc";   
	}
	
	@Override
	public int getCount() {
		return 3;
	}

}
