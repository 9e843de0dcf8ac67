package com.cs.csgamesdk.util.push;

/**
 *Subclass implementation rules
 *1.Close - no action is taken
 */
public class CloseState implements IPushRules {

    /**
     * Deliberately empty: with this mode no timer starts and the listener is never called.
     */
    @Override
    public void onTick(boolean isRegisterUser, long duration, long blockTime, LoginPushUtil.OnFcmDialogClosedListener listener) {

    }
}
