/*
 * Supplies the service context from a ServiceModule. It calls the module anew on each get() and
 * throws NullPointerException if the module returns null; DaggerServiceComponent adds DoubleCheck
 * on top, so there the module is consulted only once.
 */
package com.peldevo.library.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideServiceContextFactory implements Factory<Context> {
    private final ServiceModule module;

    public ServiceModule_ProvideServiceContextFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideServiceContext(module);
    }

    public static ServiceModule_ProvideServiceContextFactory create(ServiceModule module) {
        return new ServiceModule_ProvideServiceContextFactory(module);
    }

    public static Context provideServiceContext(ServiceModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideServiceContext());
    }
}
