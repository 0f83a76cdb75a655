/*
 * Starts NetWorkService with a plain intent on any broadcast this receiver gets, so the service
 * starts with no target extra.
 */
package cn.com.tc.wlnet.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        Intent serviceIntent = new Intent(context, NetWorkService.class);
        context.startService(serviceIntent);
    }
}
