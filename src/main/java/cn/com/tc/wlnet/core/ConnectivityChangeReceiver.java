/*
 * Starts NetWorkService with target set to net_change on any broadcast it gets; onStart turns that
 * target into handler message 54874.
 */
package cn.com.tc.wlnet.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityChangeReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent) {
        Intent startIntent = new Intent(context, NetWorkService.class);
        startIntent.putExtra("target", "net_change");
        context.startService(startIntent);
    }
}
