// Stand-in for Crashlytics, which no registry here serves: the kit handed to Fabric.with; it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
