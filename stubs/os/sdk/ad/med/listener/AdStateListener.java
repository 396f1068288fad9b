// Stand-in for the ad SDK: shows and hides the loading window while a rewarded video loads.
package os.sdk.ad.med.listener;

public interface AdStateListener {
    void showLoadingRewardVideoWindow();

    void hideLoadingRewardVideoWindow();

    boolean isShowing();
}
