/*
 * Callback contract with one no-argument method asking for a refresh.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface SimpleCallback {
    void onRefresh();
}
