/*
 * Implements FragmentComponent on top of a parent ApplicationComponent and a FragmentModule, and
 * supplies QtPlayControlFragment with a PlayPresenter. Builder is the only way in: build() insists
 * on both inputs, and the constructor runs initialize() before returning, so the providers are in
 * place before any getter runs. The hosting activity and its context come from memoized providers
 * over the module, while the application context is asked of the parent each time.
 */
package com.peldevo.library.di.component;

import android.app.Activity;
import android.content.Context;

import com.peldevo.library.di.module.FragmentModule;
import com.peldevo.library.di.module.FragmentModule_ProvideActivityContextFactory;
import com.peldevo.library.di.module.FragmentModule_ProvideActivityFactory;
import com.peldevo.library.ui.base.BaseFragment_MembersInjector;
import com.peldevo.library.ui.music.bottom.QtPlayControlFragment;
import com.peldevo.library.ui.music.playpage.PlayPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class DaggerFragmentComponent implements FragmentComponent {
    private final ApplicationComponent applicationComponent;

    private Provider<Activity> provideActivityProvider;

    private Provider<Context> provideActivityContextProvider;

    private final DaggerFragmentComponent fragmentComponent;

    private DaggerFragmentComponent(
            FragmentModule fragmentModuleParam,
            ApplicationComponent applicationComponentParam) {
        this.fragmentComponent = this;
        this.applicationComponent = applicationComponentParam;
        initialize(fragmentModuleParam, applicationComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(
            final FragmentModule fragmentModuleParam,
            final ApplicationComponent applicationComponentParam) {
        // Each provider calls the module once, on the first get(), and keeps that result for the
        // component's lifetime. Because the module reads the activity from the fragment, a first
        // call made while the fragment is detached throws, and a later attachment to another
        // activity is not seen.
        this.provideActivityContextProvider =
                DoubleCheck.provider(
                        FragmentModule_ProvideActivityContextFactory.create(
                                fragmentModuleParam));
        this.provideActivityProvider =
                DoubleCheck.provider(
                        FragmentModule_ProvideActivityFactory.create(fragmentModuleParam));
    }

    @Override
    public Context getActivityContext() {
        return provideActivityContextProvider.get();
    }

    @Override
    public Context getApplicationContext() {
        // Fails with NullPointerException when the parent yields null.
        return Preconditions.checkNotNullFromComponent(
                applicationComponent.getApplication());
    }

    @Override
    public Activity getActivity() {
        return provideActivityProvider.get();
    }

    @Override
    public void inject(QtPlayControlFragment qtPlayControlFragment) {
        injectQtPlayControlFragment(qtPlayControlFragment);
    }

    private QtPlayControlFragment injectQtPlayControlFragment(QtPlayControlFragment instance) {
        // A new PlayPresenter is built on every inject call; it is not shared across fragments or
        // across repeated injections.
        BaseFragment_MembersInjector.injectMPresenter(
                instance, new PlayPresenter());
        return instance;
    }

    public static final class Builder {
        private FragmentModule fragmentModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public Builder fragmentModule(FragmentModule fragmentModule) {
            // Null is refused immediately with NullPointerException.
            this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
            return this;
        }

        public Builder applicationComponent(
                ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public FragmentComponent build() {
            // Throws IllegalStateException here if a required setter was skipped.
            Preconditions.checkBuilderRequirement(
                    fragmentModule, FragmentModule.class);
            Preconditions.checkBuilderRequirement(
                    applicationComponent, ApplicationComponent.class);
            return new DaggerFragmentComponent(fragmentModule, applicationComponent);
        }
    }
}
