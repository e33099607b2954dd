/*
 * Callback contract delivering a loaded list of untyped items to its receiver.
 */
package com.jaldavia.wxlauncher.callbacks;

import java.util.ArrayList;

public interface ItemsCallback {
    void onItemsLoaded(ArrayList<Object> items);
}
