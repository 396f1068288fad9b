/*
 * Sets up the app-wide state the Unity activity depends on. Only in the main process does onCreate
 * publish the static instance and start AppsFlyer pre-initialization, with an
 * AppsFlyerReturnHandler as listener. The public fields hold settings that SdkActivity reads and
 * the channel result that the handler writes.
 */
package unity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import androidx.multidex.MultiDex;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;

public class UnityApplication extends Application {

    String devKey = "YOUR_APPSFLYER_DEV_KEY";

    public static UnityApplication instance;

    public String eventVersion = "vc3";
    public boolean isDebug = false;
    /**
     * Volatile and written after isSafeChannel, so a reader that sees true also sees the channel
     * value.
     */
    public volatile boolean isReturnReceived = false;
    public boolean isSafeChannel = false;

    /**
     * Matches this process's pid against the running processes; returns an empty string when none
     * matches, which isMainProcess treats as not main.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                Log.i("AFApplication", "getCurrentProcessName: " + process.processName);
                processName = process.processName;
            }
        }
        return processName;
    }

    private boolean isMainProcess() {
        if (getApplicationContext().getPackageName().equals(getCurrentProcessName())) {
            return true;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(UnityApplication.this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lunity/UnityApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // Other processes leave instance null and skip SDK setup.
        if (!isMainProcess()) {
            return;
        }
        instance = this;

        AppsFlyerReturnHandler listener = new AppsFlyerReturnHandler(this);

        AppsFlyerProxy.getsInstance().setEventVersion(eventVersion);
        AppsFlyerProxy.getsInstance().preInit((Application) getApplicationContext(), devKey, "sort7", isDebug, listener);
    }
}
