/*
 * Frame layout that switches between a centered loading spinner, an error page, an empty page and
 * a subclass-supplied content view, plus a text banner that can slide away. show(flag) stores the
 * flag, resets the state and runs LoadTask on the shared thread pool. LoadTask calls onLoad off
 * the UI thread and hands the returned PageState code to showPage on the UI thread. showPage shows
 * the page for that state, detaching and nulling the error and empty views it hides, so they are
 * re-inflated when needed again.
 */
package com.oa.eastfirst.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.domain.Holder;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.view.LoadingView;

/**
 * 动态加载显示
 */
public abstract class LoadingPage extends FrameLayout {
    /**
     * The values 2 to 5 must equal the PageState codes, because state is assigned from getCode()
     * and compared against these fields.
     */
    private int STATE_UNLOAD = 0;//初始化

    private int STATE_LOADING = 1;// 正在加载

    private int STATE_ERROR = 2;// 加载失败

    private int STATE_EMPTY = 3;// 返回的数据是空

    private int STATE_SUCCESSED = 4;// 成功的

    private int STATE_REFRESH = 5;// 刷新成功

    private Context context;

    private View errorView;

    private View emptyView;

    private View successedView;

    private FrameLayout.LayoutParams layoutParams;

    /**
     * Starts as STATE_UNLOAD and afterwards holds only codes returned by onLoad. LoadTask writes
     * it on the UI thread, and show and showPage read it.
     */
    private int state;

    /**
     * Last flag passed to show. LoadTask and both reload buttons reuse it, so a reload repeats the
     * previous request.
     */
    private String flag;

    private LoadingView mLoadingProgress;

    private LinearLayout empty_ll_loading;

    private LinearLayout error_ll_loading;

    private LinearLayout ll_loading;

    TextView notify_refresh_view_text;

    private boolean bShow;

    /**
     * Read only when the banner is first inflated, so it must be set before the first
     * showNotifyInfo call to take effect.
     */
    private boolean isHomePage = false;

    public LoadingPage(Context context) {
        super(context);
        this.context = context;
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    /**
     * Inflates the banner once and adds it at full width over the other children. When the home
     * page flag is set, it is pushed down by the title height.
     */
    private void initNotifyView() {
        if (notify_refresh_view_text == null) {
            notify_refresh_view_text = (TextView) View.inflate(
                    context, R.layout.layout_refresh_notify, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            if (isHomePage) {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.title_height);
            }
            addView(notify_refresh_view_text, params);
        }
    }

    public void setIsHomePage(boolean isHomePage) {
        this.isHomePage = isHomePage;
    }


    /**
     * Inflates the empty page once. The error page uses the same layout, and each page keeps its
     * own reference to the inner container so setMode can tint it.
     */
    private void initEmptyView() {
        if (emptyView == null) {
            emptyView = View.inflate(context, R.layout.layout_empty,
                    null);
            TextView view = (TextView) emptyView
                    .findViewById(R.id.bt_reload);
            empty_ll_loading = (LinearLayout) emptyView.findViewById(R.id.ll_empty);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The empty view is hidden first because showLoadingProgress does nothing
                    // while it is visible. show then reloads with the previous flag.
                    emptyView.setVisibility(View.GONE);
                    showLoadingProgress();
                    show(flag);
                }
            });
            addView(emptyView, layoutParams);
        }
    }

    private void initErrorView() {
        if (errorView == null) {
            errorView = View.inflate(context, R.layout.layout_empty,
                    null);
            TextView view = (TextView) errorView
                    .findViewById(R.id.bt_reload);
            error_ll_loading = (LinearLayout) errorView.findViewById(R.id.ll_empty);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When the state is STATE_ERROR, show already queues showPage. Unless the load
                    // has finished by then, these queued calls run with STATE_UNLOAD and detach
                    // the error view. showLoadingProgress adds no spinner while the error view is
                    // still visible.
                    show(flag);
                    showSafePage();
                    showLoadingProgress();
                }
            });

            addView(errorView, layoutParams);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Starting at STATE_UNLOAD means the first showPage only clears the error and empty views.
        // No page is created until a load result arrives.
        state = STATE_UNLOAD;
        showSafePage();
    }

    /**
     * 显示正在加载页面
     */
    public void showLoadingProgress() {
        // The spinner is skipped while the error or empty page is showing, so it never overlaps
        // them. It is inflated lazily, centered at its own size, and reused until
        // hideLoadingProgress removes it.
        if (!isShowErrorView() && (emptyView == null || emptyView.getVisibility() != VISIBLE)) {
            if (mLoadingProgress == null) {
                mLoadingProgress = (LoadingView) View.inflate(context, R.layout.activity_view_demo, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(mLoadingProgress, params);
            }
            if (mLoadingProgress.getVisibility() != VISIBLE) {
                mLoadingProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏正在加载界面
     */
    public void hideLoadingProgress() {
        // Removing and nulling the spinner means the next showLoadingProgress inflates a fresh one
        // and adds it on top.
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.GONE);
            removeView(mLoadingProgress);
            mLoadingProgress = null;
        }
    }


    /**
     * Applies the night or day background to each container. Null containers are skipped, so views
     * created later keep their layout colors until setMode is called again.
     */
    public void setMode() {
        setErrorViewMode();
        setLoadingViewMode();
        setEmptyViewMode();
    }

    @SuppressLint("ResourceAsColor")
    private void setErrorViewMode() {
        if (error_ll_loading != null)
            if (BaseApplication.isNightMode) {
                AppContext.setBackgroundColor(error_ll_loading, R.color.night_refresh_header_background);
            } else {
                AppContext.setBackgroundColor(error_ll_loading, R.color.item_unselected);
            }
    }

    @SuppressLint("ResourceAsColor")
    public void setLoadingViewMode() {
        if (ll_loading != null)
            if (BaseApplication.isNightMode) {
                AppContext.setBackgroundColor(ll_loading, R.color.night_refresh_header_background);
            } else {
                AppContext.setBackgroundColor(ll_loading, R.color.item_unselected);
            }
    }

    @SuppressLint("ResourceAsColor")
    private void setEmptyViewMode() {
        if (empty_ll_loading != null)
            if (BaseApplication.isNightMode) {
                AppContext.setBackgroundColor(empty_ll_loading, R.color.night_refresh_header_background);
            } else {
                AppContext.setBackgroundColor(empty_ll_loading, R.color.item_unselected);
            }
    }


    /**
     * 在UI线程显示View
     */
    public void showSafePage() {
        // Posts showPage through AppContext so the view changes run on the UI thread, whichever
        // thread calls this.
        AppContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingPage.this.showPage();
            }
        });


    }

    /**
     * 显示各种View
     */
    private void showPage() {
        // Holder.flag is set to 1 for every state except STATE_EMPTY, which sets it to 0. For
        // STATE_ERROR and STATE_EMPTY, the other of the two pages is detached and the spinner
        // removed. STATE_UNLOAD detaches both pages and leaves the spinner in place.
        Holder.flag = 1;
        if (state == STATE_ERROR) {
            initErrorView();
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                    emptyView = null;
                }
            }
            hideLoadingProgress();

        } else if (state == STATE_UNLOAD) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
                if (errorView.getParent() != null) {
                    ((ViewGroup) errorView.getParent()).removeView(errorView);
                    errorView = null;
                }
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                    emptyView = null;
                }
            }

        } else if (state == STATE_EMPTY) {
            initEmptyView();
            Holder.flag = 0;
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);

            }
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
                if (errorView.getParent() != null) {
                    ((ViewGroup) errorView.getParent()).removeView(errorView);
                    errorView = null;
                }
            }
            hideLoadingProgress();
        }

        // The content view is requested from the subclass only once, on the first STATE_SUCCESSED
        // or STATE_REFRESH result. After that it is reused and only its visibility changes, to
        // GONE for every other state.
        if (successedView == null
                && (state == STATE_SUCCESSED || state == STATE_REFRESH)) {
            successedView = onCreateSuccessedView();
        }

        if (successedView != null) {
            successedView
                    .setVisibility((state == STATE_SUCCESSED || state == STATE_REFRESH) ? View.VISIBLE
                            : View.GONE);
            // refreshListView runs on every STATE_SUCCESSED result but not on STATE_REFRESH, which
            // only makes the content visible.
            if (state == STATE_SUCCESSED) {
                refreshListView();
            }
        }
    }

    /**
     * 设置刷新界面
     */
    public void setRefreshStateView() {
        // Hides the banner without detaching it, and shows the content view if it has been
        // created.
        if (notify_refresh_view_text != null) {
            notify_refresh_view_text.setVisibility(View.GONE);
        }
        if (successedView != null) {
            successedView.setVisibility(View.VISIBLE);
        }
    }

    public void showSuccessedView(boolean visible) {
        if (successedView != null) {
            // Uses INVISIBLE, so the hidden content keeps its layout space, unlike the GONE set by
            // showPage.
            successedView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * The error view is inflated even when hiding. With false it is then detached and nulled. With
     * true the spinner is removed and the page is brought in front of the other children. The
     * state field is not changed.
     */
    public void showErrorView(boolean bShow) {
        initErrorView();
        this.bShow = bShow;
        if (bShow) {
            hideLoadingProgress();
        }
        if (errorView != null) {
            errorView.setVisibility(bShow ? VISIBLE : GONE);
            if (bShow) {
                errorView.bringToFront();
            } else {
                if (errorView.getParent() != null)
                    ((ViewGroup) errorView.getParent()).removeView(errorView);
                errorView = null;
            }
        }
    }

    /**
     * 是否有显示错误界面
     *
     * @return true:当前正在显示错误界面
     */

    public boolean isShowErrorView() {
        // True only when the error view exists and is visible. The reload click and
        // showLoadingProgress both depend on this check.
        return (errorView != null && errorView.getVisibility() == VISIBLE);
    }

    /**
     * 显示提示框
     *
     * @param text 显示的文本
     */
    public void showNotifyInfo(String text) {
        // Creates the banner on first use and brings it to the front so it draws above the content
        // and any state page.
        initNotifyView();
        notify_refresh_view_text.setVisibility(View.VISIBLE);
        notify_refresh_view_text.setText(text);
        notify_refresh_view_text.bringToFront();
    }

    /**
     * isBack 为 true 时以动画隐藏提示框，否则直接移除
     */
    public void hiddenNotifyInfo(boolean isBack) {

        // Detaching and nulling the banner makes the next showNotifyInfo inflate a new one with
        // the current home page margin.
        if (!isBack) {//只是隐藏
            if (notify_refresh_view_text != null) {
                notify_refresh_view_text.setVisibility(View.GONE);
                if (notify_refresh_view_text.getParent() != null) {
                    ((ViewGroup) notify_refresh_view_text.getParent())
                            .removeView(notify_refresh_view_text);
                }
            }
            notify_refresh_view_text = null;


        } else {//隐藏并返回
            // Slides the banner up by its own full height over 750 ms, speeding up as it goes,
            // then sets it GONE while it stays attached. The banner must exist from an earlier
            // showNotifyInfo call.
            TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            slideAnim.setDuration(750);
            slideAnim.setInterpolator(new AccelerateInterpolator(0.6f));
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    notify_refresh_view_text.setVisibility(GONE);
                }
            });
            // The Handler binds to the calling thread's looper, so this branch must be called from
            // a thread that has one. The animation starts after 50 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    notify_refresh_view_text.startAnimation(slideAnim);
                }
            }, 50);
        }
    }

    /**
     * 显示view视图
     *
     * @param flag 标记
     */
    public void show(String flag) {
        this.flag = flag;
        // Keeps the state from before the reset so the error case below can still be detected.
        int currentState = state;

        // 恢复状态
        if (state == STATE_EMPTY || state == STATE_ERROR
                || state == STATE_SUCCESSED || state == STATE_REFRESH) {
            // Each state reachable here is STATE_UNLOAD or a PageState code, so each call resets
            // to STATE_UNLOAD and starts a new LoadTask. Overlapping calls run several loads, and
            // their results are applied in the order they finish.
            state = STATE_UNLOAD;
        }
        if (state == STATE_UNLOAD) {
            ThreadPoolManager.getSharedPool().execute(new LoadTask());
        }

        // Only a previous error state refreshes the page at once. After an empty or successful
        // result, the old page stays until the new result arrives.
        if (currentState == STATE_ERROR) {
            showSafePage();
        }
    }

    /**
     * 如果下去要刷新View，就需要重新写入刷新代码
     */
    public abstract void refreshListView();

    /**
     * 创建成功界面
     *
     * @return
     */
    public abstract View onCreateSuccessedView();

    /**
     * 加载数据，在后台线程执行
     *
     * @return 加载结果：失败、空数据或成功
     */
    public abstract PageState onLoad(String flag);

    /**
     * Runs on the shared pool. onLoad executes off the UI thread, and only the state change and
     * showPage are posted back to it.
     */
    class LoadTask implements Runnable {

        @Override
        public void run() {

            final PageState result = onLoad(flag);
            AppContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null result leaves the state at STATE_UNLOAD and the page unchanged.
                    if (result != null) {
                        state = result.getCode();
                        showPage();
                    }
                }
            });
        }
    }

    /**
     * Results onLoad may return. Each code matches the private state constant of the same name,
     * and there is no value for the unloaded or loading states.
     */
    public enum PageState {
        STATE_ERROR(2), //
        STATE_EMPTY(3), //
        STATE_SUCCESSED(4), //
        STATE_REFRESH(5);

        private int code;

        private PageState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

}
