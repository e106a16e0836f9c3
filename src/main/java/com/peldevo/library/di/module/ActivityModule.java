/*
 * Dagger module that hands the Activity it was built with to an activity-scoped component. Both
 * bindings return that same object: one as a Context qualified "Activity", the other as a plain
 * Activity.
 */
package com.peldevo.library.di.module;

import android.app.Activity;
import android.content.Context;

import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerActivity;

import dagger.Provides;

@dagger.Module
public class ActivityModule {
    private Activity mActivity;

    public ActivityModule(Activity activity) {
        this.mActivity = activity;
    }

    @PerActivity
    @Provides
    @ContextLife("Activity")
    public Context provideActivityContext() {
        return mActivity;
    }

    @PerActivity
    @Provides
    public Activity provideActivity() {
        return mActivity;
    }
}
