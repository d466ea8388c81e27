/*
 * Fills a grid of novels in which each TopNewsInfo carries a NovelInfo whose cover image, book
 * name and link drive one cell. getView reuses cells through a NovelViewHolder tag and recolors
 * the text and dims the cover by theme, night or day mode. It also sets a click listener that
 * opens IntegralActivity with the novel's link. setItems maps null to an empty list so getCount
 * can still read the list.
 */
package com.oa.eastfirst.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.domain.NovelInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.message.IntegralActivity;
import com.oa.eastfirst.ui.widget.RuleViewPager;

import java.util.ArrayList;
import java.util.List;

public class NovelGridAdapter extends BaseAdapter {
    private Context context;
    private RuleViewPager.CustomTouchListener pageListener;
    private List<TopNewsInfo> novels = new ArrayList<TopNewsInfo>();

    public NovelGridAdapter(Context context, List<TopNewsInfo> items) {
        this.context = context;
        this.novels = items;
        this.notifyDataSetChanged();// 更新数据
    }

    public void setItems(List<TopNewsInfo> items) {
        if (items == null) {
            // An empty list in place of null lets getCount and getItem read the list without a
            // null check.
            this.novels = new ArrayList<TopNewsInfo>();
        } else {
            this.novels = items;
        }
        this.notifyDataSetChanged();// 更新数据
    }

    public List<TopNewsInfo> getItems() {
        return novels;
    }

    @Override
    public int getCount() {
        return novels.size();
    }

    @Override
    public Object getItem(int position) {
        return novels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The NovelInfo is read first so the click listener below can capture it as a final local.
        final NovelInfo novelInfo = novels.get(position).getNovelInfo();
        NovelViewHolder holder;
        if (convertView == null) {
            holder = new NovelViewHolder();
            // Uses the Activity's inflater, so context must be an Activity; ImageLoader below
            // relies on the same cast.
            view = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.noflow_grid_item, null, false);
            holder.icon = (ImageView) view.findViewById(R.id.item_icon);
            holder.title = (TextView) view.findViewById(R.id.item_title);
            view.setTag(holder);
        } else {
            holder = (NovelViewHolder) convertView.getTag();
        }
        ImageLoader.display((Activity) context,
                novelInfo.getImgurl(), holder.icon);
        // Theme mode wins over night mode. Night mode uses gray text and an 80% cover, and the
        // other two modes reset alpha to 1 because cells are reused.
        if (BaseApplication.isThemeMode) {
            holder.title.setTextColor(0xffffffff);
            ViewHelper.setAlpha(holder.icon, 1f);
        } else if (BaseApplication.isNightMode) {
            holder.title.setTextColor(0xff666666);
            ViewHelper.setAlpha(holder.icon, 0.8f);
        } else {
            holder.title.setTextColor(0xff000000);
            ViewHelper.setAlpha(holder.icon, 1f);
        }
        // A fresh listener on every call ties a recycled cell to the novel at its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntegralActivity.class);
                // The link is passed under the extra key "url".
                intent.putExtra("url", novelInfo.getLink());
                context.startActivity(intent);
            }
        });
        holder.title.setText(novelInfo.getBookname());
        return view;
    }

    private class NovelViewHolder {
        ImageView icon;
        public TextView title;
    }
}
