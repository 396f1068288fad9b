/*
 * Checks start-up in the main process and in a secondary one, and what the first SdkActivity
 * launch sets up. Effects are read through GameHost: calls recorded on the AppsFlyer mock, and Log
 * lines under the SDK's tags.
 */
package unity;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.appsflyer.AppsFlyerConversionListener;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class AppStartTest extends GameHost {

    @Test
    public void mainProcessStartSetsUpAttribution() {
        assertSame(app(), UnityApplication.instance);
        verify(appsFlyer).setHost("", "appsflyer.com");
        AppsFlyerConversionListener listener = conversionListener();
        // Init must get the dev key, the very listener captured from it, and the app as context.
        verify(appsFlyer).init(app().devKey, listener, app());
        verify(appsFlyer).start(app());
        // With the default en-US configuration, start-up logs a language and country event, a
        // lucky event with LANG_OTH, and a user event, in this order.
        assertEquals(Arrays.asList("sort7_lang_en_ccUS_vc3", "sort7_lucky_LANG_OTH", "sort7_user"), events());
    }

    @Test
    public void otherProcessSetsNothingUp() {
        // The singleton and the mock's records are reset first, so whatever follows can only come
        // from the second onCreate.
        UnityApplication.instance = null;
        clearInvocations(appsFlyer);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.pid = android.os.Process.myPid();
        // A ":remote" suffix makes the current pid look like a secondary process of the package.
        other.processName = app().getPackageName() + ":remote";
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(other));

        app().onCreate();

        // In that process onCreate leaves instance null, never initialises AppsFlyer and logs no
        // events.
        assertNull(UnityApplication.instance);
        verify(appsFlyer, never()).init(any(), any(), any());
        assertEquals(Collections.emptyList(), events());
    }

    @Test
    public void bridgeStartSetsUpAdsAndShowsBanner() {
        SdkActivity activity = launch();

        assertSame(activity, SdkActivity.activity);
        assertThat(logs("EventTracker"), hasItems("init debug=false"));
        assertThat(logs("AdSdk"), hasItems("init SdkActivity"));
        // The exact AdManager order pins the set-up sequence: the settings first, then the banner
        // placed at the bottom and shown.
        assertEquals(Arrays.asList("eventVersion vc3", "debug false", "interval 30", "delay 30 0",
                "banner at Bottom", "banner shown"), logs("AdManager"));
    }
}
