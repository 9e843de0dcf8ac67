/*
 * onSuccess receives both the running progress and the final file path.
 */
package com.cs.csgamesdk.util.download;

public interface DownCallback {

    public void onSuccess(String fileSize);
    public void onFaile();

}
