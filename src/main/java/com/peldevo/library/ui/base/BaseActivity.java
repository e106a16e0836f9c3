/*
 * Base for activities that follow the presenter-view contract. onCreate sets up layout, view
 * bindings, a per-activity Dagger component, the presenter and EventBus; onDestroy undoes them,
 * unregistering first and unbinding views last. Subclasses supply the layout id and fill
 * initInjector, initView and initData. View bindings are located by reflection, and EventBus
 * registration depends on whether any subclass declares a @Subscribe method.
 */
package com.peldevo.library.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.peldevo.library.MusicApp;
import com.peldevo.library.di.component.ActivityComponent;
import com.peldevo.library.di.component.DaggerActivityComponent;
import com.peldevo.library.di.module.ActivityModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.inject.Inject;

import butterknife.Unbinder;

/**
 * Order in onCreate: layout, view bindings (*_ViewBinding), activity component, initInjector,
 * presenter attach, initView, initData, then EventBus (only for classes with @Subscribe methods).
 */
public abstract class BaseActivity<T extends BaseContract.BasePresenter> extends AppCompatActivity
        implements BaseContract.BaseView {

    /**
     * Filled only if initInjector injects, for example through mActivityComponent. It stays null
     * otherwise, and every use here checks for null.
     */
    @Inject
    protected T mPresenter;

    /**
     * Built before initInjector, so subclasses can call its inject method there.
     */
    protected ActivityComponent mActivityComponent;

    /**
     * True between onPause and the next onResume.
     */
    protected boolean isPause;

    private Unbinder mUnbinder;

    /**
     * Remembers the registration so onDestroy unregisters only what was registered.
     */
    private boolean mEventBusRegistered;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // Must follow setContentView, because the bindings read views from the decor view.
        mUnbinder = bindViews();
        mActivityComponent = DaggerActivityComponent.builder()
                .applicationComponent(((MusicApp) getApplication()).getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .build();
        initInjector();
        if (mPresenter != null) {
            // Attached before initView and initData, so both can already call the presenter.
            mPresenter.attachView(this);
        }
        initView();
        initData();
        // EventBus.register throws for a class without @Subscribe methods.
        if (hasSubscribeMethods()) {
            EventBus.getDefault().register(this);
            mEventBusRegistered = true;
        }
    }

    /**
     * Binds the nearest generated {@code <Class>_ViewBinding}, constructed with (target, source
     * view), as ButterKnife.bind does.
     */
    private Unbinder bindViews() {
        View source = getWindow().getDecorView();
        // Walks from the concrete class upward, so the most specific binding wins and its
        // superclasses are not tried.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Class<?> binding = c.getClassLoader().loadClass(c.getName() + "_ViewBinding");
                // The binding needs a public constructor taking exactly the class and a View. A
                // missing constructor surfaces as a RuntimeException below.
                return (Unbinder) binding.getConstructor(c, View.class).newInstance(this, source);
            } catch (ClassNotFoundException e) {
                // no binding for this class, try its superclass
            } catch (InvocationTargetException e) {
                // Unwraps failures thrown inside the binding constructor, so the original
                // RuntimeException reaches the caller unchanged.
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException("Unable to bind views for " + c.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to bind views for " + c.getName(), e);
            }
            // Stops at BaseActivity, so framework superclasses are never searched.
            if (c == BaseActivity.class) {
                break;
            }
        }
        // Reached only when no class up to BaseActivity has a binding.
        return Unbinder.EMPTY;
    }

    private boolean hasSubscribeMethods() {
        // Checks only classes below BaseActivity, which declares no @Subscribe methods. Walking up
        // covers methods declared in intermediate base classes.
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before detaching the presenter, so no event reaches a view whose presenter
        // is gone.
        if (mEventBusRegistered) {
            EventBus.getDefault().unregister(this);
            mEventBusRegistered = false;
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            // Cleared after one unbind, because the base binding throws on a second unbind.
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    /**
     * A view to show instead of a layout id (see BaseTitleActivity); null when there is none.
     */
    public View getViewBindingView() {
        return null;
    }

    /**
     * Reloads. Subclasses override as needed.
     */
    public void retryLoading() {
    }

    public abstract int getLayoutResID();

    /**
     * Runs after the component exists and before the presenter is attached. Set mPresenter here or
     * leave it null.
     */
    public abstract void initInjector();

    public abstract void initView();

    public abstract void initData();
}
