/*
 * Broadcast receiver that starts the background polling service again through KSManager when it
 * receives the custom destroy action. Every other action is ignored.
 */
package cn.jalsavel.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if("cn.jalsavel.ksservice.destroy".equals(intent.getAction()))
        {
            KSManager.getInstance(context).openKsService();
        }
    }

    @Override
    public IBinder peekService(Context myContext, Intent service)
    {
        return super.peekService(myContext, service);
    }
}
