package com.jf.kdbpro.core.callback;

/** The result of a background step (upload token, merchant info, local IP…). */
public interface ResultCallback {
    /**
     * result is untyped, so the caller casts it to what the step produced.
     */
    void onSuccess(Object result);

    /** The step failed; by default nothing more is done. */
    default void onFailure(boolean success, String msg) {
    }
}
