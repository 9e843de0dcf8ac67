/*
 * Callback delivering a list of GiftsBean objects, or onFail with no arguments.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.entity.GiftsBean;

import java.util.List;

public interface IAllGiftsListener {
    void onSuccess(List<GiftsBean> gifts);

    void onFail();
}
