package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: the Unity engine is not part of this build, so the
 * game's activity is a plain Activity with nothing of the engine in it.
 */
public class UnityPlayerActivity extends Activity {
}
