/*
 * Drives AppsFlyerProxy's attribution path end to end: a test feeds conversion data through the
 * listener captured from AppsFlyer's init, then checks the stored preferences, the logged events,
 * the alarm that repeats the result, and the message to Unity. Unity gets OnAppsFlyerReturnStatus
 * 1 for a safe channel and 0 otherwise. The status comes when an alarm fires while SdkActivity
 * exists, at once for organic data, or when Unity calls getAF. Attribution cached by an earlier
 * start outranks data that arrives later.
 */
package unity;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.alarm.CustomAlarm;
import os.sdk.usersource.usersourcesdk.alarm.CustomAlarmFactory;

public class AttributionTest extends GameHost {

    static AppsFlyerProxy proxy() {
        return AppsFlyerProxy.getsInstance();
    }

    /** How often AppsFlyerReturnHandler was called back, by its log lines. */
    static long handlerCalls(String callback) {
        // Lines are trimmed before the prefix test, so an indented log line still counts; 0 means
        // the callback never ran.
        return logs("AFApplication").stream().filter(m -> m.trim().startsWith(callback)).count();
    }

    @Test
    public void safeNonOrganicSourceReachesUnityAsSafe() {
        launch();
        // Before any conversion data the proxy gives only the "@_@" separator, with both parts
        // empty, and no success map.
        assertEquals("@_@", proxy().getMediaSourceAndCampaign());
        assertNull(proxy().getAFSuccessMap());

        conversionListener().onConversionDataSuccess(conversion("Non-organic", "Facebook Ads", "abc_us_1234"));

        assertTrue(app().getSharedPreferences("af_sp", Context.MODE_PRIVATE).contains("BuyChannelMap"));
        // The campaign keeps only its part after the last underscore: "abc_us_1234" gives "1234",
        // joined to the media source by "@_@".
        assertEquals("Facebook Ads@_@1234", proxy().getMediaSourceAndCampaign());
        assertEquals("Facebook Ads", proxy().getAFSuccessMap().get("media_source"));
        assertThat(events(), hasItems("sort7_af_safe_channel", "sort7_af_succ", "sort7_af_succ_vc3"));
        // A safe result is not sent when the data arrives; it waits for the alarm.
        assertEquals(Collections.emptyList(), unity());

        fireAlarm();

        assertEquals(Collections.singletonList("CrossAndroidObject.OnAppsFlyerReturnStatus: 1"), unity());
        // Once Unity has the status, no further alarm stays scheduled.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void unsafeAndOrganicSourcesReachUnityAsUnsafe() {
        launch();
        conversionListener().onConversionDataSuccess(conversion("Non-organic", "tiktokglobal_int", "c_1"));
        // A media source outside the safe ones logs no safe-channel event and ends as status 0.
        assertThat(events(), not(hasItem("sort7_af_safe_channel")));
        fireAlarm();
        assertEquals(Collections.singletonList("CrossAndroidObject.OnAppsFlyerReturnStatus: 0"), unity());

        // Organic data reaches Unity as 0 at once, with no alarm fired.
        conversionListener().onConversionDataSuccess(conversion("Organic", null, null));
        assertEquals(2, unity().size());
        assertEquals("CrossAndroidObject.OnAppsFlyerReturnStatus: 0", unity().get(1));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void resultBeforeTheBridgeIsSentWhenUnityAsks() {
        // With no SdkActivity launched yet, the fired alarm leaves the result on the app as
        // isReturnReceived and isSafeChannel.
        conversionListener().onConversionDataSuccess(conversion("Non-organic", "applovin_int", "x_7"));
        fireAlarm();
        assertTrue(app().isReturnReceived);
        assertTrue(app().isSafeChannel);

        SdkActivity activity = launch();
        // Launching alone sends nothing; getAF returns an empty string and, as a side effect,
        // sends the stored status 1.
        assertEquals(Collections.emptyList(), unity());
        assertEquals("", activity.getAF());
        assertEquals(Collections.singletonList("CrossAndroidObject.OnAppsFlyerReturnStatus: 1"), unity());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void failureIsReportedOnlyWithoutCache() throws Exception {
        conversionListener().onConversionDataFail("timeout");
        assertThat(events(), hasItem("sort7_af_fail"));
        assertEquals(1, handlerCalls("onAppsFlyerReturnFailure"));

        conversionListener().onConversionDataSuccess(conversion("Non-organic", "vungle", "v_1"));
        // The restart keeps the stored preferences, so the cached success is present for the
        // second start.
        restartApp();
        conversionListener().onConversionDataFail("timeout");
        // With a success cached, the second failure never reaches the handler, so the count stays
        // at 1.
        assertEquals(1, handlerCalls("onAppsFlyerReturnFailure"));
    }

    @Test
    public void cachedAttributionDrivesTheNextStart() throws Exception {
        conversionListener().onConversionDataSuccess(conversion("Non-organic", "Facebook Ads", "abc_us_1234"));
        restartApp();
        // At restart the cached Facebook Ads source is reported as safe again.
        assertThat(events(), hasItem("sort7_af_safe_channel"));

        conversionListener().onConversionDataSuccess(conversion("Non-organic", "tiktokglobal_int", "other_99"));
        // New unsafe data does not replace the stored media source and campaign.
        assertEquals("Facebook Ads@_@1234", proxy().getMediaSourceAndCampaign());

        launch();
        fireAlarm();
        // The status follows the cached safe source, not the later tiktokglobal_int data.
        assertEquals(Collections.singletonList("CrossAndroidObject.OnAppsFlyerReturnStatus: 1"), unity());
    }

    @Test
    public void campaignKeepsItsLastPart() {
        AppsFlyerConversionListener listener = conversionListener();
        // A trailing underscore gives no last part: "abc_" keeps "abc", while "___" leaves the
        // campaign empty.
        listener.onConversionDataSuccess(conversion("Non-organic", "src", "___"));
        assertEquals("src@_@", proxy().getMediaSourceAndCampaign());
        listener.onConversionDataSuccess(conversion("Non-organic", "src", "abc_"));
        assertEquals("src@_@abc", proxy().getMediaSourceAndCampaign());
        listener.onConversionDataSuccess(conversion("Non-organic", "src", "abc_us_1234"));
        assertEquals("src@_@1234", proxy().getMediaSourceAndCampaign());
    }

    @Test
    public void channelTimerStopsAfter240Calls() {
        // No activity exists here, so each fired alarm calls the handler again.
        conversionListener().onConversionDataSuccess(conversion("Non-organic", "unityads", "u_1"));
        for (int tick = 0; tick < 240; tick++) {
            fireAlarm();
        }
        assertEquals(240, handlerCalls("onAppsFlyerReturnChannel"));
        assertNotNull(alarms().peekNextScheduledAlarm());

        // The 241st fire makes no call and leaves no alarm scheduled.
        fireAlarm();
        assertEquals(240, handlerCalls("onAppsFlyerReturnChannel"));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void customAlarmRepeatsOnlyWhenAskedAndCancels() {
        CustomAlarm alarm = CustomAlarmFactory.getUserSourceAlarm(app());
        List<Integer> fired = new ArrayList<>();
        // A non-repeating alarm is gone after one fire; a repeating one is scheduled again until
        // cancelAlarm gets its id. Each callback receives its alarm's id, giving the list 1 then
        // 2.
        alarm.setAlarm(1, 500, 500, false, fired::add);
        fireAlarm();
        assertNull(alarms().peekNextScheduledAlarm());

        alarm.setAlarm(2, 500, 500, true, fired::add);
        fireAlarm();
        assertNotNull(alarms().peekNextScheduledAlarm());
        alarm.cancelAlarm(2);
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(Arrays.asList(1, 2), fired);
        // The alarm receiver listens for an action built from the package name and is registered
        // with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered to it.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(app().getPackageName() + ".commerce.action.alarm.usersource"))
                .anyMatch(r -> (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void shutDownStopsTimerAndListener() {
        conversionListener().onConversionDataSuccess(conversion("Non-organic", "Facebook Ads", "abc_us_1234"));
        // onDestory cancels the pending channel alarm and unregisters the conversion listener from
        // AppsFlyer.
        proxy().onDestory();

        assertNull(alarms().peekNextScheduledAlarm());
        verify(appsFlyer).unregisterConversionListener();
    }
}
