/*
 * Data holder for one launcher shortcut: package, title, subtitle, description, icon path,
 * category, last-used time and a count. packageName, subtitleText and category are public fields
 * that also have setters, while the rest are private and reached through accessors.
 */
package com.jaldavia.wxlauncher.models;

public class ShortcutInfo {
    public String packageName, subtitleText;
    /**
     * uri has a setter only in this class, so nothing here reads it back.
     */
    private String title, description, uri, iconPath;
    /**
     * Writable through setCategory or the field itself; there is no getter, so readers use the
     * field directly.
     */
    public String category;
    /**
     * Stored and returned as given; this class does not interpret its units.
     */
    private long lastUsed;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
