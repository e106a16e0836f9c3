/*
 * Supplies the activity context from an ActivityModule. get() calls the module's
 * provideActivityContext on every call without caching, and a null result raises
 * NullPointerException; caching comes only from a wrapper such as the DoubleCheck used by
 * DaggerActivityComponent.
 */
package com.peldevo.library.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unused")
public final class ActivityModule_ProvideActivityContextFactory implements Factory<Context> {
    private final ActivityModule module;

    public ActivityModule_ProvideActivityContextFactory(ActivityModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideActivityContext(module);
    }

    public static ActivityModule_ProvideActivityContextFactory create(ActivityModule module) {
        return new ActivityModule_ProvideActivityContextFactory(module);
    }

    public static Context provideActivityContext(ActivityModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideActivityContext());
    }
}
