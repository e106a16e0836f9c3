package com.peldevo.library.di.component;

import android.content.Context;

import com.peldevo.library.di.module.ApplicationModule;
import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerApp;

import dagger.Component;

/**
 * <p>
 * Description:
 * </p>
 * {@link PerApp}是定义的标签，
 * <br><br>
 * {@link Component}是让Dagger2知道这是Component来自行生成相关类，其中{@link Component#modules()}表示当前的组件使用了{@link ApplicationModule} 这个
 * module 的类来提供全局的实例
 */
@PerApp
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    /**
     * 这一个提供给子Component使用的contextlife
     *
     * @return Application
     */
    @ContextLife("Application")
    Context getApplication();


}
