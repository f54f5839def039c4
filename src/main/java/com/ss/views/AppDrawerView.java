/*
 * ViewPager that holds the settings for a paged grid of items. These are rows and columns (3 by 3
 * by default), an item adapter, a pager adapter and a position listener, each kept as a plain
 * field with a getter and setter. getPageSize derives the number of items per page from the row
 * and column counts.
 */
package com.ss.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public final class AppDrawerView<T> extends ViewPager {
    /**
     * The getter returns this live list, not a copy, so changes a caller makes to it are seen
     * here.
     */
    private final List<Object> subListAdapter = new ArrayList<>();
    private int column = 3;
    private int row = 3;
    public AppDrawerView.ItemAdapter<T> adapter;
    private AppDrawerView.ItemPositionChangeListener itemPositionChangeListener;
    public AppDrawerPagerAdapter pagerAdapter;
    
    public AppDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * With the defaults this gives 3 × 3 = 9 items per page; a zero row or column count gives 0.
     */
    private final int getPageSize() {
        return row * column;
    }
    
    public final AppDrawerView.ItemAdapter<T> getItemAdapter() {
        return adapter;
    }
    
    /**
     * This overloads ViewPager.setAdapter by parameter type. It only stores the item adapter and
     * attaches nothing to the pager.
     */
    public final void setAdapter(AppDrawerView.ItemAdapter<T> adapter) {
        this.adapter = adapter;
    }
    
    public final int getColumn() {
        return column;
    }
    
    public final void setColumn(int column) {
        // No bounds check is made, and changing the value does not re-page anything that is
        // already shown.
        this.column = column;
    }
    
    public final int getRow() {
        return row;
    }
    
    public final void setRow(int row) {
        this.row = row;
    }
    
    public final List<Object> getSubListAdapter() {
        return subListAdapter;
    }
    
    public final AppDrawerView.ItemPositionChangeListener getItemPositionChangeListener() {
        return itemPositionChangeListener;
    }
    
    public final void setItemPositionChangeListener(AppDrawerView.ItemPositionChangeListener listener) {
        this.itemPositionChangeListener = listener;
    }
    
    public final AppDrawerPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
    
    public final void setPagerAdapter(AppDrawerPagerAdapter pagerAdapter) {
        // This only stores the field; it does not call ViewPager.setAdapter.
        this.pagerAdapter = pagerAdapter;
    }
    
    public interface ItemPositionChangeListener {
    }
    
    public abstract static class ItemAdapter<T> {
    }
}
