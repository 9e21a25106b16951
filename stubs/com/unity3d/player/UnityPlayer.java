// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine is not served).
// Only what the SDK reads: the game's current Activity, which the host (or a test) sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
