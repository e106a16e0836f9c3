/*
 * Implements ActivityComponent on top of a parent ApplicationComponent and an ActivityModule, and
 * supplies QtVideoDetailActivity with its presenter. Instances come only from Builder, and the
 * private constructor stores the parent and then runs initialize(), so both providers exist before
 * any getter can be called. The activity and its context come from memoized providers over the
 * module, while the application context is asked of the parent on each call.
 */
package com.peldevo.library.di.component;

import android.app.Activity;
import android.content.Context;

import com.peldevo.library.di.module.ActivityModule;
import com.peldevo.library.di.module.ActivityModule_ProvideActivityContextFactory;
import com.peldevo.library.di.module.ActivityModule_ProvideActivityFactory;
import com.peldevo.library.ui.base.BaseActivity_MembersInjector;
import com.peldevo.library.ui.music.mv.VideoDetailPresenter;
import com.peldevo.library.ui.qt.QtVideoDetailActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class DaggerActivityComponent implements ActivityComponent {
    /**
     * The parent component is queried anew on every getApplicationContext call and is never cached
     * here.
     */
    private final ApplicationComponent applicationComponent;

    private Provider<Activity> provideActivityProvider;

    private Provider<Context> provideActivityContextProvider;

    private final DaggerActivityComponent activityComponent;

    private DaggerActivityComponent(
            ActivityModule activityModuleParam,
            ApplicationComponent applicationComponentParam) {
        this.activityComponent = this;
        this.applicationComponent = applicationComponentParam;
        initialize(activityModuleParam, applicationComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(
            final ActivityModule activityModuleParam,
            final ApplicationComponent applicationComponentParam) {
        // DoubleCheck makes each module method run at most once per component: the first get()
        // stores its result and later calls return that same object. The two providers cache
        // separately.
        this.provideActivityContextProvider =
                DoubleCheck.provider(
                        ActivityModule_ProvideActivityContextFactory.create(
                                activityModuleParam));
        this.provideActivityProvider =
                DoubleCheck.provider(
                        ActivityModule_ProvideActivityFactory.create(activityModuleParam));
    }

    @Override
    public Context getActivityContext() {
        return provideActivityContextProvider.get();
    }

    @Override
    public Context getApplicationContext() {
        // Throws NullPointerException if the parent returns null.
        return Preconditions.checkNotNullFromComponent(
                applicationComponent.getApplication());
    }

    @Override
    public Activity getActivity() {
        return provideActivityProvider.get();
    }

    @Override
    public void inject(QtVideoDetailActivity qtVideoDetailActivity) {
        injectQtVideoDetailActivity(qtVideoDetailActivity);
    }

    private QtVideoDetailActivity injectQtVideoDetailActivity(QtVideoDetailActivity instance) {
        // A fresh presenter is built on every inject call, so injecting the same activity twice
        // leaves it holding a second, unrelated instance.
        BaseActivity_MembersInjector.injectMPresenter(
                instance, new VideoDetailPresenter());
        return instance;
    }

    public static final class Builder {
        private ActivityModule activityModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public Builder activityModule(ActivityModule activityModule) {
            // Rejects null at once with NullPointerException; calling it again replaces the
            // earlier module.
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public Builder applicationComponent(
                ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public ActivityComponent build() {
            // Throws IllegalStateException if either setter was never called.
            Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
            Preconditions.checkBuilderRequirement(
                    applicationComponent, ApplicationComponent.class);
            return new DaggerActivityComponent(activityModule, applicationComponent);
        }
    }
}
