// Stand-in for SafeDK's DexBridge: SafeDK's own start-up hook, which has nothing to do here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
