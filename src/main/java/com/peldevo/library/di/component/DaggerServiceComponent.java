/*
 * Implements ServiceComponent on top of a parent ApplicationComponent and a ServiceModule.
 * Builder.build() requires both inputs, and the constructor keeps the parent and then calls
 * initialize(), so the service-context provider is ready before use. The service context is
 * memoized per component, while the application context is read from the parent on each call.
 */
package com.peldevo.library.di.component;

import android.content.Context;

import com.peldevo.library.di.module.ServiceModule;
import com.peldevo.library.di.module.ServiceModule_ProvideServiceContextFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class DaggerServiceComponent implements ServiceComponent {
    private final ApplicationComponent applicationComponent;

    private Provider<Context> provideServiceContextProvider;

    private final DaggerServiceComponent serviceComponent;

    private DaggerServiceComponent(
            ServiceModule serviceModuleParam,
            ApplicationComponent applicationComponentParam) {
        this.serviceComponent = this;
        this.applicationComponent = applicationComponentParam;
        initialize(serviceModuleParam, applicationComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(
            final ServiceModule serviceModuleParam,
            final ApplicationComponent applicationComponentParam) {
        // The module is consulted on the first get(), and the same object is returned on every
        // later call.
        this.provideServiceContextProvider =
                DoubleCheck.provider(
                        ServiceModule_ProvideServiceContextFactory.create(
                                serviceModuleParam));
    }

    @Override
    public Context getServiceContext() {
        return provideServiceContextProvider.get();
    }

    @Override
    public Context getApplicationContext() {
        // Throws NullPointerException if the parent returns null.
        return Preconditions.checkNotNullFromComponent(
                applicationComponent.getApplication());
    }

    public static final class Builder {
        private ServiceModule serviceModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public Builder serviceModule(ServiceModule serviceModule) {
            // Rejects null right away; a repeated call overwrites the earlier module.
            this.serviceModule = Preconditions.checkNotNull(serviceModule);
            return this;
        }

        public Builder applicationComponent(
                ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public ServiceComponent build() {
            // Throws IllegalStateException if either input was not supplied.
            Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
            Preconditions.checkBuilderRequirement(
                    applicationComponent, ApplicationComponent.class);
            return new DaggerServiceComponent(serviceModule, applicationComponent);
        }
    }
}
