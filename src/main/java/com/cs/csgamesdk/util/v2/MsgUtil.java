/*
 * Fetches the article categories, article lists and article details for the announcement pages.
 * articles queries the categories for the stored parent game id and records the ids of the
 * strategy, event and notice categories on the ArticleId singleton. getArticleList takes a
 * category id like those. The list and detail calls report through a listener, with null or
 * onFailure standing for every failure, cancellation included.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.ArticleDetail;
import com.cs.csgamesdk.entity.ArticleId;
import com.cs.csgamesdk.entity.MessageBean;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IArticleDetailListener;
import com.cs.csgamesdk.util.listener.IMsgArticlesListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告相关 接口
 */
public class MsgUtil {

    /**
     * 初始化各个文章 对应的 ID
     */
    public static void articles(final Context context) {
        Map<String, Object> params = new HashMap<>();
        // The parent id is the value GiftUtil.storePid saves, so that request has to have
        // completed before this one.
        params.put("game_id", SPConfigUtil.getParentId(context));

        HttpAsyncTask.newInstance()
                .doPost(context, "https://api.gamesdk.example/category/game",
                        params, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String s) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    // A non-1 code shows the server's msg to the user; this method
                                    // has no listener, so its results appear only on ArticleId.
                                    if(jsonObject.optInt("code") == 1) {
                                        JSONObject datas = jsonObject.getJSONObject("data");
                                        // An empty data object leaves any ids from earlier calls
                                        // unchanged.
                                        if (datas.length() > 0) {
                                            parseArticle(datas);
                                        }
                                    } else {
                                        CommonUtil.showMessage(context, jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * data is a JSON object keyed by the strings "0", "1" and so on, not an array. A missing index
     * makes getJSONObject throw, which the caller catches, keeping only the ids recorded before
     * it. Names other than the three matched ones are skipped, and a repeated name keeps the id of
     * the later entry.
     */
    private static void parseArticle(JSONObject datas) throws JSONException {
        for (int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.getJSONObject(String.valueOf(i));
            if ("攻略".equals(data.optString("name"))) {
                ArticleId.getInstance().setCategoryId(data.optInt("id"));
            } else if ("活动".equals(data.optString("name"))) {
                ArticleId.getInstance().setActivityId(data.optInt("id"));
            } else if ("公告".equals(data.optString("name"))) {
                ArticleId.getInstance().setNoticeId(data.optInt("id"));
            }
        }
    }


    /**
     * 获取 文章列表
     */
    public static void getArticleList(Context context, int category_id, final IMsgArticlesListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", category_id);

        HttpAsyncTask.newInstance()
                .doPost(context, "https://api.gamesdk.example/article/listByCat",
                        params, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String s) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    // data is read before code is checked, so a response without
                                    // data throws and is reported as null, just like a non-1 code.
                                    JSONObject datas = jsonObject.getJSONObject("data");
                                    if (jsonObject.optInt("code") == 1 && datas.length() > 0) {
                                        listener.onResult(MessageBean.parseArticles(datas));
                                    } else {
                                        listener.onResult(null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.onResult(null);
                                }
                            }

                            @Override
                            public void onCancel() {
                                listener.onResult(null);
                            }
                        });
    }

    /**
     * 获取文章详情
     */
    public static void getArticleDetail(final Context context, int articleId, final IArticleDetailListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);

        HttpAsyncTask.newInstance()
                .doPost(context, "https://api.gamesdk.example/article/info",
                        params, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String s) {
                                // fastjson maps the whole body onto ArticleDetail; a non-1 code
                                // and an empty content string both end in onFailure.
                                ArticleDetail articleDetail = JSON.parseObject(s, ArticleDetail.class);
                                if (articleDetail.getCode() == 1) {
                                    if (!TextUtils.isEmpty(articleDetail.getData().getContent())) {
                                        listener.onSuccess(articleDetail.getData());
                                    } else {
                                        listener.onFailure();
                                    }
                                } else {
                                    listener.onFailure();
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancellation is reported the same way as a failed request.
                                listener.onFailure();
                            }
                        });
    }
}
