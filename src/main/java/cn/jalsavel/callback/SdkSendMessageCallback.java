/*
 * Adds a success callback carrying a response map to failure.
 */
package cn.jalsavel.callback;

import java.util.Map;

public interface SdkSendMessageCallback extends SdkBaseCallback {
    public void onSuccess(Map map);
}
