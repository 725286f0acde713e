/*
 * Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics), which Maven Central does
 * not serve. It is only handed to the Fabric stand-in and does nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
