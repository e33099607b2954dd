/*
 * Pairs a name with an integer count; the no-argument constructor leaves both at their defaults.
 */
package com.jaldavia.wxlauncher.models;

public class NameCount {
    public String name;
    public int count;
    public NameCount(){
    }

    public NameCount(String name, int count){
        this.name = name;
        this.count = count;
    }
}
