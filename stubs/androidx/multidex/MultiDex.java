// Stand-in for androidx MultiDex, which no registry here serves: on the API levels this runs on,
// the runtime loads every dex file itself, so there is nothing to install.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
