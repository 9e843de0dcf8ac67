/*
 * Converts dp to pixels with the screen density and rounds to the nearest pixel, e.g. 3 dp at
 * density 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.cs.csgamesdk.widget.badgeview;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
