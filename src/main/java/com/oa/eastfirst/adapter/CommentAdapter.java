/*
 * Renders an article's comment list through CommonAdapter's bindView, painting each row for theme,
 * night or day mode and wiring two click handlers. Tapping the like count plays an animation and
 * reports the comment to the registered CommentClickCallback. It then raises the count locally and
 * marks the comment liked, so a second tap only shows a toast. Tapping the row opens
 * CommentDetailActivity with the comment plus the article and ban flag last stored by
 * setReviewInfo or addComment. Icon drawables are loaded once in the constructor with square
 * bounds sized from a dimension resource.
 */
package com.oa.eastfirst.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.activity.CommentDetailActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.listener.CommentClickCallback;
import com.oa.eastfirst.common.AnalyticsUtils;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.domain.CommentInfo;
import com.oa.eastfirst.domain.ReviewInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.songheng.framework.util.TimeFormatUtil;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentInfo> {
    /**
     * These icons are shared by every row; loadDrawable fixes their bounds once, and
     * setCompoundDrawables needs those bounds to draw them.
     */
    private Drawable writeIconNight;
    private Drawable writeIconDay;
    private Drawable zanIconToped;
    private Drawable zanIconDay;
    private Drawable zanIconNight;
    private CommentClickCallback listener;
    private TopNewsInfo topNewsInfo;
    /**
     * Ban flag from the last ReviewInfo, 0 until setReviewInfo supplies one; it is forwarded
     * unchanged to the detail screen.
     */
    private int reviewBan = 0;
    /**
     * Pixel size of the text_com_size dimension. It is used as both icon width and height and,
     * halved, as the gap between text and icon.
     */
    private int textPadding;

    public CommentAdapter(Context context, List<CommentInfo> items, int layoutId) {
        super(context, items, layoutId);
        // Must be set before the loadDrawable calls below, which size each icon from it; before
        // this line it is 0, which would give every icon 0 by 0 bounds.
        textPadding = context.getResources().getDimensionPixelSize(
                R.dimen.text_com_size);
        writeIconNight = loadDrawable(R.drawable.user_comment_write_night);
        writeIconDay = loadDrawable(R.drawable.user_comment_write_day);
        zanIconToped = loadDrawable(R.drawable.user_comment_has_zan_day);
        zanIconNight = loadDrawable(R.drawable.user_comment_zan_night);
        zanIconDay = loadDrawable(R.drawable.user_comment_zan_day);
    }

    public void setCommentListener(CommentClickCallback listener) {
        this.listener = listener;
    }

    public void clear() {
        // Clears the list and redraws; the stored article and ban flag keep their values.
        this.items.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewHolder viewHolder, final CommentInfo commentInfo,
                         int position) {
        RelativeLayout layoutBg = (RelativeLayout) viewHolder.getView(
                R.id.layout_bg);
        ImageView ivAvatar = (ImageView) viewHolder
                .getView(R.id.iv_avatar);
        TextView tvUsername = (TextView) viewHolder
                .getView(R.id.tv_username_and_time);
        TextView tvComment = (TextView) viewHolder.getView(R.id.tv_comment);
        TextView tvComNumber = (TextView) viewHolder.getView(R.id.tv_comment_number);
        TextView tvZanNumber = (TextView) viewHolder.getView(R.id.tv_zan_number);
        final TextView tvAddOne = (TextView) viewHolder.getView(R.id.tv_add_one);
        // ImageLoader.display and both click handlers cast context to Activity, so the adapter
        // must be built with an Activity or the cast throws ClassCastException.
        ImageLoader.display((Activity) context, commentInfo.getUserpic(), ivAvatar);
        tvComment.setText(commentInfo.getContent());
        // Username and formatted time share one TextView on two lines, split by the newline, which
        // setTimeText styles as part of the time span.
        setTimeText(
                tvUsername,
                commentInfo.getUsername(),
                "\n"
                        + TimeFormatUtil.formatTime(commentInfo.getCts()));
        tvZanNumber.setText(commentInfo.getDing() + "");
        tvComNumber.setText(commentInfo.getRev() + "");
        applyTheme(commentInfo, layoutBg, ivAvatar, tvUsername, tvComment,
                tvComNumber, tvZanNumber);
        // New listeners are attached on every bind, so a recycled row always acts on the comment
        // it currently shows, not the one it was first bound to.
        tvZanNumber.setOnClickListener(new DingClickListener(commentInfo,
                tvZanNumber, tvAddOne));
        layoutBg.setOnClickListener(new CommentDetailClickListener(commentInfo));
    }

    /**
     * Styles username plus time as two ranges: the username gets a theme-dependent color and
     * text_14 size, the rest gets gray 0xff999999 at text_10 size. For "Ann" and "\n10:30" the
     * text is 9 characters long, so the username spans [0,3) and the time spans [3,9), newline
     * included.
     */
    private void setTimeText(TextView textView, String username, String time) {
        String constent = username + time;
        int timeSize = context.getResources().getDimensionPixelSize(
                R.dimen.text_10);
        int usernameSize = context.getResources().getDimensionPixelSize(
                R.dimen.text_14);
        SpannableStringBuilder builder = new SpannableStringBuilder(constent);
        ForegroundColorSpan colorSpan;
        // 判断主题进行动态填充span颜色
        if(com.oa.eastfirst.application.BaseApplication.isThemeMode){
            colorSpan = new ForegroundColorSpan(Color.WHITE);
        }else if (com.oa.eastfirst.application.BaseApplication.isNightMode) {
            colorSpan = new ForegroundColorSpan(0xff999999);
        } else {
            colorSpan = new ForegroundColorSpan(0xff666666);
        }

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xff999999);
        builder.setSpan(colorSpan, 0, username.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan2, username.length(), constent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(usernameSize);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(timeSize);
        // Size spans are inclusive at both ends while color spans are exclusive; the flags differ
        // only for text inserted at a span edge, and this text is set once and not edited.
        builder.setSpan(sizeSpan, 0, username.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(sizeSpan2, username.length(), constent.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Picks background, avatar alpha, icons and text colors for one of three modes, with theme
     * mode checked before night mode. In every mode a toped comment gets the liked drawable, so a
     * row recycled after a tap keeps its liked look.
     */
    private void applyTheme(CommentInfo commentInfo, RelativeLayout layoutBg,
                            ImageView ivAvatar, TextView tvUsername, TextView tvComment,
                            TextView tvComNumber, TextView tvZanNumber) {
        if(com.oa.eastfirst.application.BaseApplication.isThemeMode){
            layoutBg.setBackgroundResource(R.color.transparent);
            ViewHelper.setAlpha(ivAvatar, 1f);
            tvComNumber.setCompoundDrawablePadding(textPadding / 2);
            tvComNumber.setCompoundDrawables(null, null, writeIconNight, null);
            if (commentInfo.isToped()) {
                tvZanNumber.setCompoundDrawablePadding(textPadding / 2);
                tvZanNumber.setCompoundDrawables(null, null, zanIconToped, null);
            } else {
                tvZanNumber.setCompoundDrawablePadding(textPadding / 2);
                tvZanNumber.setCompoundDrawables(null, null, zanIconNight, null);
            }
            tvUsername.setTextColor(Color.parseColor("#ffffff"));
            tvComment.setTextColor(Color.parseColor("#ffffff"));
            tvComNumber.setTextColor(Color.parseColor("#6a6a6a"));
            tvZanNumber.setTextColor(Color.parseColor("#6a6a6a"));
        }else if (com.oa.eastfirst.application.BaseApplication.isNightMode) {
            // Night mode dims the avatar to 70%; theme and day mode set it back to full opacity,
            // which matters because rows are reused.
            layoutBg.setBackgroundResource(R.drawable.night_newsdetail_listview_item_backgroud);
            ViewHelper.setAlpha(ivAvatar, 0.7f);
            tvComNumber.setCompoundDrawablePadding(textPadding / 2);
            tvComNumber.setCompoundDrawables(null, null, writeIconNight, null);
            if (commentInfo.isToped()) {
                tvZanNumber.setCompoundDrawablePadding(textPadding / 2);
                tvZanNumber.setCompoundDrawables(null, null, zanIconToped, null);
            } else {
                tvZanNumber.setCompoundDrawablePadding(textPadding / 2);
                tvZanNumber.setCompoundDrawables(null, null, zanIconNight, null);
            }
            tvUsername.setTextColor(Color.parseColor("#6a6a6a"));
            tvComment.setTextColor(Color.parseColor("#6a6a6a"));
            tvComNumber.setTextColor(Color.parseColor("#6a6a6a"));
            tvZanNumber.setTextColor(Color.parseColor("#6a6a6a"));
        } else {
            layoutBg.setBackgroundResource(R.drawable.listview_item_backgroud);
            ViewHelper.setAlpha(ivAvatar, 1f);
            tvComNumber.setCompoundDrawablePadding(textPadding / 2);
            tvComNumber.setCompoundDrawables(null, null, writeIconDay, null);
            if (commentInfo.isToped()) {
                tvZanNumber.setCompoundDrawablePadding(textPadding / 2);
                tvZanNumber.setCompoundDrawables(null, null, zanIconToped, null);
            } else {
                tvZanNumber.setCompoundDrawablePadding(textPadding / 2);
                tvZanNumber.setCompoundDrawables(null, null, zanIconDay, null);
            }
            tvUsername.setTextColor(Color.parseColor("#999999"));
            tvComment.setTextColor(Color.parseColor("#555555"));
            tvComNumber.setTextColor(Color.parseColor("#999999"));
            tvZanNumber.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Holds only the comment; topNewsInfo and reviewBan are read from the adapter at click time.
     * Values set by setReviewInfo or addComment after binding are therefore the ones sent.
     */
    private class CommentDetailClickListener implements View.OnClickListener {
        private CommentInfo comment;

        public CommentDetailClickListener(CommentInfo comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CommentDetailActivity.class);
            intent.putExtra("comment_data_comment", comment);
            intent.putExtra("comment_data_newsinfo",
                    topNewsInfo);
            intent.putExtra("comment_review_ban", reviewBan);
            // The transition is overridden right after startActivity so the new screen slides in
            // from the right.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
            // Logs event code "93" with the comment's row key.
            AnalyticsUtils.onEvent("93",
                    comment.getRowkey());
        }
    }

    /**
     * zanText shows the like count, and dingText is the floating "+1" label that the animation
     * reveals.
     */
    private class DingClickListener implements View.OnClickListener {
        private CommentInfo comment;
        private TextView zanText;
        private TextView dingText;

        public DingClickListener(CommentInfo comment, TextView zanText,
                                 TextView dingText) {
            this.comment = comment;
            this.zanText = zanText;
            this.dingText = dingText;
        }

        @Override
        public void onClick(View v) {
            // A comment already liked only shows the toast: no animation, no callback and no
            // increment.
            if (comment.isToped()) {
                CustomToast.showToast(context, R.string.you_have_toped, 0);
            } else {
                playZanAnimation(zanText, dingText);
                // The callback runs before the local update, so it sees the old count and isToped
                // still false. For a count of 5 the listener gets 5, and the row then shows 6.
                if (null != listener) {
                    listener.onClick(v, comment);
                }
                // The count changes only in memory; this code neither waits for nor checks any
                // result from the callback.
                comment.setDing(comment.getDing() + 1);
                comment.setToped(true);
                updateDingView(comment, zanText);
            }
        }
    }

    /**
     * Runs a scale animation on the like count, whose start swaps the like icon to liked, and an
     * alpha animation on the "+1" label that shows the label at its start and hides it at its end.
     */
    private void playZanAnimation(final TextView zanView, final TextView dingView) {
        Animation scaleAnim = AnimationUtils.loadAnimation(context,
                R.anim.dianzan_scale_anim);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                zanView.setCompoundDrawablePadding(textPadding / 2);
                zanView.setCompoundDrawables(null, null, zanIconToped, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        zanView.startAnimation(scaleAnim);
        Animation alphaAnim = AnimationUtils.loadAnimation(context,
                R.anim.dianzan_alpha_anim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The label color depends on isNightMode alone, without the theme-mode check used
                // in applyTheme.
                if (BaseApplication.isNightMode) {
                    dingView.setTextColor(Color.parseColor("#55aaec"));
                } else {
                    dingView.setTextColor(Color.parseColor("#F44B50"));
                }
                dingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the label's space in the layout, so the row
                // does not shift when it hides.
                dingView.setVisibility(View.INVISIBLE);
            }
        });
        dingView.startAnimation(alphaAnim);
    }

    /**
     * Appends the new comments to those already held, so successive calls add up. A null
     * ReviewInfo is ignored, leaving the list, ban flag and article unchanged.
     */
    public void setReviewInfo(ReviewInfo reviewInfo) {
        if (null != reviewInfo) {
            this.reviewBan = reviewInfo.getIsban();
            this.items.addAll(reviewInfo.getCommentList());
            this.topNewsInfo = reviewInfo.getTopNewsInfo();
            super.notifyDataSetChanged();
        }
    }

    public void addComment(CommentInfo comment, TopNewsInfo topNewsInfo) {
        // Index 0 puts the new comment at the top; the stored article is replaced with the one
        // passed in.
        this.items.add(0, comment);
        this.topNewsInfo = topNewsInfo;
        super.notifyDataSetChanged();
    }


    /**
     * 点赞后更新赞数并把图标显示为已赞
     *
     * @param item      CommentInfo
     * @param zanNumber 显示赞数的TextView
     */
    private void updateDingView(CommentInfo item, TextView zanNumber) {
        if (BaseApplication.isNightMode) {
            zanNumber.setText(item.getDing() + "");  // 赞
            zanNumber.setTextColor(Color.parseColor("#55aaec"));
        } else {
            zanNumber.setText(item.getDing() + "");  // 赞
            zanNumber.setTextColor(Color.parseColor("#F44B50"));
        }
        // Uses the same padding and liked icon that applyTheme gives a toped comment, so the row
        // looks the same when it is rebound later.
        zanNumber.setCompoundDrawablePadding(textPadding / 2);
        zanNumber.setCompoundDrawables(null, null, zanIconToped, null);
    }

    private Drawable loadDrawable(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, draws with the
        // drawable's current bounds; here each icon becomes a textPadding by textPadding square.
        drawable.setBounds(0, 0, textPadding, textPadding);
        return drawable;
    }
}
