/*
 * Generic single-argument callback that receives one value of type T.
 */
package com.jf.kdbpro.ui.view.callback;

public interface Callback2<T> {

    void accept(T data);

}
