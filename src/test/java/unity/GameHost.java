/*
 * Base for the Robolectric tests. It mocks AppsFlyerLib's static getInstance once per class and
 * clears the app's singletons after each test. Its helpers launch SdkActivity, read Log output by
 * tag, list AppsFlyer events, capture the conversion listener, build conversion maps and fire
 * alarms. Robolectric creates the app before each test, so every test begins after
 * UnityApplication.onCreate has already run against the mock.
 */
package unity;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.alarm.CustomAlarmCache;
import os.sdk.usersource.usersourcesdk.utils.SharePreferencesProxy;

/**
 * Robolectric starts the app from its manifest for each test. AppsFlyer's server can't be
 * reached, so AppsFlyerLib is mocked before the app starts: its calls are recorded, and the
 * conversion listener that preInit hands it is where a test delivers attribution data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    /**
     * Shared by all tests of a class: every getInstance call returns the one mock, so its recorded
     * calls pile up until cleared.
     */
    static MockedStatic<AppsFlyerLib> appsFlyerStatic;
    static AppsFlyerLib appsFlyer;

    @BeforeClass
    public static void mockAppsFlyer() {
        appsFlyer = mock(AppsFlyerLib.class);
        // mockStatic gives every static method of AppsFlyerLib a default answer; only getInstance
        // is stubbed, to return the mock.
        appsFlyerStatic = mockStatic(AppsFlyerLib.class);
        appsFlyerStatic.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
    }

    @AfterClass
    public static void closeAppsFlyer() {
        // Closing restores the real static methods; a second mockStatic of the class on this
        // thread fails while this one is open.
        appsFlyerStatic.close();
    }

    /** The app's singletons outlive a test in the sandbox; the next test starts a new app. */
    @After
    public void endProcess() throws Exception {
        // Clears the mock's records so the next test's verify calls and events() see only that
        // test's calls.
        clearInvocations(appsFlyer);
        SdkActivity.activity = null;
        UnityApplication.instance = null;
        // The names must match the declared static fields exactly, or getDeclaredField throws
        // NoSuchFieldException during teardown.
        clearStatic(CustomAlarmCache.class, "instance");
        clearStatic(AppsFlyerProxy.class, "sInstance");
        clearStatic(SharePreferencesProxy.class, "instance");
    }

    static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // With a null receiver, set works only on static fields.
        field.set(null, null);
    }

    /** A next start of the app: new proxies over the same stored preferences. */
    static void restartApp() throws Exception {
        // Unlike endProcess, this leaves CustomAlarmCache and UnityApplication.instance alone, and
        // the preferences stored earlier in the test are kept, so the second onCreate sees what
        // the first one stored.
        SdkActivity.activity = null;
        clearStatic(AppsFlyerProxy.class, "sInstance");
        clearStatic(SharePreferencesProxy.class, "instance");
        app().onCreate();
    }

    static UnityApplication app() {
        return (UnityApplication) RuntimeEnvironment.getApplication();
    }

    static SdkActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The manifest's launcher intent is used, and setup() drives the activity through create,
        // start and resume before the test touches it.
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    static List<String> logs(String tag) {
        // Robolectric resets ShadowLog between tests, so this holds only the current test's
        // messages, oldest first.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static List<String> unity() {
        // The UnityPlayer stub logs every message under this tag, so this list is what Unity would
        // have received, in order.
        return logs("UnityPlayer");
    }

    /** Names of the events logged to AppsFlyer, in order. */
    static List<String> events() {
        // logEvent's second argument is the event name; the context and value map are ignored
        // here.
        return mockingDetails(appsFlyer).getInvocations().stream()
                .filter(call -> call.getMethod().getName().equals("logEvent"))
                .map(call -> (String) call.getArgument(1))
                .collect(Collectors.toList());
    }

    static AppsFlyerConversionListener conversionListener() {
        ArgumentCaptor<AppsFlyerConversionListener> captor = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        // atLeastOnce allows for restartApp calling init again; getValue returns the listener
        // captured last.
        verify(appsFlyer, atLeastOnce()).init(anyString(), captor.capture(), any());
        return captor.getValue();
    }

    /**
     * Nulls are put as given, so a test can model organic data with no media source or campaign.
     */
    static Map<String, Object> conversion(String status, String mediaSource, String campaign) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", status);
        data.put("media_source", mediaSource);
        data.put("campaign", campaign);
        return data;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    /** Robolectric fires no alarm by itself: this fires the next one and delivers its broadcast. */
    static void fireAlarm() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // Idling the main looper delivers the broadcast that fireAlarm queued, so the receiver has
        // run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
