/*
 * Runs the comment section of a news detail screen. It creates a CommentPresenter for the current
 * news and asks it to load, send or delete comments. Results come back through the ReviewListener
 * callbacks, which update a list view, its adapter and the comment count shown by
 * NewsDetailActivity. Every callback first passes through completeRefresh, which builds the list
 * view on its first run, so isListViewCreated stays false until a response arrives. An empty-state
 * header stays in the list until comments show up, and tapping it opens the activity's comment
 * entry. Several methods cast the context, so it must be a NewsDetailActivity.
 */
package com.oa.eastfirst.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.NewsDetailActivity;
import com.oa.eastfirst.activity.presenter.CommentPresenter;
import com.oa.eastfirst.activity.presenter.ReviewListener;
import com.oa.eastfirst.adapter.CommentAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.dialog.CommentDialog;
import com.oa.eastfirst.domain.CommentInfo;
import com.oa.eastfirst.domain.ReviewInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.listener.CommentClickCallback;
import com.oa.eastfirst.login.NewsRequest;
import com.oa.eastfirst.ui.widget.ListViewEX;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文新闻评论管理
 */
public class CommentManager implements ReviewListener {
    /**
     * Backing list handed to the adapter; initListView creates it if it is still null.
     */
    List<CommentInfo> comments;
    Handler handler = new Handler();
    protected static final String SEPARATOR = "\t";
    private Context context;
    private LinearLayout container;
    private TextView emptyView;
    private ListViewEX listView;
    /**
     * Set from the server's total on each load and raised by one for each successful post;
     * updateCommentCount shows it on the activity.
     */
    private int commentCount;
    /**
     * Holds the isban value from the latest full load.
     */
    private int banStatus;
    private CommentAdapter adapter;
    private CommentPresenter commentPresenter;
    private CommentDialog commentDialog;
    private String channel;
    private TopNewsInfo topNews;
    private String source;

    /**
     * 新闻请求
     */
    private NewsRequest loader;

    /**
     * Set on the adapter as its comment callback; the clicked object must be a CommentInfo because
     * it is cast before being passed to the presenter.
     */
    private CommentClickCallback deleteListener = new CommentClickCallback() {
        @Override
        public void onClick(View username, Object comment) {
            CommentInfo temp = (CommentInfo) comment;
            commentPresenter.delete(temp);
        }
    };

    /**
     * <p>
     * Title: setNews
     * </p>
     * <p>
     * Description: 设置新闻作为评论对象
     * </p>
     *
     * @param news
     */
    public void setNews(TopNewsInfo news, String channel, String source) {
        // A new presenter is made when there is none yet or when the new news has a different URL;
        // the same URL keeps the presenter. The stored topNews must have a non-null URL for this
        // comparison.
        if (commentPresenter == null || (topNews != null && news != null && !topNews.getUrl().equals(news.getUrl()))) {
            // A non-null adapter means initListView has already run, so listView exists here too.
            if (adapter != null) {
                adapter.clear();
                commentCount = 0;
                updateCommentCount();
                // The adapter is detached before the empty header is added again and then set
                // back, because older Android ListViews reject addHeaderView while an adapter is
                // set.
                listView.setAdapter(null);
                addEmptyView();
                listView.setAdapter(adapter);
            }
            commentPresenter = new CommentPresenter((Activity) context, this, news, channel, source);
        }
        this.topNews = news;
        this.channel = channel;
        this.source = source;
        // Loading runs on every call, even when the presenter is kept.
        loadComments();
    }

    /**
     * <p>
     * Title: deleteComment
     * </p>
     * <p>
     * Description: 删除评论
     * </p>
     *
     * @param comment 被删除的评论
     */

    public void deleteComment(CommentInfo comment) {
        // setNews must have run first; until then commentPresenter is null.
        commentPresenter.delete(comment);
    }

    /**
     * <p>
     * Title: loadComments
     * </p>
     * <p>
     * Description: 加载评论（首次加载）
     * </p>
     */
    private void loadComments() {

        commentPresenter.load();
    }

    /**
     * <p>
     * Title: showCommentDialog
     * </p>
     * <p>
     * Description: 显示评论对话框
     * </p>
     */
    public void showCommentDialog() {
        commentDialog = new CommentDialog(context, R.style.comment_dialog);
        commentDialog.setOnSubmitListener(new CommentDialog.OnCommentSubmitListener() {
            @Override
            public void onSubmit(String text, int ban) {
                sendComment(text);
                commentDialog.dismiss();
            }

            @Override
            public void onCancel() {
                commentDialog.dismiss();
            }
        });
        commentDialog.show();
        // Asks for the soft keyboard to be shown as soon as the dialog appears.
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * <p>
     * Title: sendComment
     * </p>
     * <p>
     * Description: 发送评论
     * </p>
     *
     * @param text
     */
    public void sendComment(String text) {
        commentPresenter.send(text);
    }

    @Override
    public void onLoadMoreReview(ReviewInfo result) {
        // Runs first so the list view and adapter exist before the adapter is used below.
        completeRefresh();
        String endKey = "";
        if (result != null) {
            endKey = result.getEndkey();
            // The count is stored but not shown here; the display changes on the next
            // updateCommentCount.
            commentCount = result.getTotalrev();
        }
        if (TextUtils.isEmpty(endKey)) {

        }
        adapter.setReviewInfo(result);
        // The empty header is removed only when this page actually contains comments.
        if (result != null && result.getCommentList() != null && result.getCommentList().size() > 0) {
            removeEmptyView();
        }
    }

    @Override
    public void onReviewArticleSucess(ReviewInfo review) {
        completeRefresh();
        if (review != null) {
            CommentInfo info = review.getCommentInfo();
            TopNewsInfo info2 = review.getTopNewsInfo();
            if (info != null) {
                // Each posted comment adds one to the count before the adapter and the count view
                // are updated.
                commentCount++;
                adapter.addComment(info, info2);
                removeEmptyView();
                updateCommentCount();
            }
        }
    }

    private void updateCommentCount() {
        ((NewsDetailActivity) context).getCommentCountView().setText(commentCount + "");
    }

    @Override
    public void fillReviewListView(ReviewInfo result) {
        completeRefresh();
        // A result with no comments leaves the old count on screen and keeps the empty header;
        // only banStatus and commentCount change.
        if (result != null) {
            commentCount = result.getTotalrev();
            banStatus = result.getIsban();
            List<CommentInfo> list = result.getCommentList();
            if (list != null && list.size() != 0) {
                String endKey = result.getEndkey();
                if (!TextUtils.isEmpty(endKey)) {
                }
                updateCommentCount();
                adapter.setReviewInfo(result);
                removeEmptyView();
            }
        }
    }

    @Override
    public void onReviewUSucess(ReviewInfo result, String publishDate) {
        completeRefresh();
        // Counts up by one on every call, whatever the result holds.
        commentCount++;
        updateCommentCount();
    }

    @Override
    public void onGetReviewError() {
        completeRefresh();
    }

    /**
     * Every presenter callback passes through here, which ends the activity's refresh state and
     * builds the list view on the first call.
     */
    private void completeRefresh() {
        ((NewsDetailActivity) context).onCompleteRefresh();
        initListView();
    }

    /**
     * Clearing the field marks the header as gone, so addEmptyView can create and add a new one
     * later.
     */
    private void removeEmptyView() {
        if (emptyView != null) {
            listView.removeHeaderView(emptyView);
            emptyView = null;
        }
    }

    public CommentManager(Context context, LinearLayout container) {
        super();
        this.context = context;
        this.container = container;
    }

    public boolean isListViewCreated() {
        return listView != null;
    }

    /**
     * Headers are added before setAdapter further down, which older ListViews require. The
     * comments list is shared with the adapter, and the view is appended at the end of the
     * container.
     */
    private void initListView() {
        if (listView == null) {
            listView = new ListViewEX(context);
            addHeaders();
            addEmptyView();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            setDividers();
            listView.setSelector(R.color.transparent);
            if (comments == null) {
                comments = new ArrayList<CommentInfo>();
            }
            adapter = new CommentAdapter(context, comments, R.layout.item_newsdetail_comment);
            adapter.setCommentListener(deleteListener);
            listView.setAdapter(adapter);
            container.addView(listView, params);
        }
    }

    /**
     * Adds two headers in order: a divider line, then the section title, coloured white in theme
     * mode, else with the night colour or the day colour.
     */
    private void addHeaders() {
        View normalLine = View.inflate(context, R.layout.layout_line, null);
        listView.addHeaderView(normalLine);
        TextView tvHot = (TextView) View.inflate(context, R.layout.textview_comment, null);
        if (BaseApplication.isThemeMode) {
            tvHot.setTextColor(Color.WHITE);
        } else {
            if (BaseApplication.isNightMode) {
                tvHot.setTextColor(context.getResources().getColor(R.color.night_tv_topic));
            } else {
                tvHot.setTextColor(context.getResources().getColor(R.color.ss_comment_triple_section_bg_night));
            }
        }
        tvHot.setText(R.string.newsdetail_activity_reviewnews);
        listView.addHeaderView(tvHot);
    }

    private void addEmptyView() {
        // The null check keeps the list to at most one empty header.
        if (emptyView == null) {
            emptyView = (TextView) View.inflate(context, R.layout.textview_comment_empty, null);
            emptyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((NewsDetailActivity) context).goComment();
                }
            });
            listView.addHeaderView(emptyView);
        }
    }

    /**
     * Chooses the divider drawable in the order theme mode, then night mode, then the default, and
     * sets it to 1 pixel high.
     */
    private void setDividers() {
        if (listView != null) {
            if (BaseApplication.isThemeMode) {
                listView.setDivider(context.getResources().getDrawable(R.drawable.line_backgroud_theme));
            } else {
                if (BaseApplication.isNightMode) {
                    listView.setDivider(context.getResources().getDrawable(R.drawable.night_line_backgroud));
                } else {
                    listView.setDivider(context.getResources().getDrawable(R.drawable.line_backgroud));
                }
            }
            listView.setDividerHeight(1);
        }
    }
}
