package com.oa.eastfirst.base;

import android.support.v4.app.FragmentActivity;

/**
 * 普通页面的基类（不带滑动返回）。MainActivity 等需要 getSupportFragmentManager()。
 */
public class BaseActivity extends FragmentActivity {
}
