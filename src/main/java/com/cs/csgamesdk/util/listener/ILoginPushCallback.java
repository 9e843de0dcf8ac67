package com.cs.csgamesdk.util.listener;

public interface ILoginPushCallback {
    /**
     * 需要弹出推送界面
     *
     * @param allowClose 是否允许关闭
     */
    void showPushView(boolean allowClose);

    /**
     * 无需弹出，继续后续流程
     */
    void pass();
}
