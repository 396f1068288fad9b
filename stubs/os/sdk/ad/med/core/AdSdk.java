// Stand-in for the ad SDK's entry point: no ad network is reached, so it only logs.
package os.sdk.ad.med.core;

import android.app.Activity;
import android.util.Log;

public class AdSdk {
    public static void init(Activity activity) {
        Log.i("AdSdk", "init " + activity.getClass().getSimpleName());
    }
}
