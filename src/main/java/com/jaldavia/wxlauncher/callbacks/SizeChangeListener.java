/*
 * Callback contract for being told that an item moved from one position to another.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface SizeChangeListener {
    void onItemMoved(int fromPosition,int toPosition);
}
