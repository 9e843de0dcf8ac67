/*
 * Callback delivering a text result or a failure message.
 */
package cn.jalsavel.callback;

public interface SdkRobotFormFeedBackCallback
{
    public void onResult(String ret);
    public void onFail(String msg);
}
