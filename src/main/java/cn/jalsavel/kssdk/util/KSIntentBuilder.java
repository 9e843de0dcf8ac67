/*
 * Builds the Intent that opens KSConversationActivity from a stored context, adding
 * FLAG_ACTIVITY_NEW_TASK when that context is not an Activity.
 */
package cn.jalsavel.kssdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jalsavel.kssdk.activity.KSConversationActivity;

/**
 * 打开对话界面的Intent
 */
public class KSIntentBuilder {

    /**
     * Kept for the lifetime of the builder; build() uses it both as the Intent source and for the
     * flag check.
     */
    private Context context;

    public KSIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        Intent intent = new Intent(context, KSConversationActivity.class);
        // Android needs the new-task flag when starting an Activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
