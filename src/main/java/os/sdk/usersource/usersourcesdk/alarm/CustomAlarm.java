/*
 * Schedules one-shot or repeating alarms through AlarmManager and sends each one back, by its
 * alarm id, to a listener. setAlarm builds a broadcast PendingIntent whose request code and
 * "alarmId" extra are both the alarm id, arms it, and stores an AlarmEntry under that id in
 * pendingAlarms. The AlarmReceiver, registered for this instance's action when it is constructed,
 * looks up the entry for each broadcast. It drops one-shot entries, re-arms repeating ones, then
 * calls the listener. cancelAlarm rebuilds a matching PendingIntent so that AlarmManager cancels
 * the armed alarm.
 */
package os.sdk.usersource.usersourcesdk.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;

import os.sdk.usersource.usersourcesdk.utils.LogUtil;

/**
 * 自定义的alarm
 */
public class CustomAlarm {

    private Context context;
    private AlarmManager alarmManager = null;
    private AlarmReceiver receiver = null;
    /**
     * The same action is put on every alarm Intent and in the receiver's filter, so a broadcast
     * reaches this instance only when the two match.
     */
    private String action;
    // key alarmId
    private SparseArray<AlarmEntry> pendingAlarms = new SparseArray<AlarmEntry>();


    /**
     * The receiver is registered during construction, so any alarm set later on this instance is
     * delivered back to it.
     */
    @SuppressLint("WrongConstant")
    public CustomAlarm(Context context, String action) {
        this.context = context;

        this.alarmManager = ((AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE));

        this.receiver = new AlarmReceiver();
        this.action = action;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(this.action);
        // From API 33 the receiver is kept from other apps; the alarms are this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this.receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.receiver, iFilter);
        }
    }

    public interface AlarmListener {
        public void onAlarm(int alarmId);
    }

    /**
     * AlarmManager matches the PendingIntent by request code and Intent action, because Intent
     * equality ignores extras; any alarm armed with the same id and action is cancelled.
     */
    @SuppressLint("WrongConstant")
    public void cancelAlarm(int alarmId) {
        Intent intent = new Intent(this.action);
        intent.putExtra("alarmId", alarmId);
        PendingIntent pIntent;

        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added only
        // on those versions.
        if (Build.VERSION.SDK_INT >= 31) {
            pIntent = PendingIntent.getBroadcast(this.context, alarmId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getBroadcast(this.context, alarmId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        this.alarmManager.cancel(pIntent);
    }

    /**
     * @param alarmId         alarm的id
     * @param triggerInterval 定时触发的毫秒数
     * @param interval        定时间隔（当repeat为true时有效）
     * @param repeat          是否重复
     * @param listener        触发后回调
     */
    @SuppressLint("WrongConstant")
    public void setAlarm(int alarmId, long triggerInterval, long interval,
                         boolean repeat, AlarmListener listener) {

        LogUtil.i("matt",String.format(
                "[CustomAlarm::alarm] alarmId:%d, triggerInterval:%d<>interval:%d",
                alarmId, triggerInterval, interval));

        // The check runs before anything is armed, so a null listener leaves no alarm and no entry
        // behind.
        if (listener == null) {
            throw new IllegalArgumentException("参数错误！listener不能为null");
        }

        // A failure while building or arming is printed and swallowed; the entry is then never
        // stored, so the receiver would ignore that id.
        try {
            Intent intent = new Intent(this.action);
            // The receiver reads this extra to find the entry; the request code below uses the
            // same id so that each id gets its own PendingIntent.
            intent.putExtra("alarmId", alarmId);

            PendingIntent pi;
            if (Build.VERSION.SDK_INT >= 31) {
                pi = PendingIntent.getBroadcast(this.context,
                        alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getBroadcast(this.context,
                        alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The trigger time is wall-clock based, so a triggerInterval of 60000 arms the alarm
            // about one minute after this call.
            long triggerAt = System.currentTimeMillis() + triggerInterval;
            // Repeating alarms wake the device (RTC_WAKEUP); one-shot alarms use RTC and are only
            // delivered once the device is awake.
            int type = AlarmManager.RTC_WAKEUP;
            if (!repeat) {
                type = AlarmManager.RTC;
            }
            // set arms a single delivery; repetition comes only from the receiver re-arming the
            // alarm each time it fires.
            alarmManager.set(type, triggerAt, pi);

            // Putting an entry for an id that already exists replaces the old entry, and
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent for it.
            this.pendingAlarms.put(alarmId, new AlarmEntry(pi, listener,
                    repeat, type, interval));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps what the receiver needs to re-arm an alarm with the same PendingIntent and type, and
     * to call the listener.
     */
    private static class AlarmEntry {
        PendingIntent pendingIntent;

        AlarmListener listener;

        boolean repeat;

        int type;

        /**
         * Read only when repeat is true; it is the delay in milliseconds between deliveries.
         */
        long interval;

        /**
         * @param interval 定时时间间隔
         */
        AlarmEntry(PendingIntent pendingIntent, AlarmListener listener,
                   boolean repeat, int type, long interval) {
            this.pendingIntent = pendingIntent;
            this.listener = listener;
            this.repeat = repeat;
            this.type = type;
            this.interval = interval;
        }

    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CustomAlarm.this.action.equals(action)) {
                // A broadcast without the extra yields -1, which finds an entry only if an alarm
                // was set with id -1.
                int alarmId = intent.getIntExtra("alarmId", -1);
                AlarmEntry entry = CustomAlarm.this.pendingAlarms.get(alarmId);
                if (entry != null) {
                    if (!entry.repeat) {
                        // The one-shot entry is removed before the listener runs, so a listener
                        // that sets the same id again keeps its new entry.
                        CustomAlarm.this.pendingAlarms.remove(alarmId);
                    } else {
                        try {
                            // The alarm is re-armed from delivery time, before the listener runs:
                            // with interval 30000 and delivery at T, the next delivery is at
                            // T+30000. If re-arming throws, repetition stops but the entry stays.
                            CustomAlarm.this.alarmManager.set(entry.type,
                                    System.currentTimeMillis() + entry.interval,
                                    entry.pendingIntent);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }

                    // The listener runs on the thread that delivers to the registered receiver,
                    // which is the main thread when registration has no Handler.
                    entry.listener.onAlarm(alarmId);
                }
            }
        }
    }
}
