/*
 * Supplies the activity context from a FragmentModule. It calls the module afresh on each get()
 * and throws NullPointerException on a null result, as happens for a detached fragment;
 * DaggerFragmentComponent wraps it in DoubleCheck, so the first successful value is kept.
 */
package com.peldevo.library.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unused")
public final class FragmentModule_ProvideActivityContextFactory implements Factory<Context> {
    private final FragmentModule module;

    public FragmentModule_ProvideActivityContextFactory(FragmentModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideActivityContext(module);
    }

    public static FragmentModule_ProvideActivityContextFactory create(FragmentModule module) {
        return new FragmentModule_ProvideActivityContextFactory(module);
    }

    public static Context provideActivityContext(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideActivityContext());
    }
}
