/*
 * Lazy singleton around one shared OkHttpClient that has a 15 s connect timeout, 20 s read and
 * write timeouts, and a disk cache in a "cache" folder under external storage. requestAsync sends
 * a GET through that client, and getLocaleTimeUrl gives the endpoint address.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClientHelper {
    private static HttpClientHelper instance;
    private static OkHttpClient client;

    /**
     * Double-checked creation; the instance holds no state of its own, since the client lives in a
     * static field.
     */
    public static HttpClientHelper getInstance() {
        if (instance == null) {
            synchronized (HttpClientHelper.class) {
                if (instance == null) {
                    instance = new HttpClientHelper();
                }
            }
        }
        return instance;
    }

    private HttpClientHelper() {
    }

    /**
     * Synchronized, so concurrent first calls build only one client, which every later call
     * reuses.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "cache");
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                    .build();
        }
        return client;
    }

    public void requestAsync(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = getClient().newCall(request);
        // enqueue returns at once; OkHttp calls the callback's onResponse or onFailure later on
        // one of its own threads, not on the caller's thread.
        call.enqueue(callback);
    }

    /**
     * The system property "localeTime.url" points it at another server, such as the stand-in.
     */
    public String getLocaleTimeUrl() {
        // The default is returned only when the "localeTime.url" system property is unset.
        return System.getProperty("localeTime.url", "https://locale-time.example/get_locale_time");
    }
}
