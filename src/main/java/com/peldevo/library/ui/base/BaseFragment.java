/*
 * Base for fragments that follow the presenter-view contract, with a per-fragment Dagger
 * component, an optional empty-state view and an overlay loading spinner. The component is built
 * and the presenter attached in onCreate, before any view exists. The presenter is detached only
 * in onDestroy, so it outlives each view. onCreateView inflates getLayoutId, and onDestroyView
 * drops the spinner and empty-state references, so a recreated view starts fresh.
 */
package com.peldevo.library.ui.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.peldevo.library.MusicApp;
import com.peldevo.library.R;
import com.peldevo.library.di.component.DaggerFragmentComponent;
import com.peldevo.library.di.component.FragmentComponent;
import com.peldevo.library.di.module.FragmentModule;

import javax.inject.Inject;

/**
 * Inflates getLayoutId(). Does not register with EventBus: fragments with @Subscribe methods
 * register themselves.
 */
public abstract class BaseFragment<T extends BaseContract.BasePresenter> extends Fragment
        implements BaseContract.BaseView {

    /**
     * Set only when initInjector injects. It stays null otherwise, and every use checks for null.
     */
    @Inject
    protected T mPresenter;

    protected FragmentComponent mFragmentComponent;

    /**
     * The layout's R.id.empty_state_view, or null when the layout has none.
     */
    protected View emptyStateView;

    /**
     * Lives in the activity's content view, not in this fragment's layout.
     */
    private ProgressBar mLoadingView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so requireActivity does not throw here.
        // FragmentModule receives the fragment itself.
        mFragmentComponent = DaggerFragmentComponent.builder()
                .applicationComponent(((MusicApp) requireActivity().getApplication()).getApplicationComponent())
                .fragmentModule(new FragmentModule(this))
                .build();
        // Injection happens before the null check below, so a presenter injected here gets
        // attached.
        initInjector();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Looked up once per view.
        emptyStateView = view.findViewById(R.id.empty_state_view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The spinner sits in the activity's view tree, so it must be removed explicitly or it
        // would stay on screen after this view is gone.
        if (mLoadingView != null && mLoadingView.getParent() != null) {
            ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
        }
        mLoadingView = null;
        emptyStateView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detached once per fragment, not per view.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public abstract int getLayoutId();

    /**
     * Fragments with injected members call mFragmentComponent.inject(this) here.
     */
    public void initInjector() {
    }

    /**
     * Nothing here hides the view again; callers change its visibility themselves.
     */
    public void showEmptyState() {
        if (emptyStateView != null) {
            emptyStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A ProgressBar centred over the activity's content, kept until hideLoading.
     */
    public void showLoading() {
        // Created once per view lifetime, then reused by later calls.
        if (mLoadingView == null) {
            ViewGroup content = requireActivity().findViewById(android.R.id.content);
            mLoadingView = new ProgressBar(requireContext());
            // Centred in the activity content frame, over every fragment shown there.
            content.addView(mLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            // Hidden but still attached. onDestroyView removes it.
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public String getStringFromResource(@StringRes int resId) {
        // Fragment.getString needs an attached fragment and throws IllegalStateException
        // otherwise.
        return getString(resId);
    }
}
