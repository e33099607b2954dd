package com.jaldavia.wxlauncher.conversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page by itself every interval, through a ScaledScroller so
 * the page change can be slowed by a duration factor.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int SCROLL_WHAT = 0;

    private long interval = 1500;
    private boolean isCycle = true;
    private boolean isBorderAnimation = true;
    private boolean stopScrollWhenTouch = true;
    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;
    private ScaledScroller scroller;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_WHAT) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setViewPagerScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    private void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Multiplies the duration of each page change by the given factor. */
    public void setAutoScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setDurationFactor(factor);
        }
    }

    /** Whether the last page is followed by the first one. */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /** Whether the jump from the last page back to the first is animated. */
    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    /** Whether a touch pauses the scrolling until the finger is lifted. */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void sendScrollMessage(long delay) {
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delay);
    }

    // ViewPager keeps its Scroller private: put a ScaledScroller with the same interpolator there.
    private void setViewPagerScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScaledScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        if (nextItem < adapter.getCount()) {
            setCurrentItem(nextItem, true);
        } else if (isCycle) {
            setCurrentItem(0, isBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
