/*
 * Binds video news rows through CommonAdapter's bindView. Each row shows the first lead image, the
 * topic, the source and the video's length. Background and text colors come from theme, night or
 * day mode, with theme mode checked first.
 */
package com.oa.eastfirst.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.songheng.framework.util.DurationFormatUtil;
import com.miraria.mobiletool.TimeUtil;

import java.util.List;

public class TopNewsAdapter extends CommonAdapter<TopNewsInfo> {
    /**
     * Kept for reading color resources and for the Activity cast handed to ImageLoader.
     */
    private Context context;

    public TopNewsAdapter(Context context, List<TopNewsInfo> items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    public void bindView(ViewHolder viewHolder, TopNewsInfo item, int position) {
        RelativeLayout layoutRoot = (RelativeLayout) viewHolder.getView(R.id.layout_root);
        ImageView ivVideo = (ImageView) viewHolder.getView(R.id.iv_video);
        TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
        TextView tvSource = (TextView) viewHolder.getView(R.id.tv_source);
        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time);
        if(com.oa.eastfirst.application.BaseApplication.isThemeMode){
            layoutRoot.setBackgroundResource(R.color.transparent);
            tvSource.setTextColor(context.getResources().getColor(R.color.day_source));
            tvTitle.setTextColor(context.getResources().getColor(R.color.white));
        }else if (BaseApplication.isNightMode) {
            layoutRoot.setBackgroundResource(R.drawable.night_newsdetail_listview_item_backgroud);
            tvSource.setTextColor(context.getResources().getColor(R.color.night_source));
            tvTitle.setTextColor(context.getResources().getColor(R.color.ranks_top_button_text_unselected_night));
        } else {
            layoutRoot.setBackgroundResource(R.drawable.listview_item_backgroud);
            tvSource.setTextColor(context.getResources().getColor(R.color.day_source));
            tvTitle.setTextColor(context.getResources().getColor(R.color.setting_item_text));
        }
        List<Image> images = item.getLbimg();
        // Defaults to "" so a null or empty image list still gives ImageLoader a non-null URL.
        String url = "";
        if (null != images && images.size() > 0) {
            // Only the first image is used; any others are ignored.
            url = images.get(0).getSrc();
        }
        // The thumbnail is dimmed by isNightMode alone, so with night mode on it drops to 70% even
        // when theme mode chose the transparent background above.
        if (com.oa.eastfirst.application.BaseApplication.isNightMode) {
            ViewHelper.setAlpha(ivVideo, 0.7f);
        } else {
            ViewHelper.setAlpha(ivVideo, 1f);
        }
        // context must be an Activity for this cast to succeed.
        ImageLoader.display((Activity) context, url, ivVideo);
        tvTitle.setText(item.getTopic());
        tvSource.setText(item.getSource());
        // The raw video length is parsed by TimeUtil.parseTime and then rendered by
        // DurationFormatUtil.format; the input and output formats are set by those helpers.
        tvTime.setText(DurationFormatUtil.format(TimeUtil.parseTime(item
                .getVideoalltime())));
    }
}
