/*
 * Base class for list-page fragments built around one LoadingPage. The page is created on the
 * first onCreateView and reused after that, and its success-view, load and refresh callbacks are
 * forwarded to abstract methods each subclass supplies. Helper methods forward progress, error,
 * success and notification display to that page. notifyHandler accepts show (what 0) and hide
 * (what 1) messages. check turns a load result into a page state, the list helpers insert an ad or
 * novel item into a news list, and page timing goes to MobclickAgent between onResume and onPause
 * under mPageName.
 */
package com.oa.eastfirst.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oa.eastfirst.domain.PageHolder;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.manager.TopNewsAdManager;
import com.oa.eastfirst.pager.NewsPagerController;
import com.oa.eastfirst.ui.widget.LoadingPage;
import com.oa.eastfirst.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    private Handler mHandler = new Handler();
    protected LoadingPage loadingPage;
    /**
     * Bound to the looper of the thread that builds the fragment; msg.obj must be a String for
     * what 0, and unknown codes are ignored.
     */
    public Handler notifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // While PageHolder.sIsHomeInner is set, show requests are dropped, but hide
                    // requests still go through.
                    if (!PageHolder.sIsHomeInner) {
                        showNotifyInfo((String) msg.obj);
                    }
                    break;
                case 1:
                    hiddenNotifyInfo();
                    break;
                default:
                    break;
            }
        }
    };
    public String type;
    /**
     * 标记位，纪录“最后一条数据”的位置值。
     */
    public static int LAST_ONE = 2;
    /**
     * Together with LAST_ONE, the item-type values 0 through 10 each appear once; a new type needs
     * an unused number.
     */
    public static int ITEMTYPE_TOPNEWS = 3;// 顶部新闻
    public static int ITEMTYPE_VEDIONEWS = 6;// 视频新闻
    public static int ITEMTYPE_NOVEL = 7;// 小说
    public static int ITEMTYPE_ADVERTISEMENT = 4;// 广告

    public static int ITEMTYPE_ICON_3 = 1;

    public static int ITEMTYPE_ICON_1 = 0; // 有图新闻
    public static int ITEMTYPE_REFRESH = 5;// 刷新
    public static int ITEMTYPE_BANNER = 8;// banner
    public static int ITEMTYPE_APPDETAIL = 9;// 应用详情
    public static int ITEMTYPE_APPLIST = 10;// 应用列表

    public static final String BANNER_FLAG = "banner_flag";// banner
    public static final String APPLIST_FLAG = "applist_flag";// 应用列表
    public static final String APPDETAIL_FLAG = "appdetail_flag";// 应用详情
    public static final String DIVIDER_FLAG = "divider_flag";// 分割线
    public static final String NOVEL_FLAG = "novel_flag";// 小说
    public static final String BAIDUAD_FLAG = "baidu_flag";// 百度

    /**
     * Sent to MobclickAgent in onResume and onPause, so a subclass should set it before the
     * fragment resumes.
     */
    protected String mPageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDBData is an empty hook that runs before any view exists, so overrides must not
        // touch loadingPage.
        initDBData();
    }

    protected void initDBData(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same LoadingPage instance survives view destruction and recreation, so loaded
        // content is kept when the fragment comes back.
        if (loadingPage == null) {

            loadingPage = new LoadingPage(getActivity()) {

                @Override
                public View onCreateSuccessedView() {
                    // Each override hands the call back to the fragment's abstract methods, so
                    // subclasses never subclass LoadingPage directly.
                    return BaseFragment.this.onSuccessedView();
                }

                @Override
                public PageState onLoad(String type) {
                    return BaseFragment.this.onLoad(type);
                }

                @Override
                public void refreshListView() {
                    BaseFragment.this.refreshListView();
                }
            };
        } else {
            // 已被添加到其他父布局时先移除
            if (loadingPage.getParent() != null) {
                ((ViewGroup) loadingPage.getParent()).removeAllViews();
            }
        }
        // On reuse, the old parent's removeAllViews detaches the page, along with any siblings it
        // had, since a View with a parent cannot be added to another container.
        return loadingPage;
    }

    /**
     * 返回loadingpage的引用
     *
     * @return
     */
    public LoadingPage getLoadingPage() {
        return loadingPage;
    }

    /**
     * 设置显示内容model
     */
    public void initArguments() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 成功的view
     *
     * @return
     */
    public abstract View onSuccessedView();

    /**
     * 加载数据
     *
     * @param type 频道类型
     * @return
     */
    public abstract LoadingPage.PageState onLoad(String type);

    /**
     * 刷新
     */
    public abstract void refreshListView();

    /**
     * 刷新
     */
    public abstract void onRefresh();

    /**
     * 停止视频播放
     */
    public void stopVideo() {
    }

    protected String mCurRefreshType = "";

    /**
     * 启动加载页面
     *
     * @param type
     */
    public void baseShow(String type) {
        // Does nothing before onCreateView has created the page.
        if (loadingPage != null) {
            loadingPage.show(type);
        }
    }

    /**
     * 显示刷新中
     */
    public void setRefreshStateView() {
        // Unlike baseShow, this and the next two methods have no null check, so they require
        // onCreateView to have run first.
        loadingPage.setRefreshStateView();
    }

    /**
     * 显示成功
     */
    public void showSuccessedView(boolean isChangePage) {
        loadingPage.showSuccessedView(isChangePage);
    }

    /**
     * 显示错误页面
     *
     * @param isClickRefresh
     */
    public void showErrorView(boolean isClickRefresh) {
        loadingPage.showErrorView(isClickRefresh);
    }

    /**
     * 是否显示了没有网络页面
     *
     * @return
     */
    public boolean isShowErrorView() {
        // Reports false when no page exists yet.
        return loadingPage != null ? loadingPage.isShowErrorView() : false;
    }

    /**
     * 显示刷新的信息提示
     *
     * @param info
     */
    public void showNotifyInfo(String info) {
        if (loadingPage != null) {
            loadingPage.showNotifyInfo(info);
        }
    }

    /**
     * 隐藏通知提示信息
     */
    public void hiddenNotifyInfo() {
        if (loadingPage != null) {
            loadingPage.hiddenNotifyInfo(false);
        }
    }

    public abstract ListView getLV();

    public abstract PullToRefreshView getLVLayout();


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same name, so mPageName should not change
        // while the fragment is resumed.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * 检查数据正确性
     *
     * @param obj
     * @return
     */
    public LoadingPage.PageState check(Object obj) {
        // A non-empty List gives STATE_SUCCESSED, an empty List gives STATE_EMPTY, and null or any
        // non-List object gives STATE_ERROR.
        if (obj != null && obj instanceof List) {
            if (((List) obj).size() > 0) {
                return LoadingPage.PageState.STATE_SUCCESSED;
            } else if (((List) obj).size() == 0) {
                return LoadingPage.PageState.STATE_EMPTY;
            }
        }
        return LoadingPage.PageState.STATE_ERROR;
    }

    public boolean isHome() {
        return false;
    }

    public void refreshAndScrollToTop() {

    }

    public void addBaiduAbTolist(List<TopNewsInfo> list, int addPostion) {
        // Skips empty or null lists and fragments with no attached Activity, since the ad manager
        // needs the Activity.
        if (list == null || list.size() <= 0 || getActivity() == null) {
            return;
        }

        // Takes the manager's next ad; a null result leaves the list unchanged.
        TopNewsInfo ad = TopNewsAdManager.getInstance(getActivity())
                .nextAd();
        if (ad != null) {
            // addPostion must be between 0 and the list size; otherwise List.add throws
            // IndexOutOfBoundsException.
            list.add(addPostion, ad);
        }
    }

    public void setPager(NewsPagerController newsPagerController) {
    }

    /**
     * 将newsInfo插入到list的指定位置
     *
     * @param list
     * @param addPostion
     * @param newsInfo
     */
    public void addNovelTolist(List<TopNewsInfo> list, int addPostion, TopNewsInfo newsInfo) {

        // A position equal to the size is accepted and appends; a larger position returns without
        // inserting.
        if (list == null || list.size() < addPostion || getActivity() == null || newsInfo == null) {
            return;
        }

        list.add(addPostion, newsInfo);

    }

    /**
     * 加载更多
     */
    public void loadMore() {
    }

    /**
     * 设置正在加载中的页面
     */
    public void showLoadingProgress() {
        if (null != loadingPage) {
            loadingPage.showLoadingProgress();
        }
    }

    /**
     * 隐藏加载中页面
     */
    public void hideLoadingProgress() {
        if (null != loadingPage) {
            loadingPage.hideLoadingProgress();
        }
    }

}
