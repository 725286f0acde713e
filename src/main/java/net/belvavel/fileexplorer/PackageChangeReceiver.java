/*
 * Forwards every package broadcast it receives, unchanged, to a static method of MainActivity
 * along with the receiving context.
 */
package net.belvavel.fileexplorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.belvavel.fileexplorer.activity.MainActivity;

/**
 * Registered in the manifest for the system's package added and removed broadcasts, which it
 * hands to MainActivity to be relayed to the running activity.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    /**
     * The body only delegates, so all reaction to package changes happens in
     * MainActivity.receiveBroadCast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.receiveBroadCast(context, intent);
    }
}
