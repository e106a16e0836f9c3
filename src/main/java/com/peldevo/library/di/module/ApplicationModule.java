/*
 * Supplies the application-wide context that ApplicationComponent exposes under the "Application"
 * qualifier, taken from the MusicApp passed in at construction.
 */
package com.peldevo.library.di.module;

import android.content.Context;

import com.peldevo.library.MusicApp;
import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerApp;

import dagger.Provides;

/**
 * <p>
 * Description:
 * </p>
 * {@link dagger.Module}表示这是一个Dagger 里面的module类，这样Dagger2 才能使用此类来提供一些类的实例
 * <br><br>
 * 而在其中各种的被申明的{@link Provides}的method，表示这个method是用来提供一些依赖的类的实例以及初始化各种的实例，这里可以通过各种的参数来控制方法如何创造实例
 * <br><br>
 * 上面的{@link com.peldevo.library.di.component.ApplicationComponent}中的methods是用来告知Dagger 2哪些是需要依赖注入的成员，而被{@code @Provides}
 * 注解的methods可以告诉Dagger 2我们如何提供一些依赖的类的实例(并且是一些我们无法修改的类库的类)
 */
@dagger.Module
public class ApplicationModule {

    private MusicApp mApplication;

    public ApplicationModule(MusicApp mApplication) {
        this.mApplication = mApplication;
    }

    @ContextLife("Application")
    @PerApp
    @Provides
    public Context provideApplicationContext() {
        return mApplication.getApplicationContext();
    }

}
