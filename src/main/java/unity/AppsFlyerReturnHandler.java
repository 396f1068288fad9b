package unity;

import android.util.Log;

import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener;

/**
 * Stores the attribution result on the application so a later getAF can replay it to Unity.
 */
class AppsFlyerReturnHandler implements AppsFlyerReturnListener {

    final UnityApplication application;

    AppsFlyerReturnHandler(UnityApplication application) {
        this.application = application;
    }

    @Override
    public void onAppsFlyerReturnChannel(boolean isOrganic, boolean isSafeChannel) {
       // Stored before the flag, so getAF can replay the result if the activity does not exist yet
       // and never replays a stale one.
       UnityApplication.instance.isSafeChannel = isSafeChannel;
       application.isReturnReceived = true;

        Log.i("AFApplication", "onAppsFlyerReturnChannel: isOrganic-" + isOrganic + " isSafeChannel-" + isSafeChannel);

        SdkActivity safeActivity = SdkActivity.activity;
        // Null when the result arrives before the activity is created.
        if (safeActivity != null) {
            safeActivity.onAppsFlyerReturnStatus("SDK",UnityApplication.instance.isSafeChannel);
        }
    }

    @Override
    public void onAppsFlyerReturnFailure(String errorMessage) {
        Log.i("AFApplication", " onAppsFlyerReturnFailure error getting conversion data: " + errorMessage);
    }
}
