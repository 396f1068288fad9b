/*
 * Calls SdkActivity's public methods the way the Unity scripts would and checks the results:
 * EventTracker and AdManager log lines, AppsFlyer events on the mock, messages logged under the
 * UnityPlayer tag, and the vibrator and started intents through Robolectric shadows. A @Config
 * qualifier sets the locale before the app starts, so start-up itself runs in that locale.
 */
package unity;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnityBridgeTest extends GameHost {

    @Test
    public void eventsReachTheTracker() {
        SdkActivity activity = launch();
        activity.LogEvent("level_start", "1");
        activity.LogEventWithVersionCode("level_end");
        // LogEventWithVersionCode logs the plain name and a _vc3 copy, each with an empty value.
        assertThat(logs("EventTracker"), hasItems("level_start: 1", "level_end: ", "level_end_vc3: "));
    }

    @Test
    public void levelEventIsTracked() {
        launch().LogEventForTrackLevel(3);
        // The level number becomes its own event, next to the plain and _vc3 events.
        assertThat(events(), hasItems("sort7_level_play", "sort7_level_play_3", "sort7_level_play_vc3"));
    }

    @Test
    public void luckBalanceIsTrackedWithPaddedRange() {
        SdkActivity activity = launch();
        activity.LogEventForTrackLuckBalance(7, 23.5f);
        // The plain event carries the exact balance, 23.5f, in a map under "balance".
        verify(appsFlyer).logEvent(any(), eq("sort7_luck_balance"), eq(Collections.singletonMap("balance", 23.5f)));
        assertThat(events(), hasItems("sort7_luck_balance_vc3", "sort7_luck_balance_007_020"));

        activity.LogEventForTrackLuckBalance(42, 9.9f);
        activity.LogEventForTrackLuckBalance(123, 100f);
        // The first number is zero-padded to three digits, and the balance appears rounded down to
        // a multiple of 5 and padded too: 23.5 gives 020, 9.9 gives 005, and 100 stays 100.
        assertThat(events(), hasItems("sort7_luck_balance_042_005", "sort7_luck_balance_123_100"));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void countryComesFirstThenLanguage() {
        SdkActivity activity = launch();
        // Under pt-BR qualifiers getCountry gives LANG_PT, while getLanguage gives the plain code.
        assertEquals("LANG_PT", activity.getCountry());
        assertEquals("pt", activity.getLanguage());

        // Read in pairs, qualifiers then expected result: for example pt-rPT gives LANG_BR, and
        // both ko-rCN and en-rKR give LANG_KR.
        List<String> expected = Arrays.asList("pt-rPT", "LANG_BR", "ko-rCN", "LANG_KR", "en-rKR", "LANG_KR",
                "zh-rCN", "LANG_OTH", "en-rUS", "LANG_OTH");
        for (int i = 0; i < expected.size(); i += 2) {
            RuntimeEnvironment.setQualifiers(expected.get(i));
            // The activity is not relaunched; each call reads the configuration after
            // setQualifiers, and the qualifier string is the failure message.
            assertEquals(expected.get(i), expected.get(i + 1), activity.getCountry());
        }
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void russiaUsesTheOtherHost() {
        // No launch is needed, because start-up under ru-RU already chose the other host and
        // logged the ru and RU events.
        verify(appsFlyer).setHost("", "appsflyersdk.com");
        assertThat(events(), hasItems("sort7_lang_ru_ccRU_vc3", "sort7_lucky_LANG_RU"));
    }

    @Test
    public void bannerAndInterstitialAreShown() {
        SdkActivity activity = launch();
        activity.hideBanner();
        activity.showBanner();
        activity.showInterstitialAd(2);
        List<String> shown = logs("AdManager");
        // Only the last three AdManager lines are compared, since the launch already logged the
        // start-up sequence.
        assertEquals(Arrays.asList("banner hidden", "banner shown", "interstitial 2"), shown.subList(shown.size() - 3, shown.size()));
    }

    @Test
    public void rewardedVideoGrantsItsReward() {
        SdkActivity activity = launch();
        activity.showRewardedVideo(1);
        // A rewarded video completes at once here: Unity gets show-loading, complete, then
        // hide-loading, and the loading window ends up hidden.
        assertEquals(Arrays.asList("CrossAndroidObject.ShowLoadingRewardVideoWindow: ",
                "CrossAndroidObject.WatchRewardVideoComplete: ",
                "CrossAndroidObject.HideLoadingRewardVideoWindow: "), unity());
        assertFalse(activity.isShowing());

        activity.showLoadingRewardVideoWindow();
        assertTrue(activity.isShowing());
        activity.rewardVideoClose();
        // A close while the loading window shows is reported to Unity as WatchRewardVideoFail.
        assertEquals("CrossAndroidObject.WatchRewardVideoFail: ", unity().get(unity().size() - 1));
    }

    @Test
    public void vibratorPlaysAndStops() {
        SdkActivity activity = launch();
        long[] pattern = {0, 200, 100, 200};
        // The pattern alternates wait and vibrate times in milliseconds; repeat 1 loops from index
        // 1 until stopVibrator cancels it.
        activity.startVibrator(pattern, 1);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertArrayEquals(pattern, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());
        activity.stopVibrator();
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void webPageOpensInAViewer() {
        SdkActivity activity = launch();
        activity.webPageShow("https://example.com/help");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The page goes out as an ACTION_VIEW intent for the URL, to whichever app handles it.
        assertEquals(Uri.parse("https://example.com/help"), started.getData());
    }
}
