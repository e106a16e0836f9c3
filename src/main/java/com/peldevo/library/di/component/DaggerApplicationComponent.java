/*
 * Builds the application component. Builder takes an ApplicationModule, the private constructor
 * wraps the module's context factory in DoubleCheck, and getApplication reads through that
 * provider. applicationModule(...) must be called before build(), and it rejects null at once.
 */
package com.peldevo.library.di.component;

import android.content.Context;

import com.peldevo.library.di.module.ApplicationModule;
import com.peldevo.library.di.module.ApplicationModule_ProvideApplicationContextFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Application-level component, the parent the activity, fragment and service components are
 * built on.
 */
@SuppressWarnings("unused")
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Set once in initialize and never reassigned; every getApplication call goes through it.
     */
    private Provider<Context> provideApplicationContextProvider;

    /**
     * Private, so instances come only from Builder.build.
     */
    private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
        initialize(applicationModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam) {
        // @PerApp: the same application context for the component's whole lifetime.
        this.provideApplicationContextProvider =
                DoubleCheck.provider(
                        ApplicationModule_ProvideApplicationContextFactory.create(
                                applicationModuleParam));
    }

    @Override
    public Context getApplication() {
        // The first call runs the module's factory. DoubleCheck caches the result, so every later
        // call returns the same context, even across threads.
        return provideApplicationContextProvider.get();
    }

    public static final class Builder {
        private ApplicationModule applicationModule;

        private Builder() {
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // checkNotNull throws NullPointerException here, so a null module fails at this call
            // rather than at build.
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        /**
         * Throws IllegalStateException if applicationModule was never set.
         */
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            return new DaggerApplicationComponent(applicationModule);
        }
    }
}
