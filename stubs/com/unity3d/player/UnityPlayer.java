/*
 * Stand-in for the Unity engine's player, which is the host program and is not rebuilt here. It is
 * only the view that the game's Activity shows, and it records that Activity as the engine does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        // Unlike Unity's player, no engine starts here.
        super(activity);
        currentActivity = activity;
    }
}
