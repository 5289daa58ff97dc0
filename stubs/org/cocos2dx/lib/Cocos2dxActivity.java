/*
 * Stand-in for the Cocos2d-x engine's activity. The engine (its GL renderer and script runtime)
 * is not here: the game view is a GLSurfaceView without a renderer whose queued events run on the
 * main thread, where this stand-in's script bridge takes them.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Cocos2dxActivity extends AppCompatActivity {

    private static Cocos2dxActivity sContext;
    private GLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mGLSurfaceView = new GLSurfaceView(this) {
            @Override
            public void queueEvent(Runnable event) {
                mainHandler.post(event);
            }
        };
        mGLSurfaceView.setFocusableInTouchMode(true);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(mGLSurfaceView);
        setContentView(frame);
        mGLSurfaceView.requestFocus();
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
