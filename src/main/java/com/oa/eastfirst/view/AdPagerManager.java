/*
 * Builds an auto-rotating banner carousel. bindAds turns each AdItem into a rounded image view and
 * wraps that list in a pager adapter, then adds a one-pixel divider and the pager to the given
 * LinearLayout. A Handler moves the pager forward one page per message, going back to the first
 * page after the last, and reposts itself every five seconds while not paused. setPaused(false)
 * restarts that cycle. The three theme methods recolour the divider and pager and reset page
 * alpha; they need bindAds to have run first, because the divider is only created there.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.miraria.control.RoundAngleImageView;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.callback.AfterAnimationCallback;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.entity.AdItem;
import com.oa.eastfirst.fragemnt.NewsFragment;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图控制类
 */
public class AdPagerManager {
    private Context context;
    private RuleViewPager viewPager;
    /**
     * The adapter is given this same list object, so pages added here are the pages it shows;
     * bindAds appends to it and never clears it.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Read by the handler after each page step; when true the handler stops reposting.
     */
    private boolean paused;
    private LinearLayout container;
    private View divider;
    private MyPagerAdapter adapter;

    public AdPagerManager(Context context) {
        this.context = context;
        viewPager = new RuleViewPager(context);
    }

    public RuleViewPager getViewPager() {
        return viewPager;
    }

    /**
     * removeMessages runs before the send so at most one tick is ever queued. Setting true does
     * not cancel a queued tick: that tick still advances one page, then sees paused and stops.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            autoScrollHandler.removeMessages(1);
            autoScrollHandler.sendEmptyMessageDelayed(1, 5000L);
        }
    }


    /**
     * Pages must be filled before the adapter is built so getCount matches the ads. The first
     * auto-scroll fires after 4 s and later ones every 5 s; with zero or one ad no tick is queued.
     */
    public void bindAds(List<AdItem> ads, LinearLayout container) {
        this.container = container;
        fillPageViews(ads);
        adapter = new MyPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCanScroll(true);
        viewPager.setTag("app");
        setupViewPager(container);
        if (ads.size() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(1, 4000L);
        }
    }

    /**
     * The divider is created and added only on the first call, while the pager is added on every
     * call. Padding is half of padding_textscan per side with integer division, e.g. 21 px gives
     * 10 px.
     */
    private void setupViewPager(LinearLayout container) {
        if (divider == null) {
            divider = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(layoutParams);
            container.addView(divider);
        }
        int mViewPagerHeight = context.getResources().getDimensionPixelSize(R.dimen.top_layout_height);
        int mViewPagerPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_textscan);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mViewPagerHeight);
        viewPager.setLayoutParams(layoutParams);

        if (BaseApplication.isNightMode) {
            divider.setBackgroundResource(R.color.line_color_night);
            viewPager.setBackgroundResource(R.color.white_night);
        } else {
            divider.setBackgroundResource(R.color.line_color);
            viewPager.setBackgroundResource(R.color.white);
        }
        viewPager.setPadding(mViewPagerPadding / 2, mViewPagerPadding / 2, mViewPagerPadding / 2, mViewPagerPadding / 2);
        container.addView(viewPager);
    }

    private void fillPageViews(List<AdItem> ads) {
        for (int i = 0; i < ads.size(); i++) {
            pageViews.add(createAdView(ads.get(i), i));
        }
    }

    /**
     * Each page uses the top_layout_height height. The click listener captures the item and its
     * index, so it broadcasts that item's url under the "url" extra and logs an analytics event
     * starting with "banner".
     */
    private ImageView createAdView(final AdItem item, final int position) {
        int mViewPagerHeight = context.getResources().getDimensionPixelSize(R.dimen.top_layout_height);
        RoundAngleImageView roundAngleImageView = new RoundAngleImageView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mViewPagerHeight);
        roundAngleImageView.setLayoutParams(layoutParams);
        ImageLoader.display((Activity) context, item.imageUrl, roundAngleImageView);
        roundAngleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored only when both NewsFragment flags are true.
                if (!NewsFragment.isVerticalDrag || !NewsFragment.isSwitching) {
                    Intent intent = new Intent("");
                    intent.putExtra("url", item.url);
                    context.sendBroadcast(intent);
                    MobclickAgent.onEvent(context, "banner" + String.format("", position+1));
                }
            }
        });
        return roundAngleImageView;
    }

    /**
     * Requires the divider from setupViewPager; calling this before bindAds throws on the null
     * divider.
     */
    public void applyDefaultTheme(AfterAnimationCallback callBack) {
        divider.setBackgroundResource(R.color.line_color);
        getViewPager().setBackgroundResource(R.color.white);
        updatePageAlpha();
    }

    /**
     * Theme mode and day mode give 1.0 and night mode without theme gives 0.8. instantiateItem
     * sets 0.5 in night mode when a page is reattached, so the visible alpha depends on which ran
     * last.
     */
    private void updatePageAlpha() {
        if (pageViews == null || pageViews.size() == 0) {
            return;
        }
        for (View view : pageViews) {
            if (BaseApplication.isThemeMode) {
                ViewHelper.setAlpha(view, 1.0f);
            } else {
                if (BaseApplication.isNightMode) {
                    ViewHelper.setAlpha(view, 0.8f);
                } else {
                    ViewHelper.setAlpha(view, 1.0f);
                }
            }
        }
    }


    public void applyNightTheme(AfterAnimationCallback callBack) {
        divider.setBackgroundResource(R.color.line_color_night);
        getViewPager().setBackgroundResource(R.color.white_night);

        updatePageAlpha();
    }

    public void applyThemeColor(AfterAnimationCallback callBack) {
        divider.setBackgroundResource(R.color.line_color_theme);
        getViewPager().setBackgroundColor(Color.TRANSPARENT);
        updatePageAlpha();
    }

    /**
     * Serves prebuilt views, and each view is its own page key, so isViewFromObject compares by
     * identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews = new ArrayList<>();

        /**
         * Replaces the list and notifies; with the default getItemPosition, existing pages are
         * kept rather than rebuilt.
         */
        public void setPageViews(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
            notifyDataSetChanged();
        }

        public MyPagerAdapter(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list so instantiateItem can reuse it.
            if (pageViews.get(position) != null) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent, so any current parent link is dropped before
            // addView.
            if (pageViews.get(position) != null && pageViews.get(position).getParent() != null) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }
            View view = pageViews.get(position);
            if (BaseApplication.isNightMode) {
                ViewHelper.setAlpha(view, 0.5f);
            } else {
                ViewHelper.setAlpha(view, 1f);
            }
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * Overrides dispatchMessage, so every message on this handler advances the pager whatever its
     * what value. Example: with 3 pages on index 2, position becomes 3, which is ≥ 3, so it goes
     * to 0. An empty adapter gives a count of 0, which also yields 0.
     */
    Handler autoScrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int position = viewPager.getCurrentItem() + 1;
            // wrap around after the last page
            int pageCount = adapter != null ? adapter.getCount() : 0;
            if (position >= pageCount) {
                position = 0;
            }
            viewPager.setCurrentItem(position);
            if (!paused) {
                autoScrollHandler.sendEmptyMessageDelayed(1,
                        5000L);
            } else {
                autoScrollHandler.removeMessages(1);
            }
        }
    };
}
