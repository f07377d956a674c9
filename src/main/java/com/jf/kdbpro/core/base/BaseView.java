package com.jf.kdbpro.core.base;

/** A screen that shows a loading indicator while a request runs (CommDataObserver drives it). */
public interface BaseView {
    /**
     * May be called repeatedly; BaseActivity reuses one dialog and only updates its text.
     */
    void showLoading();

    void hideLoading();
}
