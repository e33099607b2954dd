/*
 * A ViewPager whose swipe paging can be switched off. While pagingEnabled is false, both touch
 * handlers return false without calling ViewPager, so swipes neither turn pages nor get taken from
 * child views.
 */
package com.jaldavia.wxlauncher.helpers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // true by default
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // Not intercepting leaves the whole gesture to the child views.
        return false;
    }

    // custom function to enable/disable paging
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
