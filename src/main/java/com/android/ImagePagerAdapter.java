/*
 * Supplies the two picture tabs to a ViewPager. The page count and titles come from the header
 * list given to the constructor, while the fragment for each position is fixed in getItem.
 */
package com.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Tab 0 holds the portrait picture and tab 1 the landscape picture.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> mTabHeader;

    public ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> mTabHeader) {
        super(fragmentManager);
        this.mTabHeader = mTabHeader;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabPortrait();
            case 1:
                return new TabLandscape();
        }
        // Positions other than 0 and 1 return null, so the header list passed in should hold
        // exactly two titles to match getItem.
        return null;
    }

    @Override
    public int getCount() {
        return mTabHeader.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabHeader.get(position);
    }
}
