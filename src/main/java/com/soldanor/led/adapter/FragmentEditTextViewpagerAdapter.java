/*
 * Pager adapter with a fixed count of three pages, each titled "abc". getItem returns null for
 * every position, and getItemPosition just defers to FragmentStatePagerAdapter.
 */
package com.soldanor.led.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class FragmentEditTextViewpagerAdapter extends FragmentStatePagerAdapter {

    public FragmentEditTextViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "abc";
    }

}
