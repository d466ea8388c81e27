/*
 * Builds the hot-books panel: it inflates a layout holding a pull-to-refresh grid and two text
 * links, fills the grid from a novel list cached as JSON in preferences, and wires both links to
 * open IntegralActivity with a page URL. The constructor runs initViews, so getView returns a
 * ready view. The news list is shared with NovelGridAdapter. A caller registers a listener with
 * setRefreshListener, loads more items, passes them to addNews and then calls stopRefresh.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.ixrinix.PrefsHelper;
import com.miraria.pulltorefresh.library.PullToRefreshBase;
import com.miraria.pulltorefresh.library.PullToRefreshGridView;
import com.oa.eastfirst.adapter.NovelGridAdapter;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.domain.NovelInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.message.IntegralActivity;

import java.util.ArrayList;
import java.util.List;

public class HotBooksView {
    private Context context;
    private TextView titleView;
    private TextView historyView;
    private PullToRefreshGridView gridView;
    private NovelGridAdapter adapter;
    /**
     * Backing list for the grid; the adapter receives this same list object, and getNews hands it
     * out live rather than as a copy.
     */
    private List<TopNewsInfo> news;

    public HotBooksView(Context context) {
        this.context = context;

        initViews();
    }

    public View getView() {
        return rootView;
    }

    private View rootView;

    public void initViews() {
        rootView = View.inflate(context, R.layout.hot_books_layout, null);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridbase);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        historyView = (TextView) rootView.findViewById(R.id.tv_history);
        styleTitle(titleView, "热门书籍", "书城百万用户推选的畅销作品");

        // Any non-empty cached JSON is parsed; an absent or empty value falls back to an empty,
        // growable list, so addNews can append in either case.
        String appsNofloWInfoString = PrefsHelper.getPreference(context, "apps_noflow_info");
        if (!TextUtils.isEmpty(appsNofloWInfoString)) {
            news = NovelInfo.json2Novel(appsNofloWInfoString);
        } else {
            news = new ArrayList<>();
        }
        adapter = new NovelGridAdapter(context, news);
        gridView.setAdapter(adapter);
        // The two links differ only in the url extra handed to IntegralActivity: the title passes
        // READ_HOME_URL, the history link passes BOOKMARK_URL.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IntegralActivity.class);
                intent.putExtra("url", AppConstants.READ_HOME_URL);
                context.startActivity(intent);
            }
        });
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IntegralActivity.class);
                intent.putExtra("url", AppConstants.BOOKMARK_URL);
                context.startActivity(intent);
            }
        });

    }


    public void setRefreshListener(PullToRefreshBase.OnRefreshListener2 listener) {
        gridView.setOnRefreshListener(listener);
    }

    /**
     * 设置标题：主标题大字深灰，副标题小字浅灰
     */
    private void styleTitle(TextView titleView, String title, String subTitle) {
        // With the title 热门书籍 (4 chars) and the 13-char subtitle, content is 18 chars long. The
        // size spans cover 0–4 and 4–18, so the newline takes the small size. Dark gray covers 0–4
        // and light gray covers 5–18, which leaves the newline itself uncolored. The inclusive
        // flags only matter if text is later inserted at a span edge.
        String content = title + "\n" + subTitle;
        Resources resources = context.getResources();
        int bigTextSize = resources.getDimensionPixelSize(R.dimen.text_16);
        int smallTextSize = resources.getDimensionPixelSize(R.dimen.text_12);
        SpannableStringBuilder style = new SpannableStringBuilder(title + "\n" + subTitle);
        style.setSpan(new AbsoluteSizeSpan(bigTextSize), 0, title.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
        style.setSpan(new AbsoluteSizeSpan(smallTextSize), title.length(),
                content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan_1 = new ForegroundColorSpan(
                Color.DKGRAY);
        ForegroundColorSpan foregroundColorSpan_2 = new ForegroundColorSpan(
                0xff999999);
        style.setSpan(foregroundColorSpan_1, 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan_2, title.length()
                        + "\n".length(),
                content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        titleView.setText(style);
    }


    public List<TopNewsInfo> getNews() {
        return news;
    }

    /**
     * Appends to the shared list instead of replacing it, so successive loads accumulate; setItems
     * is then handed that same list object.
     */
    public void addNews(List<TopNewsInfo> news) {
        this.news.addAll(news);
        adapter.setItems(this.news);
    }

    /**
     * Ends the grid's pull-to-refresh state; the caller invokes it once a load started by the
     * refresh listener has finished.
     */
    public void stopRefresh() {
        gridView.onRefreshComplete();
    }
}
