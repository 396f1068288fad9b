// Stand-in for the ad SDK's EventTracker: logs each event under the tag "EventTracker".
package os.sdk.ad.med.analytics;

import android.content.Context;
import android.util.Log;

public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void init(Context context, boolean debug) {
        Log.i("EventTracker", "init debug=" + debug);
    }

    public void logEvent(String name, String value) {
        Log.i("EventTracker", name + ": " + value);
    }
}
