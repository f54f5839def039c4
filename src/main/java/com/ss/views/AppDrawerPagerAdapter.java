package com.ss.views;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The pager adapter an AppDrawerView holds for its pages.
 */
public abstract class AppDrawerPagerAdapter extends PagerAdapter {
}
