// Stand-in for the ad SDK: told when an interstitial starts and closes.
package os.sdk.ad.med.listener;

public interface AdListener {
    void onInterstitialAdStarted();

    void onInterstitialAdClosed();
}
