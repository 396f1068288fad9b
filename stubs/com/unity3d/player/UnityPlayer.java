// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt, so each message meant
// for a Unity script is logged under the tag "UnityPlayer" for a run to read.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String value) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + value);
    }
}
