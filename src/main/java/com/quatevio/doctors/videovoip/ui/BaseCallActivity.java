/*
 * The video and voice call screens extend this base. It starts the shared call worker from the
 * application object and defers view setup to a layout listener. It also calls releaseCallEngine
 * when the screen is destroyed. Each accessor reaches the one CallManager held by
 * ApplicationValues, so every call screen shares the same engine, state and event handler.
 */
package com.quatevio.doctors.videovoip.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.videovoip.model.CallManager;
import com.quatevio.doctors.videovoip.model.EngineConfig;
import com.quatevio.doctors.videovoip.model.EngineEventHandler;

import io.agora.rtc2.RtcEngine;

/**
 * Base of the video and voice call screens: starts the call worker, binds the views once the
 * first layout pass is done (initViews) and releases the call engine when the screen goes.
 */
public abstract class BaseCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationValues) getApplication()).startWorkerThread();
        // The content view is looked up here so the layout listener can watch the first layout
        // pass before initViews runs.
        View content = findViewById(Window.ID_ANDROID_CONTENT);
        // LayoutListener receives both the activity and the content view.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, content));
    }

    @Override
    protected void onDestroy() {
        // The engine is released before super.onDestroy, while the activity is still usable.
        releaseCallEngine();
        super.onDestroy();
    }

    protected abstract void initViews();

    protected abstract void releaseCallEngine();

    protected final CallManager getCallManager() {
        // Each call asks the application for its worker instead of caching it, so every screen
        // sees the same instance.
        return ((ApplicationValues) getApplication()).getWorkerThread();
    }

    /**
     * worker, config, eventHandler and rtcEngine are public aliases of the protected getters, for
     * code outside subclasses.
     */
    public final CallManager worker() {
        return getCallManager();
    }

    protected final EngineConfig getCallState() {
        return getCallManager().getEngineConfig();
    }

    public final EngineConfig config() {
        return getCallState();
    }

    /**
     * This returns the worker's single event handler, the same object as eventHandler().
     */
    protected final EngineEventHandler getRtmEngine() {
        return getCallManager().getEventHandler();
    }

    public final EngineEventHandler eventHandler() {
        return getRtmEngine();
    }

    /**
     * Calling this creates the engine if the worker has not yet done so.
     */
    public RtcEngine getRtcEngine() {
        return getCallManager().getRtcEngine();
    }

    public RtcEngine rtcEngine() {
        return getRtcEngine();
    }

    protected final void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
