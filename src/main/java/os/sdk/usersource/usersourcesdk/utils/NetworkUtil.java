/*
 * Reports whether an active network exists and is marked available. It returns false when there is
 * no ConnectivityManager or no active network, and the boxed result is never null.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static Boolean isNetworkConnected(Context context) {
        Boolean isNet = false;

        ConnectivityManager cnnMngr = (ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cnnMngr == null) return isNet;

        NetworkInfo activeNetInfo = cnnMngr.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            // isAvailable is a different check from isConnected, so a network that is still
            // connecting can count as true here.
            if (activeNetInfo.isAvailable()) {
                isNet = true;
            }
        }

        return isNet;
    }
}
