/*
 * Shows one comment and its replies. The header view holds the comment, its author, its like and
 * reply counts and the news it belongs to, and the list below holds the replies. onCreate reads
 * the comment, the news and the ban values from the Intent, builds the views, creates a
 * CommentPresenter and asks it to load replies. The presenter answers through the ReviewListener
 * methods, which fill the list, append further pages, insert a newly posted reply or show the
 * retry layout. Writing a reply is gated first by the comment's ban state and then by login.
 */
package com.oa.eastfirst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.activity.presenter.CommentPresenter;
import com.oa.eastfirst.activity.presenter.ReviewListener;
import com.oa.eastfirst.adapter.CommentAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.dialog.CommentDialog;
import com.oa.eastfirst.domain.CommentInfo;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.ReviewInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.listener.CommentClickCallback;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.songheng.framework.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseXINActivity implements
        ReviewListener {

    private static final String COMMENT_TYPE = "1";

    /**
     * 检测评论的key
     */
    public static final String BUNDLE_COMMENT_TAG = "comment_data_comment";

    /**
     * 检测News的key
     */
    public static final String BUNDLE_NEWS_TAG = "comment_data_newsinfo";

    /**
     * 审核
     */
    public static final String BUNDLE_REVIEW_BAN = "comment_review_ban";

    /**
     * Passed to startLoginForResult when the user is not logged in; onActivityResult matches on it
     * to open the reply dialog once login returns.
     */
    private static final int REQUEST_CODE_LOGIN = 2;


    private ImageView backImage;
    private ImageView writePostImage;
    private TextView titleText;
    private TextView writePostText;
    private RelativeLayout bottomLayout;
    private LinearLayout writePostLayout;
    private View dividerLine;
    private View headLine;
    private ListView listView;
    // 加载失败
    private LinearLayout failLoadingLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout reviewContentLayout;

    /**
     * Inflated without a parent in initHeaderView and attached to the list only in
     * fillReviewListView, so every header child view is looked up through this view rather than
     * through the activity layout.
     */
    private View headerView;
    private RelativeLayout bgLayout;
    private View bottomLine;
    private RelativeLayout zanAvatarLayout;
    private LinearLayout newsLayout;
    /**
     * Receives the placeholder avatars created by addAvatarPlaceholders.
     */
    private LinearLayout imageContainer;
    private ImageView avatarImage;
    private ImageView newsImage;
    private ImageView commentImage;
    private ImageView zanImage;
    private ImageView hasZanImage;
    private ImageView arrowImage;
    private TextView usernameText;
    private TextView commentText;
    private TextView newsTitleText;
    private TextView timeText;
    private TextView commentNumberText;
    private TextView zanNumberText;
    /**
     * The "+1" label that playZanAnimation fades in and hides again.
     */
    private TextView addOneText;
    private LinearLayout commentLayout;

    /**
     * Starts as the copy from the Intent and is replaced by the server's copy in
     * fillReviewListView; praise and onReviewUSucess change its like and reply counts in place.
     */
    private CommentInfo commentInfo;
    /**
     * The same list object backs commentAdapter: fillReviewListView and onLoadMoreReview append to
     * it, onReviewUSucess inserts at index 0, and each change is followed by notifyDataSetChanged.
     */
    private List<CommentInfo> commentInfoList;
    private CommentAdapter commentAdapter;
    private CommentPresenter presenter;
    private TopNewsInfo newsInfo;
    private CommentDialog commentDialog;
    /**
     * Copied from the comment's isban in readIntentData; any value above 0 makes
     * handleWriteComment show a toast instead of the reply flow.
     */
    private int banState = 0;
    /**
     * Read from the Intent under BUNDLE_REVIEW_BAN, defaulting to 0; above 0 the reply dialog is
     * made non-dismissible.
     */
    private int reviewBan = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseApplication.isNightMode) {
            AppContext.setStatusBar(this, R.color.white_night, false);
        } else {
            AppContext.setStatusBar(this, R.drawable.bg_white_xml, false);
        }
        setContentView(R.layout.activity_comment_detail);
        // Must run before the presenter is built, because the presenter receives newsInfo read
        // here.
        readIntentData();
        initViews();
        presenter = new CommentPresenter(this, this, newsInfo, "0", null);
        initHeaderView();
        // Loading is requested last because its callbacks bind into the header fields and attach
        // headerView, all of which must exist by then.
        presenter.loadReviews(commentInfo);
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        writePostImage = (ImageView) findViewById(R.id.iv_write_post);
        titleText = (TextView) findViewById(R.id.tv_title);
        writePostText = (TextView) findViewById(R.id.tv_write_post);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        writePostLayout = (LinearLayout) findViewById(R.id.layout_write_post);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnScrollListener(scrollListener);
        dividerLine = findViewById(R.id.line);
        headLine = findViewById(R.id.head_line);
        failLoadingLayout = (LinearLayout) findViewById(R.id.ll_fail_laoding);
        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        reviewContentLayout = (RelativeLayout) findViewById(R.id.ll_review_content);
        // Both layouts start hidden; fillReviewListView later reveals the content and
        // onGetReviewError reveals the failure layout.
        reviewContentLayout.setVisibility(View.GONE);
        failLoadingLayout.setVisibility(View.GONE);
        // Tapping the failure layout reloads the replies through clickListener.
        failLoadingLayout.setOnClickListener(clickListener);
        titleText.setText(getResources().getString(R.string.commentdetail_activity_title));
        backImage.setOnClickListener(clickListener);
        writePostLayout.setOnClickListener(clickListener);
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // With a null parent, the layout_ attributes on the header's root are not applied, which
        // is what the lint suppression above covers.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_comment_detail_header, null);
        bgLayout = (RelativeLayout) headerView.findViewById(R.id.layout_bg);
        bottomLine = headerView.findViewById(R.id.bottom_line);
        zanAvatarLayout = (RelativeLayout) headerView.findViewById(R.id.layout_zan_avatar);
        newsLayout = (LinearLayout) headerView.findViewById(R.id.layout_news);
        imageContainer = (LinearLayout) headerView.findViewById(R.id.layout_image_container);
        avatarImage = (ImageView) headerView.findViewById(R.id.iv_avatar);
        newsImage = (ImageView) headerView.findViewById(R.id.iv_news_image);
        commentImage = (ImageView) headerView.findViewById(R.id.iv_comment);
        zanImage = (ImageView) headerView.findViewById(R.id.iv_zan);
        hasZanImage = (ImageView) headerView.findViewById(R.id.iv_has_zan);
        arrowImage = (ImageView) headerView.findViewById(R.id.iv_arrow_right);
        usernameText = (TextView) headerView.findViewById(R.id.tv_username);
        commentText = (TextView) headerView.findViewById(R.id.tv_comment);
        newsTitleText = (TextView) headerView.findViewById(R.id.tv_news_title);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        commentNumberText = (TextView) headerView.findViewById(R.id.tv_comment_number);
        zanNumberText = (TextView) headerView.findViewById(R.id.tv_zan_number);
        addOneText = (TextView) headerView.findViewById(R.id.tv_add_one);
        commentLayout = (LinearLayout) headerView.findViewById(R.id.layout_comment);
        // These three header views share clickListener, which dispatches on the view id.
        commentLayout.setOnClickListener(clickListener);
        zanAvatarLayout.setOnClickListener(clickListener);
        zanImage.setOnClickListener(clickListener);
        zanAvatarLayout.setVisibility(View.GONE);
        // Both calls come after the lookups above, since applyTheme and the placeholders write
        // into header fields.
        addAvatarPlaceholders();
        applyTheme();
    }

    private void readIntentData() {
        newsInfo = (TopNewsInfo) getIntent().getSerializableExtra(BUNDLE_NEWS_TAG);
        commentInfo = (CommentInfo) getIntent()
                .getSerializableExtra(BUNDLE_COMMENT_TAG);
        reviewBan = getIntent().getIntExtra(BUNDLE_REVIEW_BAN, 0);
        // banState is still 0 at this point, so the comment's isban is always copied. The Intent
        // must carry the comment, because getIsban is called on it directly.
        if (banState == 0 || banState == 1) {
            banState = commentInfo.getIsban();
        }
        commentInfoList = new ArrayList<>();
    }

    /**
     * Touches fields set by both initViews and initHeaderView, so it must run after both. Day and
     * night use different colours and icons; the number pairs passed to ViewHelper.setAlpha differ per mode.
     */
    private void applyTheme() {
        if (BaseApplication.isNightMode) {
            dividerLine.setBackgroundColor(Color.parseColor("#292929"));
            bottomLine.setBackgroundColor(Color.parseColor("#292929"));
            headLine.setBackgroundColor(Color.parseColor("#212121"));
            headerLayout.setBackgroundColor(Color.parseColor("#212121"));
            bgLayout.setBackgroundColor(Color.parseColor("#151515"));
            listView.setBackgroundColor(Color.parseColor("#151515"));
            zanAvatarLayout.setBackgroundColor(Color.parseColor("#292929"));
            newsLayout.setBackgroundColor(Color.parseColor("#292929"));
            bottomLayout.setBackgroundColor(Color.parseColor("#151515"));
            writePostLayout.setBackgroundResource(R.drawable.bg_comment_edit_night);
            ViewHelper.setAlpha(avatarImage, 0.7f);
            ViewHelper.setAlpha(newsImage, 0.2f);
            backImage.setImageResource(R.drawable.back_quick1);
            zanImage.setImageResource(R.drawable.user_comment_zan_night);
            commentImage.setImageResource(R.drawable.user_comment_write_night);
            hasZanImage.setImageResource(R.drawable.user_comment_has_zan_night);
            arrowImage.setImageResource(R.drawable.go_quick1);
            writePostImage.setImageResource(R.drawable.user_comment_write_post_night);
            titleText.setTextColor(Color.parseColor("#6a6a6a"));
            usernameText.setTextColor(Color.parseColor("#6a6a6a"));
            commentText.setTextColor(Color.parseColor("#6a6a6a"));
            newsTitleText.setTextColor(Color.parseColor("#6a6a6a"));
            timeText.setTextColor(Color.parseColor("#555555"));
            zanNumberText.setTextColor(Color.parseColor("#6a6a6a"));
            commentNumberText.setTextColor(Color.parseColor("#6a6a6a"));
            writePostText.setTextColor(Color.parseColor("#555555"));
        } else {
            dividerLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
            bottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
            headLine.setBackgroundColor(Color.parseColor("#b2b2b2"));
            headerLayout.setBackgroundColor(Color.parseColor("#fdfdfd"));
            bgLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            listView.setBackgroundColor(Color.parseColor("#ffffff"));
            zanAvatarLayout.setBackgroundColor(Color.parseColor("#f3f3f5"));
            newsLayout.setBackgroundColor(Color.parseColor("#f3f3f5"));
            bottomLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
            writePostLayout.setBackgroundResource(R.drawable.bg_comment_edit_day);
            ViewHelper.setAlpha(avatarImage, 1.0f);
            ViewHelper.setAlpha(newsImage, 1.0f);
            backImage.setImageResource(R.drawable.setting_back_comment_detail);
            zanImage.setImageResource(R.drawable.user_comment_zan_day);
            commentImage.setImageResource(R.drawable.user_comment_write_day);
            hasZanImage.setImageResource(R.drawable.user_comment_has_zan_day);
            arrowImage.setImageResource(R.drawable.ic_usr_page_item_forward);
            writePostImage.setImageResource(R.drawable.user_comment_write_post_day);
            titleText.setTextColor(Color.parseColor("#333333"));
            usernameText.setTextColor(Color.parseColor("#999999"));
            commentText.setTextColor(Color.parseColor("#333333"));
            newsTitleText.setTextColor(Color.parseColor("#333333"));
            timeText.setTextColor(Color.parseColor("#BBBBBB"));
            zanNumberText.setTextColor(Color.parseColor("#999999"));
            commentNumberText.setTextColor(Color.parseColor("#999999"));
            writePostText.setTextColor(Color.parseColor("#AAAAAA"));
        }
    }

    private void addAvatarPlaceholders() {
        // Sizes below are in dp and are multiplied by density to get pixels.
        float scale = getResources().getDisplayMetrics().density;
        int width = 27;
        int margin = 10;
        // The count is how many 27 dp avatars with 10 dp gaps fit into the screen width minus 131
        // dp. For example, density 2 on a 1080 px screen gives (1080 − 262) / (54 + 20) = 818 / 74
        // = 11.05, which the cast cuts down to 11. When the screen is narrower than 131 dp, the
        // result is 0 or less and no placeholder is added.
        int number = (int) ((BaseApplication.screenWidth - (int) (131 * scale))
                / (width * scale + margin * scale));
        for (int i = 0; i < number; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.image_usr_default);
            if (BaseApplication.isNightMode) {
                ViewHelper.setAlpha(imageView, 0.7f);
            } else {
                ViewHelper.setAlpha(imageView, 1.0f);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (width * scale), (int) (width * scale));
            params.gravity = Gravity.CENTER;
            // Each placeholder is a square with only a left margin, so the gaps fall between the
            // avatars and before the first one.
            params.setMargins((int) (margin * scale), 0, 0, 0);
            imageView.setLayoutParams(params);
            imageContainer.addView(imageView);
        }
    }

    private void bindData() {
        // Binds nothing while commentInfo is null. newsInfo is read without a check, so it is
        // expected to have come from the Intent.
        if (null != commentInfo) {
            ImageLoader.display(this, commentInfo.getUserpic(), avatarImage);
            List<Image> imageList = newsInfo.getMiniimg();
            String newsThumbnailUrl = "";
            // The first mini image is used as the news thumbnail; with no images, an empty URL is
            // passed to ImageLoader.
            if (null != imageList && imageList.size() > 0) {
                newsThumbnailUrl = imageList.get(0).getSrc();
            }
            ImageLoader.display(this, newsThumbnailUrl, newsImage);
            usernameText.setText(commentInfo.getUsername());
            commentText.setText(commentInfo.getContent());
            newsTitleText.setText(newsInfo.getTopic());
            timeText.setText(TimeFormatUtil.formatTime(commentInfo.getCts()));
            // Concatenating with "" turns the int counts into text. Passing an int directly to
            // setText would be treated as a string resource id.
            zanNumberText.setText("" + commentInfo.getDing());
            commentNumberText.setText("" + commentInfo.getRev());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                // resultCode is not checked. The dialog opens only if the login state reports
                // logged in once LoginActivity returns.
                if (LoginManager.getInstance(this).isLoggedIn()) {
                    showReviewDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showReviewDialog() {
        commentDialog = new CommentDialog(this, R.style.comment_dialog);
        // A positive reviewBan keeps the dialog open until it is submitted or cancelled through
        // its own listener.
        if (reviewBan > 0) {
            commentDialog.setDismissible(false);
        }
        commentDialog
                .setOnSubmitListener(new CommentDialog.OnCommentSubmitListener() {
                    @Override
                    public void onSubmit(String content, int ban) {
                        // Replies to the comment on screen, passing the dialog's ban value as
                        // text. The dialog is dismissed right after the submit call.
                        presenter.submitReview(commentInfo, content, ban + "");
                        commentDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        commentDialog.dismiss();
                    }
                });
        commentDialog.show();
        // Keeps the soft keyboard shown together with the dialog.
        commentDialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void handleWriteComment() {
        // The ban check comes before the login check, so a banned user is never sent to log in.
        if (banState > 0) {
            CustomToast.showToast(CommentDetailActivity.this, R.string.user_cant_review, 0);
        } else {
            if (LoginManager.getInstance(this).isLoggedIn()) {
                showReviewDialog();
            } else {
                startLoginForResult(REQUEST_CODE_LOGIN);
            }
        }
    }

    private void praise(CommentInfo info) {
        boolean isToped = info.isToped();
        // toped marks a comment already liked on this screen, so a second tap only shows a toast.
        if (isToped) {
            CustomToast.showToast(this, R.string.you_have_prarised, 0);
        } else {
            // The count is raised before the presenter is told. For example, a ding of 3 becomes 4
            // with toped set, the header shows 4 in the highlight colour with the liked icon, and
            // praiseComment then receives the updated object.
            int ding = info.getDing();
            info.setDing(++ding);
            info.setToped(true);
            zanNumberText.setText("" + info.getDing());
            if (BaseApplication.isNightMode) {
                zanImage.setImageResource(R.drawable.user_comment_has_zan_night);
                zanNumberText.setTextColor(Color.parseColor("#55aaec"));
            } else {
                zanNumberText.setTextColor(Color.parseColor("#F44B50"));
                zanImage.setImageResource(R.drawable.user_comment_has_zan_day);
            }
            presenter.praiseComment(info);
        }

    }

    private void startLoginForResult(int requestCode) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, requestCode);
        // Slides the login screen in from the right.
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    //播放点赞的动画
    private void playZanAnimation() {
        // Two animations run at the same time. This scale animation on the like icon swaps in the
        // liked icon when it starts.
        Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.dianzan_scale_anim);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (BaseApplication.isNightMode) {
                    zanImage.setImageResource(R.drawable.user_comment_has_zan_night);
                } else {
                    zanImage.setImageResource(R.drawable.user_comment_has_zan_day);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zanImage.startAnimation(scaleAnim);

        // The alpha animation on the "+1" label shows it in the mode's highlight colour at start
        // and makes it invisible at the end.
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.dianzan_alpha_anim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (BaseApplication.isNightMode) {
                    addOneText.setTextColor(Color.parseColor("#55aaec"));
                } else {
                    addOneText.setTextColor(Color.parseColor("#F44B50"));
                }
                addOneText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addOneText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        addOneText.startAnimation(alphaAnim);
    }

    @Override
    public void fillReviewListView(ReviewInfo reviewInfo) {
        // A null result is handled the same way as a load failure.
        if (reviewInfo == null) {
            onGetReviewError();
        } else {
            reviewContentLayout.setVisibility(View.VISIBLE);
            failLoadingLayout.setVisibility(View.GONE);
            // Replies are appended rather than replacing what is there, and the server copy of the
            // comment replaces the Intent copy before bindData runs.
            commentInfoList.addAll(reviewInfo.getCommentList());
            commentInfo = reviewInfo.getCommentInfo();
            bindData();
            // Each call builds a new adapter over the shared list and adds headerView before
            // setAdapter.
            commentAdapter = new CommentAdapter(this, commentInfoList, R.layout.item_comment_detail);
            commentAdapter.setCommentListener(dingClickListener);
            listView.addHeaderView(headerView);
            listView.setAdapter(commentAdapter);
        }
    }

    @Override
    public void onReviewArticleSucess(ReviewInfo usercommentbean) {
    }

    @Override
    public void onReviewUSucess(ReviewInfo usercommentbean, String commentContent) {
        CommentInfo comment = commentInfo;
        // The header's reply count goes up by one (for example 5 becomes 6), and the new reply
        // goes to the top of the list. This needs the adapter that fillReviewListView created.
        int rev = comment.getRev();
        comment.setRev(++rev);
        commentNumberText.setText("" + comment.getRev());
        commentInfoList.add(0, usercommentbean.getCommentInfo());
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetReviewError() {
        // Swaps the content area for the retry layout.
        reviewContentLayout.setVisibility(View.GONE);
        failLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreReview(ReviewInfo moreComments) {
        List<CommentInfo> moreCommentInfos = null;
        // A null page is ignored. Otherwise the replies are appended, and the call needs
        // commentAdapter to have been created by fillReviewListView.
        if (moreComments != null) {
            moreCommentInfos = moreComments.getCommentList();
            commentInfoList.addAll(moreCommentInfos);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /****************************************点击事件处理*********************************************************/
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                // The bottom write bar and the header's reply row both start the reply flow.
                case R.id.layout_write_post:
                case R.id.layout_comment:
                    handleWriteComment();
                    break;
                case R.id.iv_zan:
                    // Likes the header comment, not a list row; row likes arrive through
                    // dingClickListener.
                    praise(commentInfo);
                    break;
                case R.id.layout_zan_avatar:
                    // Opens the likers list without any extras.
                    Intent intent = new Intent(CommentDetailActivity.this, CommentZanListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    break;
                case R.id.ll_fail_laoding:// 点击重试
                    // Retries with the current comment, which is still the Intent copy if no load
                    // has succeeded yet.
                    presenter.loadReviews(commentInfo);
                    break;
                default:
                    break;
            }
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, another load is requested if the last position is visible.
            // getCount includes the header once it is added: with one header and 10 replies the
            // count is 11, so the check fires when position 10 is visible.
            if (scrollState == SCROLL_STATE_IDLE) {
                //判断滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    presenter.loadReviews(commentInfo);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Row likes from the adapter go straight to the presenter. Unlike praise, there is no toped
     * check or header update here.
     */
    private CommentClickCallback dingClickListener = new CommentClickCallback() {
        @Override
        public void onClick(View v, Object object) {
            CommentInfo comment = (CommentInfo) object;
            Log.e("tag", "ding===========>" + comment.getAid());
            presenter.praiseComment(comment);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would stay attached to a dead
        // window, so it is dismissed and released here.
        if (null != commentDialog && commentDialog.isShowing()) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

}
