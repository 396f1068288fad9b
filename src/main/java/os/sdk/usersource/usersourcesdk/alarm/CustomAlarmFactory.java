/*
 * Returns the shared alarm for type "usersource", whose action ends in
 * ".commerce.action.alarm.usersource".
 */
package os.sdk.usersource.usersourcesdk.alarm;

import android.content.Context;

public class CustomAlarmFactory {
    public static CustomAlarm getUserSourceAlarm(Context context) {
        return CustomAlarmCache
                .getInstance(context)
                .getAlarm("usersource");
    }
}
