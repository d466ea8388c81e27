package com.oa.eastfirst;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.entity.AdItem;
import com.oa.eastfirst.fragemnt.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of the special version, shown once beside the news home page: it offers the app named
 * by the manifest's DownloadUrl meta-data and the apps of the config's DownloadAd list. A tap on
 * the download button or on an app starts its download; the cancel button removes the page.
 */
public class AppDetailView {
    private MainActivity activity;
    private NewsFragment fragment;
    private LinearLayout contentView;
    private ArrayAdapter<String> adAdapter;
    private List<AdItem> ads = new ArrayList<AdItem>();

    public AppDetailView(MainActivity activity, NewsFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        initView();
    }

    private void initView() {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);

        ListView adListView = new ListView(activity);
        adAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        adListView.setAdapter(adAdapter);
        adListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileUtils.startDownload(ads.get(position).url, activity);
            }
        });
        contentView.addView(adListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button downloadButton = new Button(activity);
        downloadButton.setText(R.string.comm_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String downloadUrl = getDownloadUrl();
                if (downloadUrl != null) {
                    FileUtils.startDownload(downloadUrl, activity);
                }
            }
        });
        contentView.addView(downloadButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancelButton = new Button(activity);
        cancelButton.setText(R.string.Cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.removeSpecialVersionPage();
            }
        });
        contentView.addView(cancelButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private String getDownloadUrl() {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("DownloadUrl");
        } catch (Exception e) {
            return null;
        }
    }

    public View getView() {
        return contentView;
    }

    /**
     * Shows the apps of the DownloadAd list by title; null leaves the list empty.
     */
    public void setAds(List<AdItem> adList) {
        ads.clear();
        adAdapter.clear();
        if (adList != null) {
            for (AdItem ad : adList) {
                ads.add(ad);
                adAdapter.add(ad.title);
            }
        }
    }

    public void release() {
        ads.clear();
        adAdapter.clear();
        contentView.removeAllViews();
    }
}
