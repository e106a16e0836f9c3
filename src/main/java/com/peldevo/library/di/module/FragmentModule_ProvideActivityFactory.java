/*
 * Gives Dagger the Activity that FragmentModule provides: get() and the static provideActivity
 * both ask the module, and a null from it throws a NullPointerException rather than being
 * injected.
 */
package com.peldevo.library.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unused")
public final class FragmentModule_ProvideActivityFactory implements Factory<Activity> {
    private final FragmentModule module;

    public FragmentModule_ProvideActivityFactory(FragmentModule module) {
        this.module = module;
    }

    @Override
    public Activity get() {
        // Asks the module again on every call; nothing is cached here.
        return provideActivity(module);
    }

    public static FragmentModule_ProvideActivityFactory create(FragmentModule module) {
        return new FragmentModule_ProvideActivityFactory(module);
    }

    public static Activity provideActivity(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideActivity());
    }
}
