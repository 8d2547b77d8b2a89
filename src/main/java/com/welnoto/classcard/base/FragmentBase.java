/*
 * Gives fragments a fixed setup order: the layout is inflated and bound in onCreateView, then
 * beforeInit and init run in onViewCreated, so both can use the bound views. Subscriptions
 * collected through addDisposable stay alive until the fragment itself is destroyed, not merely
 * its view.
 */
package com.welnoto.classcard.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the fragments: inflates the subclass's layout, binds its views and calls init once the
 * view belongs to the fragment. Subscriptions given to addDisposable end with the fragment.
 */
public abstract class FragmentBase extends Fragment {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected abstract int getContentViewId();

    protected void beforeInit() {
    }

    protected void init() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A layout id of 0 returns no view; the framework then skips onViewCreated, so beforeInit
        // and init never run.
        if (getContentViewId() == 0) {
            return null;
        }
        View view = inflater.inflate(getContentViewId(), container, false);
        // Binding before the view is returned makes the annotated fields ready before
        // onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // beforeInit always runs before init.
        beforeInit();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared in onDestroy and not in onDestroyView, so subscriptions outlive a recreated
        // view.
        mCompositeDisposable.clear();
    }

    public void addDisposable(Disposable d) {
        mCompositeDisposable.add(d);
    }
}
