/*
 * Base class for a spinner adapter that serves items from a list; subclasses provide only
 * `getView`. Item ids are simply positions.
 */
package com.cs.csgamesdk.widget.floatview.hb.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的适配器，子类实现 getView
 */
public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Starts empty, so the count is 0 before `setItems` is called.
     */
    private List<T> items = new ArrayList<>();

    public BaseSpinnerAdapter(Context context) {
        this.mContext = context;
    }

    public void setItems(List<T> items) {
        // Null becomes an empty list so `getCount` never fails. A non-null list is stored by
        // reference, not copied. No data-change notification is sent here.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public List<T> getItemList() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside 0..count-1 throw from `List.get`.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
