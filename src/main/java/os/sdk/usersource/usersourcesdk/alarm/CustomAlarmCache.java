/*
 * Process-wide singleton that maps a type string to one CustomAlarm, created lazily with the
 * action package name + ".commerce.action.alarm." + type. Repeated lookups therefore reuse one
 * instance and one receiver registration per type.
 */
package os.sdk.usersource.usersourcesdk.alarm;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class CustomAlarmCache {

    private static CustomAlarmCache instance;

    private Context context;

    private HashMap<String, CustomAlarm> alarms = new HashMap<String, CustomAlarm>();

    /**
     * The application context is kept when there is one, so the singleton does not hold a
     * short-lived context.
     */
    private CustomAlarmCache(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext == null ? context : appContext;
    }

    /**
     * Only the context from the first call is used; later arguments are ignored once the instance
     * exists.
     */
    public static CustomAlarmCache getInstance(Context context) {
        if (instance == null) {
            instance = new CustomAlarmCache(context);
        }
        return instance;
    }

    public CustomAlarm getAlarm(String type) {
        // Null or empty types return null instead of creating an alarm with a bare action suffix.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        synchronized (this.alarms) {
            CustomAlarm alarm = this.alarms.get(type);
            if (alarm == null) {
                alarm = new CustomAlarm(
                        this.context,
                        this.context.getPackageName()
                                + ".commerce.action.alarm."
                                + type);
                this.alarms.put(type, alarm);
            }
            return alarm;
        }
    }
}
