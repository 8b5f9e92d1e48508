package com.quatevio.doctors.app.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevio.doctors.common.ApplicationValues;

import app.di.AppComponent;

/**
 * Base of the screens that get their presenter from the app's component. Before a screen's own
 * onCreate code runs, its presenter is injected, its layout is set and the presenter is attached.
 */
public abstract class BaseMvpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectComponent(((ApplicationValues) getApplication()).getAppComponent());
        setContentView(getLayoutResId());
        initPresenter();
    }

    protected abstract int getLayoutResId();

    /** Attaches the injected presenter to this screen. */
    public abstract void initPresenter();

    public abstract void injectComponent(AppComponent appComponent);
}
