/*
 * Pairs a text label with an integer value set through the constructor.
 */
package com.jaldavia.wxlauncher.models;

public class LabelValue {
    public String label;
    public int value;

    public LabelValue(String label,int val){
        this.label = label;
        this.value = val;
    }
}
