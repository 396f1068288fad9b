/*
 * Tests three AppsFlyerProxy services the game calls directly: fetching the server time over HTTP,
 * passing on connectivity changes, and composing a support email. The time server's address comes
 * from the system property localeTime.url, so a test points it at a MockWebServer. The default
 * time zone is set to fix both the request's timeZone parameter and the formatted result.
 */
package unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.containsString;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;

public class ProxyCallsTest extends GameHost {

    @After
    public void clearServer() {
        System.clearProperty("localeTime.url");
        // Both settings are process-wide; setDefault(null) makes the next getDefault use the
        // system zone again.
        TimeZone.setDefault(null);
    }

    static String serverTime() throws Exception {
        // The callback may come on another thread; the future carries the result back, and get
        // throws TimeoutException after 10 seconds if none comes.
        CompletableFuture<String> time = new CompletableFuture<>();
        AppsFlyerProxy.getsInstance().getServerTime(time::complete);
        return time.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void serverTimeIsFormattedOrNull() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("localeTime.url", server.url("/get_locale_time").toString());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        long now = 1765800000000L;
        server.enqueue(new MockResponse().setBody("{\"count\":0,\"timestamp\":" + now + "}"));
        // The expected value formats the same millis with the same pattern in the GMT+08:00
        // default, so the timestamp is taken as epoch milliseconds shown in local time.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(now)), serverTime());
        assertEquals("GMT+08:00", server.takeRequest().getRequestUrl().queryParameter("timeZone"));

        // A non-zero count, a missing timestamp and a body that is not JSON each give null; the
        // body doubles as the assertion message.
        for (String body : new String[]{"{\"count\":1,\"timestamp\":" + now + "}", "{\"count\":0}", "not json"}) {
            server.enqueue(new MockResponse().setBody(body));
            assertNull(body, serverTime());
        }
        // With the server shut down the connection fails, and the callback still arrives, with
        // null.
        server.shutdown();
        assertNull(serverTime());
    }

    @Test
    public void networkChangesReachTheListener() {
        List<Boolean> states = new ArrayList<>();
        AppsFlyerProxy.getsInstance().setNetWorkStatusListener(states::add);
        // A second call still leaves one CONNECTIVITY_ACTION receiver, and each broadcast reaches
        // the list only once.
        AppsFlyerProxy.getsInstance().setNetWorkStatusListener(states::add);
        assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count());

        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast before the network is changed again; without it both
        // deliveries would see no active network.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // A connected Wi-Fi network gives true; no active network gives false.
        assertEquals(Arrays.asList(true, false), states);
    }

    @Test
    public void supportEmailGoesToTheMailApp() {
        // The second argument becomes the subject; the fourth to sixth show in the body as User
        // ID, PackageName and OS Version.
        AppsFlyerProxy.getsInstance().sendEmail("help@example.com", "2026/12/15 10:00:00", "Feedback",
                "user-9", "google", "1.2.3");

        Intent email = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("2026/12/15 10:00:00", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue((email.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String body = email.getStringExtra(Intent.EXTRA_HTML_TEXT);
        // Device Brand is checked by its label only; Android: 35 must match the SDK level the test
        // runs at, and Language Code follows the default en locale.
        for (String part : new String[]{"Feedback", "User ID: user-9", "Device Brand: ", "Android: 35",
                "PackageName: google", "OS Version: 1.2.3", "Language Code: en"}) {
            assertThat(body, containsString(part));
        }
    }
}
