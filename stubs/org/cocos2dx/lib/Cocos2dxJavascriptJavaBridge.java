/*
 * Stand-in for the Cocos2d-x script bridge: the engine's script runtime is not here, so each
 * script line the app sends is recorded and logged instead of run.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    /** The script lines sent so far, oldest first. */
    public static final List<String> lines = new CopyOnWriteArrayList<>();

    public static void evalString(String value) {
        lines.add(value);
        Log.d("Cocos2dxJsBridge", value);
    }
}
