/*
 * Dagger component for service-scoped objects, layered on ApplicationComponent and ServiceModule.
 * It has no inject method and only exposes the service and application Contexts.
 */
package com.peldevo.library.di.component;

import android.content.Context;

import com.peldevo.library.di.module.ServiceModule;
import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerService;

import dagger.Component;

@PerService
@Component(dependencies = ApplicationComponent.class, modules = ServiceModule.class)
public interface ServiceComponent {
    @ContextLife("Service")
    Context getServiceContext();

    @ContextLife("Application")
    Context getApplicationContext();
}
