/*
 * Holds one view reference that presenters read back through getView.
 */
package com.cs.csgamesdk.hb.presenter;

public class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
