/*
 * Provides the fragment it wraps, that fragment's hosting activity, and the same activity as an
 * "Activity"-qualified context, each scoped per fragment component.
 */
package com.peldevo.library.di.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.peldevo.library.di.scope.ContextLife;
import com.peldevo.library.di.scope.PerFragment;

import dagger.Provides;

@dagger.Module
public class FragmentModule {
    private Fragment mFragment;

    public FragmentModule(Fragment fragment) {
        this.mFragment = fragment;
    }

    @PerFragment
    @Provides
    @ContextLife("Activity")
    public Context provideActivityContext() {
        // Fragment.getActivity() is null while the fragment is detached, and the matching factory
        // then throws NullPointerException.
        return mFragment.getActivity();
    }

    @PerFragment
    @Provides
    public Activity provideActivity() {
        return mFragment.getActivity();
    }

    @PerFragment
    @Provides
    public Fragment provideFragment() {
        return mFragment;
    }
}
