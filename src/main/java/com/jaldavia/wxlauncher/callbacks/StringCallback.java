/*
 * Callback contract that hands a chosen name string back to its caller.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface StringCallback {
    void onNameSelected(String name);
}
