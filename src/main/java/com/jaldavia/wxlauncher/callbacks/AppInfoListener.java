/*
 * Callback contract passing the PInfo of an app that was selected.
 */
package com.jaldavia.wxlauncher.callbacks;

import com.jaldavia.wxlauncher.models.PInfo;

public interface AppInfoListener {
    void onAppSelected(PInfo appInfo);
}
