/*
 * Holds three static integer values that any class can read or reassign.
 */
package com.jaldavia.wxlauncher.helpers;

public class IntConstants {
    public static int firstCode = 325;
    public static int secondCode = 2212;
    public static int thirdCode = 8745;
}
