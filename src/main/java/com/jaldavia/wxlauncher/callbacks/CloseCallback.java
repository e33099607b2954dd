/*
 * Callback contract with one no-argument method reporting a close.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface CloseCallback {
    void onClose();
}
