/*
 * Stand-in for Fabric's crash-reporting start-up (io.fabric.sdk.android.Fabric), which Maven
 * Central does not serve. It reports nothing: it only lets the app's start-up run.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Kits are ignored, not started.
     */
    public static void with(Context context, Object... kits) {
    }
}
