/*
 * Base callback that reports a failure as a text message.
 */
package cn.jalsavel.callback;

public interface SdkBaseCallback {
    public void onFailure(String msg);
}
