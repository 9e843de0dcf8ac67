// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action, not served): a plain stand-in, the members the game
// SDK calls only. No action leaves the machine: what the SDK would send is kept in GDTAction.actions for a run to read.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GDTAction {

    /** Every action the SDK would have sent, as "TYPE" or "TYPE {params}", in order. */
    public static final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

    private static String userActionSetId;

    private GDTAction() {
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        userActionSetId = actionSetId;
    }

    public static void logAction(String type) {
        if (userActionSetId != null) actions.add(type);
    }

    public static void logAction(String type, JSONObject params) {
        if (userActionSetId != null) actions.add(type + " " + params);
    }
}
