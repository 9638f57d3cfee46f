package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity, so
 * the game's launcher activity can run without the engine's GL view.
 */
public class Cocos2dxActivity extends Activity {
}
