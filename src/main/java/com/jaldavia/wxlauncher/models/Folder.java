/*
 * Data holder for a named folder of shortcuts. Public fields hold the name, label, icon path,
 * description, a timestamp and a sort order. Every field has a setter, but only label, timestamp
 * and items have getters.
 */
package com.jaldavia.wxlauncher.models;

import java.util.ArrayList;

public class Folder {
    public String name,label,iconPath,description;
    /**
     * setItems stores the caller's list itself rather than a copy, so later changes to that list
     * show here; the field is null until set.
     */
    public ArrayList<ShortcutInfo> items;
    public long timestamp;
    public int sortOrder;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Folder(){
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ShortcutInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShortcutInfo> items) {
        this.items = items;
    }
}
