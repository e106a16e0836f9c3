package com.peldevo.library;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.peldevo.library.di.component.ApplicationComponent;
import com.peldevo.library.di.component.DaggerApplicationComponent;
import com.peldevo.library.di.module.ApplicationModule;

public class MusicApp extends Application {

    /**
     * Set first thing in onCreate; KVStorage, ImageLoader and the interceptors read it.
     */
    public static Context mContext;

    private ApplicationComponent mApplicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // KVStorage is built on SharedPreferences and needs only mContext.
        Fresco.initialize(this);
        mApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    /**
     * The parent of the activity, fragment and service components.
     */
    public ApplicationComponent getApplicationComponent() {
        return mApplicationComponent;
    }
}
