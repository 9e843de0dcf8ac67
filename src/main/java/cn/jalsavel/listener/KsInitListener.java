package cn.jalsavel.listener;

/**
 * 初始化接口监听器
 */
public interface KsInitListener {

    /**
     * 初始化成功
     */
    public void onSuccess();

    /**
     * 初始化失败回调接口。
     *
     * @param code 错误代码
     * @param msg  错误描述
     */
    public void onError(int code, String msg);

}
