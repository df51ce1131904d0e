/*
 * Rebuilds its dots whenever the drawable or the count changes, and keeps the selection on
 * currPage across rebuilds.
 */
package com.prilaren.pelnovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.util.ScreenUtils;

/**
 * A row of page dots; the current page's dot is selected, so the dot drawable is a selector.
 */
public class ViewPagerSelectedPageIndicator extends LinearLayout {
    private int dotSelectorResId;
    private int pageNum;
    private int currPage;

    public ViewPagerSelectedPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotSelectorResId(int resId) {
        dotSelectorResId = resId;
        rebuild();
    }

    public int getPageNum() {
        return pageNum;
    }

    /** A negative count shows no dots. */
    public void setPageNum(int pageNum) {
        this.pageNum = Math.max(0, pageNum);
        rebuild();
    }

    public void setCurrPage(int page) {
        currPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            // A page outside 0..count-1 leaves every dot unselected.
            getChildAt(i).setSelected(i == page);
        }
    }

    private void rebuild() {
        removeAllViews();
        // Each dot is 6 dp square with 3 dp on each side, so the dot centres sit 12 dp apart.
        int size = ScreenUtils.dpToPx(6, getContext());
        for (int i = 0; i < pageNum; i++) {
            ImageView dot = new ImageView(getContext());
            // With no resource set, the dots are added empty.
            if (dotSelectorResId != 0) {
                dot.setImageResource(dotSelectorResId);
            }
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            addView(dot, params);
        }
        // Reapplies the remembered page to the new dots, so a setCurrPage call made before
        // setPageNum still takes effect.
        setCurrPage(currPage);
    }
}
