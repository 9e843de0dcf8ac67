/*
 * Contract for a push rule that reacts to accumulated online time versus block time.
 */
package com.cs.csgamesdk.util.push;

public interface IPushRules {
    void onTick(boolean isRegisterUser, long duration, long blockTime, LoginPushUtil.OnFcmDialogClosedListener listener);
}
