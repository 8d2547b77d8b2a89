package com.welnoto.classcard.base;

/**
 * Presenter side of a screen contract.
 */
public interface BasePresenter {
    void subscribe();

    void unSubscribe();
}
