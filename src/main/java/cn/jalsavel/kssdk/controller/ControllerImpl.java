/*
 * KSController backed by the KSManager instance for the given context. openDialog starts the KS
 * service only after the dialog opens, and sendMessage saves each successful reply as a dialog
 * record before passing it to the caller.
 */
package cn.jalsavel.kssdk.controller;

import android.content.Context;

import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.core.KSManager;

import java.util.List;
import java.util.Map;

public class ControllerImpl implements KSController {

    private KSManager ksManager;

    /**
     * KSManager.getInstance is given the caller's context; every method below delegates to that
     * one manager.
     */
    public ControllerImpl(Context context) {
        ksManager = KSManager.getInstance(context);
    }

    @Override
    public void openDialog(final SdkOpenCallback callback) {
        // The caller's callback is wrapped so the service start happens first on success, and
        // failure is forwarded unchanged.
        ksManager.gotoDialog(new SdkOpenCallback() {
            @Override
            public void onResult() {
                // 会话已打开，启动消息轮询服务
                ksManager.openKsService();
                callback.onResult();
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    @Override
    public List<Map> getDialogRecords() {
        // Passes null straight to KSManager.getDialogRecords; the returned list is whatever the
        // manager holds.
        return ksManager.getDialogRecords(null);
    }

    @Override
    public void sendMessage(String content, final SdkSendMessageCallback callback) {
        ksManager.sendMessage(content, new SdkSendMessageCallback() {
            @Override
            public void onSuccess(Map map) {
                // The reply map is saved before the caller sees it, so a later getDialogRecords
                // already includes it.
                ksManager.saveDialogRecord(map);
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    @Override
    public String getCurCsName() {
        return ksManager.getCurCsName();
    }
}
