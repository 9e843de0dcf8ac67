/*
 * Callback delivering one ArticleDetail.DataBean, or a bare onFailure signal.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.entity.ArticleDetail;

public interface IArticleDetailListener {
    void onSuccess(ArticleDetail.DataBean data);

    void onFailure();
}
