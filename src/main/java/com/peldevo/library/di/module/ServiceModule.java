/*
 * Wraps a Service and provides it as that service's own Context, under the "Service" qualifier and
 * per-service scope.
 */
package com.peldevo.library.di.module;

import android.app.Service;
import android.content.Context;

import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerService;

import dagger.Provides;

@dagger.Module
public class ServiceModule {
    private Service mService;

    public ServiceModule(Service mService) {
        this.mService = mService;
    }


    @PerService
    @Provides
    @ContextLife("Service")
    public Context provideServiceContext() {
        // A Service is itself a Context, so no lookup is needed.
        return mService;
    }

}
