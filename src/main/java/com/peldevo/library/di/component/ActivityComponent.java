/*
 * Dagger component for one activity's lifetime that builds on ApplicationComponent. It exposes the
 * activity, the activity's context and the application context, which @ContextLife qualifiers tell
 * apart, and it injects QtVideoDetailActivity.
 */
package com.peldevo.library.di.component;

import android.app.Activity;
import android.content.Context;

import com.peldevo.library.di.module.ActivityModule;
import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerActivity;
import com.peldevo.library.ui.qt.QtVideoDetailActivity;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    @ContextLife("Activity")
    Context getActivityContext();

    @ContextLife("Application")
    Context getApplicationContext();

    Activity getActivity();

    void inject(QtVideoDetailActivity activity);
}
