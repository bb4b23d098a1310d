package com.unity3d.player;

import android.util.Log;

/** Stand-in for Unity's UnityPlayer: a message to the game's scripts is written to the log under tag "Unity". */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
