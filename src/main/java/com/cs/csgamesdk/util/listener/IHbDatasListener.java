/*
 * Success-only callback with a typed list, used for the server and role lists.
 */
package com.cs.csgamesdk.util.listener;

import java.util.List;

public interface IHbDatasListener<T> {
    void onSuccess(List<T> datas);
}
