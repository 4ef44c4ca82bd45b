/*
 * Rebuilds one inflated view per adapter page each time setViewPager is called, and registers
 * itself as that pager's page-change listener. The current page is marked by swapping background
 * drawables in onPageSelected. Scroll callbacks are ignored, so the mark moves only when a page is
 * selected.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mirotix.android.wahoo.R;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot marked.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the dots for the pager's pages and follows its page changes. */
    public void setViewPager(ViewPager viewPager) {
        // Clears the old dots so a repeated call doesn't stack a second set.
        removeAllViews();
        // A pager with no adapter gets zero dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // With attach set to true, each inflated dot is added straight to this layout.
            LayoutInflater.from(getContext()).inflate(R.layout.view_indicator, this, true);
        }
        // Removing first keeps repeated calls from registering this listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Marks the starting page, since the listener only fires on later changes.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the dot range leaves every dot unselected.
            getChildAt(i).setBackgroundResource(i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
