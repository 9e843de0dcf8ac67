/*
 * Adds a success callback carrying a dialog record to failure.
 */
package cn.jalsavel.callback;

import cn.jalsavel.model.ModelDialogRecord;

public interface SdkServiceEvaluateCallback extends SdkBaseCallback {

    public void onSuccess(ModelDialogRecord record);
}
