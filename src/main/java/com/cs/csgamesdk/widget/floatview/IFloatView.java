/*
 * Declares one callback, hideFloatView, that implementers use to hide the floating view.
 */
package com.cs.csgamesdk.widget.floatview;

public interface IFloatView {
    /**
     * 隐藏悬浮球
     */
    void hideFloatView();
}
