// Stand-in for the ad SDK's AdManager: no ad network is reached. It logs under the tag
// "AdManager" what it is set to and shows, and plays each ad at once, calling the activity back
// through the listener interfaces that it implements.
package os.sdk.ad.med.ads;

import android.app.Activity;
import android.util.Log;

import os.sdk.ad.med.listener.AdCallback;
import os.sdk.ad.med.listener.AdListener;
import os.sdk.ad.med.listener.AdStateListener;

public class AdManager {
    private static final String TAG = "AdManager";
    private static AdManager instance;
    private final Activity activity;

    public enum BannerPosition { Bottom }

    private AdManager(Activity activity) {
        this.activity = activity;
    }

    public static AdManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    public void setEventVersion(String eventVersion) {
        Log.i(TAG, "eventVersion " + eventVersion);
    }

    public void setDebug(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    public void setInterval(int seconds) {
        Log.i(TAG, "interval " + seconds);
    }

    public void setDelay(int first, int next) {
        Log.i(TAG, "delay " + first + " " + next);
    }

    public void initBanner(Activity activity, BannerPosition position) {
        Log.i(TAG, "banner at " + position);
    }

    public void showBanner(boolean show) {
        Log.i(TAG, "banner shown");
    }

    public void hideBanner() {
        Log.i(TAG, "banner hidden");
    }

    public void showInterstitial(int id) {
        Log.i(TAG, "interstitial " + id);
        if (activity instanceof AdListener) {
            ((AdListener) activity).onInterstitialAdStarted();
            ((AdListener) activity).onInterstitialAdClosed();
        }
    }

    public void showRewardedVideo(int id) {
        Log.i(TAG, "rewarded video " + id);
        if (activity instanceof AdStateListener) {
            ((AdStateListener) activity).showLoadingRewardVideoWindow();
        }
        if (activity instanceof AdCallback) {
            ((AdCallback) activity).rewardVideoReward();
            ((AdCallback) activity).rewardVideoClose();
        }
    }
}
