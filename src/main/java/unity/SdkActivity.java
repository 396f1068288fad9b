/*
 * Bridges a Unity game to native ad, analytics, AppsFlyer and device services. Unity calls the
 * public methods, and results go back through UnityPlayer.UnitySendMessage to the object named by
 * unityObjectName. onCreate publishes the static activity field, sets up the event tracker and ad
 * manager from UnityApplication's settings, and shows the bottom banner, so the banner methods and
 * AppsFlyer replies need onCreate to have run first. Rewarded-video callbacks share isReward and
 * isWaitingShow, so a close after a granted reward does not also report failure. The AppsFlyer
 * channel result reaches Unity either pushed from the handler or pulled through getAF.
 */
package unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import os.sdk.ad.med.listener.AdCallback;
import os.sdk.ad.med.listener.AdListener;
import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.utils.LogUtil;
import os.sdk.usersource.usersourcesdk.utils.RegionUtils;

public class SdkActivity extends BaseActivity implements AdListener, AdCallback, os.sdk.ad.med.listener.AdStateListener {

    /**
     * Set in onCreate and read by AppsFlyerReturnHandler and by showBanner and hideBanner; it
     * stays null until the first onCreate.
     */
    public static SdkActivity activity;

    private static final String TAG = "SdkActivity";
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call in this class.
     */
    private final String unityObjectName = "CrossAndroidObject";

    private Vibrator vibrator;

    /**
     * Set when a reward is granted so the following rewardVideoClose does not also send
     * WatchRewardVideoFail; that close clears it again.
     */
    private boolean isReward = false;

    /**
     * True while Unity shows its loading window for a rewarded video; the ad SDK reads it through
     * isShowing.
     */
    private boolean isWaitingShow = false;

    private Boolean initVibrator = false;

    /**
     * Fetches the system vibrator only on first use; initVibrator keeps later calls from asking
     * again.
     */
    private void checkVibrator()
    {
        if (!initVibrator){
            vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            initVibrator = true;
        }
    }

    public  void LogEvent(String eventName,String eventValue)
    {
        os.sdk.ad.med.analytics.EventTracker.getInstance().logEvent(eventName,eventValue);
    }

    public void LogEventForTrackLevel(int level)
    {
        AppsFlyerProxy.getsInstance().trackLevelPlay(level);
        LogUtil.d(TAG,"trackLevelPlay ==   "+level);
    }

    public void LogEventForTrackLuckBalance(int turn, float balance)
    {
        AppsFlyerProxy.getsInstance().trackLuckBalance(turn, balance);
        LogUtil.d(TAG,"trackLuckBalance ==   "+turn + "   " + balance);
    }

    /**
     * Logs the event twice, plain and suffixed with eventVersion; for example "level_start" gives
     * "level_start" and "level_start_vc3" with the default version.
     */
    public void LogEventWithVersionCode(String eventName)
    {
        LogEvent(eventName,"");
        LogEvent(eventName + "_" + UnityApplication.instance.eventVersion, "");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(SdkActivity.this);
    }

    /**
     * Lets Unity pull the channel result if the push from AppsFlyerReturnHandler came before this
     * activity existed. The result arrives through OnAppsFlyerReturnStatus, not through the
     * returned empty string. Because the handler writes isSafeChannel before the volatile
     * isReturnReceived, seeing the flag also shows the stored channel.
     */
    public String getAF()
    {
        if (UnityApplication.instance.isReturnReceived){
            onAppsFlyerReturnStatus("Unity",UnityApplication.instance.isSafeChannel);
        }
        return "";
    }

    public String getCountry()
    {
       String country = AppsFlyerProxy.getsInstance().getPhoneLanguage().toString();
        LogUtil.d(TAG,"getContry === " + country);
        return country;
    }

    public String getLanguage()
    {
        return RegionUtils.getLanguage();
    }

    public void hideBanner()
    {
        LogUtil.d(TAG,"BillingProvider ----->hideBanner");

        // Banner calls are posted to the UI thread, so they work when Unity calls from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                os.sdk.ad.med.ads.AdManager.getInstance(activity).hideBanner();
            }
        });
    }

    @Override
    public void hideLoadingRewardVideoWindow() {
        LogUtil.d(TAG,"hideLoadingRewardVideoWindow----->");
        isWaitingShow = false;
        UnityPlayer.UnitySendMessage(unityObjectName,"HideLoadingRewardVideoWindow","");
    }

    @Override
    public boolean isShowing() {
        LogUtil.d(TAG,"isShowing----->");
        return isWaitingShow;
    }

    /**
     * Reached from both the handler ("SDK") and getAF ("Unity"), so Unity may get the status more
     * than once; it receives "1" for a safe channel and "0" otherwise.
     */
    public void onAppsFlyerReturnStatus(String called, boolean isSafeChannel) {
        LogUtil.d(TAG,"SetAF Function Start From "+called+"  And Value == " + (isSafeChannel?"safe":"nosafe"));
        AppsFlyerProxy.getsInstance().notifyAFStatus();
        UnityPlayer.UnitySendMessage(unityObjectName,"OnAppsFlyerReturnStatus",isSafeChannel?"1":"0");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the SDKs start, so callbacks and showBanner can reach this instance.
        activity = this;
        os.sdk.ad.med.analytics.EventTracker.getInstance().init(this,UnityApplication.instance.isDebug);
        os.sdk.ad.med.core.AdSdk.init(activity);
        os.sdk.ad.med.ads.AdManager instance = os.sdk.ad.med.ads.AdManager.getInstance(activity);
        instance.setEventVersion(UnityApplication.instance.eventVersion);
        instance.setDebug(UnityApplication.instance.isDebug);
        instance.setInterval(30);
        instance.setDelay(30,0);
        instance.initBanner(activity, os.sdk.ad.med.ads.AdManager.BannerPosition.Bottom);

        // Relies on initBanner above having already run.
        showBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInterstitialAdStarted() {

    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void rewardVideoClose() {
        // Reports failure only when no reward was granted since the last close; otherwise it
        // consumes the flag for the next video.
        if (!isReward)
        {
            LogUtil.d(TAG,"rewardVideoClose----->");
            UnityPlayer.UnitySendMessage(unityObjectName,"WatchRewardVideoFail","");
        }
        else {
            isReward = false;
        }
    }

    @Override
    public void rewardVideoReward() {
        LogUtil.d(TAG,"rewardVideoReward----->");
        UnityPlayer.UnitySendMessage(unityObjectName,"WatchRewardVideoComplete","");
        // Set after messaging Unity and read by the next rewardVideoClose.
        isReward = true;

        // Closes Unity's loading window if it was still showing when the reward came.
        if (isWaitingShow){
            hideLoadingRewardVideoWindow();
        }
    }

    public void showBanner()
    {
        LogUtil.d(TAG,"BillingProvider ----->showBanner");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                os.sdk.ad.med.ads.AdManager.getInstance(activity).showBanner(true);
            }
        });
    }

    public void showInterstitialAd(int id)
    {
        os.sdk.ad.med.ads.AdManager.getInstance(this).showInterstitial(id);
    }

    @Override
    public void showLoadingRewardVideoWindow() {
        LogUtil.d(TAG,"showLoadingRewardVideoWindow----->");
        isWaitingShow = true;
        UnityPlayer.UnitySendMessage(unityObjectName,"ShowLoadingRewardVideoWindow","");
    }

    public void showRewardedVideo(int id)
    {
        os.sdk.ad.med.ads.AdManager.getInstance(this).showRewardedVideo(id);
    }

    /**
     * pattern alternates off and on durations in milliseconds; repeat is the index to loop from,
     * or -1 for a single pass.
     */
    public void startVibrator(long[] pattern, int repeat)
    {
        checkVibrator();
        vibrator.vibrate(pattern,repeat);
    }

    public void stopVibrator()
    {
        checkVibrator();
        vibrator.cancel();
    }

    public void webPageShow(String url)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // Opens the URL with whichever app handles ACTION_VIEW, through the helper below.
        SdkActivity.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, intent);
    }
    
    /**
     * Logs the call, then starts the activity; a null intent is ignored.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
