/*
 * TabLayout that, after the normal measure pass, gives each tab a minimum width in proportion to
 * its share of the total tab width. Wider tab labels therefore get wider slots, and together the
 * tabs span the layout's measured width.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class CustomAutoResizingTabLayout extends TabLayout {
    public CustomAutoResizingTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child of a TabLayout is the strip that holds the tab views.
        ViewGroup slidingTabStrip = (ViewGroup) this.getChildAt(0);
        int childCount = slidingTabStrip.getChildCount();
        int[] tabChildWidth = new int[childCount];
        int totalTabChildWidth = 0;
        for (int i = 0; i < childCount; i++) {
            int tabChildWidthCurrent = slidingTabStrip.getChildAt(i).getMeasuredWidth();
            tabChildWidth[i] = tabChildWidthCurrent;
            totalTabChildWidth += tabChildWidthCurrent;
        }
        int totalChildWidthAvg = totalTabChildWidth;
        int layoutWidth = this.getMeasuredWidth();
        for (int i = 0; i < childCount; i++) {
            // Scales each tab by its share of the layout width; for example, with a 1000px layout
            // and tabs measuring 100 and 300, the minimum widths become 1000*100/400 = 250 and
            // 1000*300/400 = 750.
            slidingTabStrip.getChildAt(i).setMinimumWidth(layoutWidth * tabChildWidth[i] / totalChildWidthAvg);
        }
    }
}
