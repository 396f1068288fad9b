/*
 * Reads the call script line by line. Each line is matched to a method by its name and its number
 * of non-interface parameters; the words are converted to arguments, the method is invoked, and
 * what follows is printed. SdkActivity is searched first, so a name that both classes have goes to
 * the activity. The count of UnityPlayer lines already printed carries across lines, so each call
 * shows only the messages it caused.
 */
package unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;

/**
 * The start, not part of the test run: does the Unity engine's part. Robolectric creates the app
 * from its manifest and starts SdkActivity from the app's launch intent. Each line of the file
 * named by -Dcalls is one call: a public method of SdkActivity, or else of AppsFlyerProxy as the
 * game's other callers use it, and its arguments (a long[] as 0,200,100). A listener or callback
 * argument is filled in with one that prints what it gets. Prints each return value and each
 * message sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity to resumed, which sets SdkActivity.activity, the target used
        // below.
        Robolectric.buildActivity(SdkActivity.class, launch).setup();
        int sent = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Only a # in the first column marks a comment; an indented # line is parsed as a
            // call.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Words split on runs of whitespace, so no argument can contain a space; the first
            // word is the method name.
            List<String> words = Arrays.asList(line.trim().split("\\s+"));
            Object target = SdkActivity.activity;
            Method method = find(SdkActivity.class, words);
            if (method == null) {
                target = AppsFlyerProxy.getsInstance();
                method = find(AppsFlyerProxy.class, words);
            }
            System.out.println("> " + line);
            if (method == null) {
                System.out.println("  no such call");
                continue;
            }
            CountDownLatch called = new CountDownLatch(1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0, word = 1; i < types.length; i++) {
                // word moves on only for non-interface parameters, since a listener takes no word:
                // "startVibrator 0,200,100 1" gives the long[] {0, 200, 100} and the int 1.
                args[i] = types[i].isInterface() ? printer(types[i], called) : convert(types[i], words.get(word++));
            }
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  returns " + result);
            }
            // The wait, up to 20 seconds, happens only when the last argument is a printer and the
            // method is not a setter; a setter's listener may be called much later. A timeout is
            // not reported, and the script carries on.
            if (args.length > 0 && args[args.length - 1] instanceof Proxy && !method.getName().startsWith("set")) {
                called.await(20, TimeUnit.SECONDS);
            }
            // Idling runs work posted to the main looper, such as broadcasts, before the Unity
            // messages are read.
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnityPlayer");
            for (; sent < messages.size(); sent++) {
                System.out.println("  Unity <- " + messages.get(sent).msg);
            }
        }
    }

    static Method find(Class<?> type, List<String> words) {
        for (Method method : type.getMethods()) {
            // Only non-interface parameters count against the words, so same-named overloads with
            // equal counts are picked in getMethods order, which Java leaves unspecified; the
            // first match wins.
            long given = Arrays.stream(method.getParameterTypes()).filter(t -> !t.isInterface()).count();
            if (method.getName().equals(words.get(0)) && given == words.size() - 1) {
                return method;
            }
        }
        return null;
    }

    static Object printer(Class<?> type, CountDownLatch called) {
        // Every call on the proxy, whatever its method, prints its name and arguments and counts
        // the latch down; calls after the first leave the latch at zero.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("  " + method.getName() + " " + Arrays.toString(args));
            called.countDown();
            return null;
        });
    }

    /**
     * Types not listed here, String among them, get the word unchanged. A malformed number throws
     * NumberFormatException and ends the run, and any boolean word other than "true", in any case,
     * gives false.
     */
    static Object convert(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == long[].class) {
            return Arrays.stream(word.split(",")).mapToLong(Long::parseLong).toArray();
        }
        return word;
    }
}
