/*
 * Describes one tile: title, subtitle, icon name, position, enabled flag and grid span in columns
 * and rows. The no-argument constructor leaves it disabled with a 1x1 span, while the full
 * constructor sets every field.
 */
package com.jaldavia.wxlauncher.models;

public class TileInfo {
    public String title;
    public String subtitle;
    public String iconName;
    public int position;
    public boolean enabled = false;
    public int columns = 1,rows = 1;

    public TileInfo(String title, String subtitle, String iconName, int position, boolean enabled, int columns, int rows) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconName = iconName;
        this.position = position;
        this.enabled = enabled;
        this.columns = columns;
        this.rows = rows;
    }

    public TileInfo() {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
