/*
 * Callback contract signalling, with no arguments, that some work has finished.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface VoidCallback {
    void onDone();
}
