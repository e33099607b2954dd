/*
 * Callback contract for page selection by position and for page start.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface PageEventListener {
    void onPageSelected(int position);
    void onPageStart();
}
