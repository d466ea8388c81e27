package com.oa.eastfirst.activity.presenter;

import com.oa.eastfirst.domain.ReviewInfo;

/**
 * 评论界面：接收 CommentPresenter 的结果
 */
public interface ReviewListener {

    /** 第一页评论 */
    void fillReviewListView(ReviewInfo reviewInfo);

    /** 更多评论 */
    void onLoadMoreReview(ReviewInfo reviewInfo);

    /** 评论文章成功 */
    void onReviewArticleSucess(ReviewInfo reviewInfo);

    /** 回复评论成功 */
    void onReviewUSucess(ReviewInfo reviewInfo, String content);

    /** 加载失败 */
    void onGetReviewError();
}
