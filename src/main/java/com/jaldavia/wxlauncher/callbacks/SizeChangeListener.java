/*
 * Callback contract for being told a new width and height.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface SizeChangeListener {
    void onSizeChanged(int width,int height);
}
