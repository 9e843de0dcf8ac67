/*
 * Single-method callback that receives a list of MessageBean articles in onResult.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.entity.MessageBean;

import java.util.List;

public interface IMsgArticlesListener {
    /**
     * @param articles 文章列表，失败时为 null
     */
    void onResult(List<MessageBean> articles);
}
