// Stand-in for the ad SDK: told when a rewarded video grants its reward and when it closes.
package os.sdk.ad.med.listener;

public interface AdCallback {
    void rewardVideoClose();

    void rewardVideoReward();
}
