/*
 * Supplies the two pages of a tabbed font screen: position 0 is TabFontSize and position 1 is
 * TabFontColor. Titles and page count come from the header list passed in. The adapter extends
 * FragmentStatePagerAdapter and keeps a weak reference to each fragment it instantiates, keyed by
 * position and removed on destroy. getFragment can therefore return the live page without keeping
 * it from being collected.
 */
package com.android;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FontsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * An entry exists only between instantiateItem and destroyItem for that position.
     */
    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();

    private ArrayList<String> mTabHeader;

    public FontsPagerAdapter(FragmentManager fragmentManager, ArrayList<String> mTabHeader) {
        super(fragmentManager);
        this.mTabHeader = mTabHeader;
    }

    @Override
    public Fragment getItem(int position) {
        System.out.println("getItem()");
        switch (position) {
            case 0:
                return new TabFontSize();
            case 1:
                return new TabFontColor();
        }
        // Any position other than 0 or 1 gets null. The header list sets the count, so with two
        // headers only positions 0 and 1 are requested.
        return null;
    }

    @Override
    public int getCount() {
        System.out.println("getCount()");
        return mTabHeader.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        System.out.println("instantiateItem()");
        // The superclass reuses an existing or restored fragment, or creates one through getItem.
        // Recording here therefore covers restored pages as well.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        System.out.println("destroyItem()");
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Null when the position was never instantiated, has been destroyed, or its fragment has been
     * collected.
     */
    @Nullable
    public Fragment getFragment(final int position) {
        System.out.println("getFragment()");
        final WeakReference<Fragment> wr = instantiatedFragments.get(position);
        if (wr != null) {
            return wr.get();
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        System.out.println("getPageTitle()");
        return mTabHeader.get(position);
    }
}
