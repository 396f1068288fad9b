/*
 * On each broadcast, checks connectivity through NetworkUtil and passes true or false to the
 * network status listener held by the AppsFlyerProxy singleton. When no listener is set, it only
 * logs.
 */
package os.sdk.usersource.usersourcesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.utils.LogUtil;
import os.sdk.usersource.usersourcesdk.utils.NetworkUtil;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isNetworkConnected(context)) {
            LogUtil.i("NetWorkBroadcastReceiver", "Network is Connected");
            // The listener is read again for the call, and the null check here keeps that second
            // read from being made when none is set.
            if (AppsFlyerProxy.getsInstance().getNetWorkStatusListener() == null) return;
            AppsFlyerProxy.getsInstance().getNetWorkStatusListener().netWorkStatus(true);
        } else {
            LogUtil.i("NetWorkBroadcastReceiver", "Network is not Connected");
            if (AppsFlyerProxy.getsInstance().getNetWorkStatusListener() == null) return;
            AppsFlyerProxy.getsInstance().getNetWorkStatusListener().netWorkStatus(false);
        }
    }
}
