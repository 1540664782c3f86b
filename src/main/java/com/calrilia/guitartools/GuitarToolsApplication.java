package com.calrilia.guitartools;

import base.BaseApplication;

import app.tuner.settings.TuningPrefs;

import analytics.Analytics;

public class GuitarToolsApplication extends BaseApplication {

    @Override
    public final void onCreate() {
        super.onCreate();

        //Call this here so that it gets initialized.
        Analytics.getInstance(this);

        // Application.onCreate runs before any activity, so the theme is applied before the first
        // screen is built.
        TuningPrefs.applyTheme(this);
    }

}
