package com.welnoto.classcard.base;

import io.reactivex.disposables.Disposable;

/**
 * View side of a screen contract. Presenters hand their subscriptions to the view, which disposes
 * them when it is destroyed.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);

    void addDisposable(Disposable d);
}
