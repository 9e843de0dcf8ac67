/*
 * Maps a push mode name to one shared rule instance, created with the manager on first getInstance
 * call, and forwards each duration check to it.
 */
package com.cs.csgamesdk.util.push;

import java.util.HashMap;
import java.util.Map;

/**
 *@describe Rule Manager (Factory Pattern)
 */
public class RulesManager {

    private RulesManager() {

    }
    private static RulesManager instance;

    public static RulesManager getInstance() {
        if (instance == null) {
            instance = new RulesManager();
        }
        return instance;
    }

    private final Map<String, IPushRules> RULES = new HashMap<String,IPushRules>(){{
        put("Force",new ForceState());
        put("Custom",new CustomState());
        put("Close",new CloseState());
    }};

    public void invoke(String type,boolean isRegisterUser, long duration,long blockTime, LoginPushUtil.OnFcmDialogClosedListener listener){
        // Keys are exact: a type other than Force, Custom or Close gets null and throws
        // NullPointerException.
        RULES.get(type).onTick(isRegisterUser,duration,blockTime,listener);
    }
}
