/*
 * Dagger component for fragment-scoped objects. It builds on ApplicationComponent's bindings and
 * FragmentModule, exposes the activity and application Contexts (told apart by ContextLife) plus
 * the Activity, and injects QtPlayControlFragment.
 */
package com.peldevo.library.di.component;

import android.app.Activity;
import android.content.Context;

import com.peldevo.library.di.module.FragmentModule;
import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerFragment;
import com.peldevo.library.ui.music.bottom.QtPlayControlFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = ApplicationComponent.class, modules = FragmentModule.class)
public interface FragmentComponent {
    @ContextLife("Activity")
    Context getActivityContext();

    @ContextLife("Application")
    Context getApplicationContext();

    Activity getActivity();

    /**
     * This is the only inject method, so a fragment of any other class cannot be injected through
     * this component.
     */
    void inject(QtPlayControlFragment fragment);
}
