package cn.jalsavel.kssdk.controller;

import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;

import java.util.List;
import java.util.Map;

/**
 * 会话控制器：对话界面及接入方通过它打开会话、收发消息
 */
public interface KSController {

    /**
     * 打开会话，并开始接收消息
     */
    void openDialog(SdkOpenCallback callback);

    /**
     * 本地对话记录（最近20条）
     */
    List<Map> getDialogRecords();

    /**
     * 发送文字消息，成功后保存到本地记录
     */
    void sendMessage(String content, SdkSendMessageCallback callback);

    /**
     * 当前客服名称
     */
    String getCurCsName();
}
