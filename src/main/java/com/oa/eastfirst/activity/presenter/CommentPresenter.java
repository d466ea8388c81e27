package com.oa.eastfirst.activity.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.oa.eastfirst.comment.CommentSubmitter;
import com.oa.eastfirst.comment.ParamBuilder;
import com.oa.eastfirst.domain.CommentInfo;
import com.oa.eastfirst.domain.ReviewInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.JsonResponseHandler;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.login.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论：文章评论列表、发表评论、删除评论、评论的回复列表、回复和点赞。结果交给 ReviewListener。
 */
public class CommentPresenter extends ParamBuilder {
    private static final String BASE_URL = "http://aboutcomment.browser.example/comment/v1/comment/";
    private static final String LIST_URL = BASE_URL + "get";
    private static final String PUT_URL = BASE_URL + "put";
    private static final String REVIEWS_URL = BASE_URL + "reviews";
    private static final String DING_URL = BASE_URL + "ding";
    private static final String DELETE_URL = BASE_URL + "del";
    private static final int PAGE_SIZE = 20;

    private Activity activity;
    private ReviewListener view;
    private String channel;
    private String source;
    /** 回复列表翻页位置，null 表示还没有加载过 */
    private String reviewsEndkey;
    /** 当前回复列表所属评论的 ck */
    private String reviewsCk;

    public CommentPresenter(Activity activity, ReviewListener view, TopNewsInfo news, String channel, String source) {
        super(activity, news, null, null);
        this.activity = activity;
        this.view = view;
        this.channel = channel;
        this.source = source;
    }

    /**
     * 加载文章的第一页评论
     */
    public void load() {
        List<NameValuePair> params = buildParams();
        params.add(new BasicNameValuePair("aid", articleId));
        params.add(new BasicNameValuePair("num", PAGE_SIZE + ""));
        post(LIST_URL, params, new ResultHandler() {
            @Override
            void onResult(ReviewInfo info) {
                view.fillReviewListView(info);
            }
        });
    }

    /**
     * 评论文章
     */
    public void send(String text) {
        loadUserInfo();
        List<NameValuePair> params = buildParams();
        params.add(new BasicNameValuePair("aid", articleId));
        params.add(new BasicNameValuePair("rowkey", articleId));
        params.add(new BasicNameValuePair("content", text));
        params.add(new BasicNameValuePair("userid", userId));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("userpic", userPic));
        post(PUT_URL, params, new ResultHandler() {
            @Override
            void onResult(ReviewInfo info) {
                view.onReviewArticleSucess(info);
            }
        });
    }

    /**
     * 删除评论，成功后重新加载评论
     */
    public void delete(CommentInfo comment) {
        loadUserInfo();
        List<NameValuePair> params = buildParams();
        params.add(new BasicNameValuePair("aid", comment.getAid()));
        params.add(new BasicNameValuePair("ck", comment.getCk()));
        params.add(new BasicNameValuePair("userid", userId));
        post(DELETE_URL, params, new ResultHandler() {
            @Override
            void onResult(ReviewInfo info) {
                load();
            }
        });
    }

    /**
     * 加载评论的回复：第一次交给 fillReviewListView，以后每次取下一页交给 onLoadMoreReview
     */
    public void loadReviews(CommentInfo comment) {
        final String ck = comment.getCk();
        if (!TextUtils.equals(reviewsCk, ck)) {
            reviewsCk = ck;
            reviewsEndkey = null;
        }
        final boolean first = reviewsEndkey == null;
        List<NameValuePair> params = buildParams();
        params.add(new BasicNameValuePair("aid", comment.getAid()));
        params.add(new BasicNameValuePair("ck", comment.getCk()));
        params.add(new BasicNameValuePair("endkey", first ? "" : reviewsEndkey));
        params.add(new BasicNameValuePair("num", PAGE_SIZE + ""));
        post(REVIEWS_URL, params, new ResultHandler() {
            @Override
            void onResult(ReviewInfo info) {
                if (TextUtils.equals(reviewsCk, ck)
                        && (reviewsEndkey == null || !TextUtils.isEmpty(info.getEndkey()))) {
                    reviewsEndkey = info.getEndkey();
                }
                if (first) {
                    view.fillReviewListView(info);
                } else {
                    view.onLoadMoreReview(info);
                }
            }
        });
    }

    /**
     * 点赞(界面上的赞数由调用方更新)
     */
    public void praiseComment(CommentInfo comment) {
        loadUserInfo();
        List<NameValuePair> params = buildParams();
        params.add(new BasicNameValuePair("aid", comment.getAid()));
        params.add(new BasicNameValuePair("ck", comment.getCk()));
        params.add(new BasicNameValuePair("userid", userId));
        post(DING_URL, params, null);
    }

    /**
     * 回复评论
     *
     * @param banFlag 是否同步
     */
    public void submitReview(CommentInfo replyTo, final String content, String banFlag) {
        CommentSubmitter submitter = new CommentSubmitter(activity, newsInfo, content, null);
        submitter.submitComment(replyTo, content, banFlag, new NetworkErrorHandler(activity, null) {
            @Override
            public boolean onData(Object data) {
                if (data == null) {
                    view.onGetReviewError();
                } else {
                    view.onReviewUSucess((ReviewInfo) data, content);
                }
                return true;
            }
        });
    }

    private List<NameValuePair> buildParams() {
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("source", source));
        return params;
    }

    private void post(String url, List<NameValuePair> params, final ResultHandler handler) {
        NetworkErrorHandler errorHandler = new NetworkErrorHandler(activity, null) {
            @Override
            public boolean onErrorCode(int errCode) {
                if (handler != null) {
                    view.onGetReviewError();
                }
                return super.onErrorCode(errCode);
            }

            @Override
            public boolean onNoNetwork() {
                if (handler != null) {
                    view.onGetReviewError();
                }
                return super.onNoNetwork();
            }
        };
        new PostRequest(activity, url, params).execute(new JsonResponseHandler(activity, errorHandler) {
            @Override
            public void parseJson(JSONObject response) throws JSONException {
                if (handler == null) {
                    return;
                }
                if (response.getInt("code") != 200) {
                    view.onGetReviewError();
                    return;
                }
                handler.onResult(parseReviewInfo(response));
            }
        });
    }

    private ReviewInfo parseReviewInfo(JSONObject json) throws JSONException {
        List<CommentInfo> list = new ArrayList<CommentInfo>();
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseComment(array.getJSONObject(i)));
            }
        }
        CommentInfo comment = null;
        if (json.has("comment")) {
            comment = parseComment(json.getJSONObject("comment"));
        }
        return new ReviewInfo(json.getInt("code"), list, json.optString("endkey"), json.optInt("isban"),
                json.optInt("isblack"), json.optString("msg"), articleId, json.optInt("totalrev"), 0, newsInfo,
                comment);
    }

    private CommentInfo parseComment(JSONObject json) throws JSONException {
        return new CommentInfo(json.getString("aid"), json.getString("ck"), json.getString("content"),
                json.getLong("cts"), json.getString("date"), json.getInt("ding"), json.getInt("idx"),
                json.getInt("isRoboot"), json.getInt("isban"), json.getInt("isblack"), json.getInt("issyncart"),
                json.getInt("rev"), json.getString("reviewto"), json.getString("rowkey"), json.getString("userid"),
                json.getString("username"), json.getString("userpic"), false);
    }

    private abstract static class ResultHandler {
        abstract void onResult(ReviewInfo info);
    }
}
