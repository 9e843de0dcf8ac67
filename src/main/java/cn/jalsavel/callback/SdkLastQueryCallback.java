/*
 * Adds a success callback saying whether new messages exist.
 */
package cn.jalsavel.callback;

public interface SdkLastQueryCallback extends SdkBaseCallback {
    public void onSuccess(boolean newMsg);
}
