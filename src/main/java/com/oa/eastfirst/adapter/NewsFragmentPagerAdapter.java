package com.oa.eastfirst.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.oa.eastfirst.base.BaseFragment;
import com.oa.eastfirst.domain.TitleInfo;

import java.util.ArrayList;

/**
 * One news fragment per channel for the news pager; the tab titles are the channel names.
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<TitleInfo> titles;

    public NewsFragmentPagerAdapter(Activity activity, FragmentManager fm,
                                    ArrayList<BaseFragment> fragments, ArrayList<TitleInfo> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // The channel list is rebuilt in place, so every page is recreated after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }
}
