/*
 * Shows one URL in a BaseWebviewDialog, with the URL and header visibility set through Builder
 * before the base dialog loads its content.
 */
package com.cs.csgamesdk.widget.common;

import android.content.Context;

import com.cs.csgamesdk.widget.BaseWebviewDialog;

public class WebOnlyDialog extends BaseWebviewDialog {

    /**
     * Header stays hidden unless setHeaderShow(true) is called.
     */
    private boolean showHead = false;
    private String url;

    public WebOnlyDialog(Context context) {
        super(context);
    }

    @Override
    protected boolean isHeadShow() {
        return showHead;
    }

    @Override
    protected void loadDatas() {
        // Passes url unchanged; it is still null when setUrl was never called.
        loadWebview(url);
    }

    public static class Builder {
        WebOnlyDialog dialog;

        public Builder(Context context) {
            dialog = new WebOnlyDialog(context);
        }

        public Builder setUrl(String url) {
            dialog.url = url;
            return this;
        }

        public Builder setHeaderShow(boolean show) {
            dialog.showHead = show;
            return this;
        }


        /**
         * Returns the same dialog the constructor made, so each Builder yields one dialog.
         */
        public WebOnlyDialog create() {
            return dialog;
        }
    }
}
