/*
 * Receives a list of string maps, or a failure message.
 */
package cn.jalsavel.callback;

import java.util.HashMap;
import java.util.List;

public interface SdkGetAppKeysCallback {
    void onResult(List<HashMap<String,String>> list);
    void onFail(String msg);
}
