/*
 * A float view that also reveals the red-packet entry inside the parent's content view. Tapping
 * that entry collapses the float content and then opens `IndexDialog` with the constructor's
 * context.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.view.View;

import com.cs.csgamesdk.hb.view.IndexDialog;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 带红包入口的悬浮球（float_type=2）
 */
public class FloatViewHB extends FloatView {

    public FloatViewHB(final Context context) {
        super(context);
        // The entry view is looked up by resource name through `ResourceUtil` and is made visible
        // only in this subclass.
        View layoutHb = contentView.findViewById(ResourceUtil.getId(context, "layout_float_hb"));
        layoutHb.setVisibility(View.VISIBLE);
        layoutHb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded float content is hidden first, so it does not stay open over the
                // dialog.
                hideContent();
                IndexDialog.showDialog(context);
            }
        });
    }
}
