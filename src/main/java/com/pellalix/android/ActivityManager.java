/*
 * Returns UnityPlayer.currentActivity, read fresh on every call with nothing cached here.
 */
package com.pellalix.android;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Hands out the game's current Activity, which the Unity player records.
 */
public class ActivityManager {

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }
}
