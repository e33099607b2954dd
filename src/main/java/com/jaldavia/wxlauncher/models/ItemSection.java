/*
 * Groups a header tile with its list of tiles and an enabled flag; the no-argument constructor
 * leaves all three unset.
 */
package com.jaldavia.wxlauncher.models;

import java.util.ArrayList;

public class ItemSection {
    public boolean enabled;
    public TileInfo header;
    public ArrayList<TileInfo> items;

    public ItemSection(boolean enabled,TileInfo header, ArrayList<TileInfo> items){
        this.enabled = enabled;
        this.header = header;
        this.items = items;
    }

    public ItemSection() {
    }
}
