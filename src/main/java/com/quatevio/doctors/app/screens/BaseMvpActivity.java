package com.quatevio.doctors.app.screens;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quatevio.doctors.common.ApplicationValues;

import app.di.AppComponent;

/**
 * Base of the presenter screens: sets the screen's layout, has the app's component fill its
 * injected fields, then lets the screen attach its presenter.
 */
public abstract class BaseMvpActivity extends AppCompatActivity {

    protected abstract int getLayoutResId();

    public abstract void injectComponent(AppComponent appComponent);

    public abstract void initPresenter();

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutResId());
        injectComponent(((ApplicationValues) getApplication()).getAppComponent());
        initPresenter();
    }
}
