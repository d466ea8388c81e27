package com.evtatra.wifi.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.account.AccountHelper;
import com.evtatra.wifi.helper.WifiLevelHelper;
import com.evtatra.wifi.util.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近 WiFi 列表：列出 WifiManager 扫描到的热点，信号强的在前，同名只留最强的一个。每行标明
 * 需要密码、可免费连接（SDK 配置允许连无密码 WiFi 且信号达到门槛）或是公共 WiFi。点击一行打开
 * 系统 WLAN 设置去连接。
 */
public class WifiListActivity extends Activity {

    private WifiManager wifiManager;
    private TextView emptyView;
    private final List<ScanResult> networks = new ArrayList<>();
    private NetworkAdapter adapter;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNetworks();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 扫描结果需要定位权限
        AccountHelper.checkPermissions(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        emptyView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        emptyView.setPadding(padding, padding, padding, padding);
        ListView listView = new ListView(this);
        adapter = new NetworkAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanReceiver, filter);
        }
        showNetworks();
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }

    private void showNetworks() {
        networks.clear();
        if (!wifiManager.isWifiEnabled()) {
            emptyView.setText(R.string.wifi_empty_list_wifi_off);
        } else {
            emptyView.setText(R.string.wifi_no_point);
            List<ScanResult> results = null;
            try {
                results = wifiManager.getScanResults();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (results != null) {
                Map<String, ScanResult> strongest = new LinkedHashMap<>();
                for (ScanResult result : results) {
                    if (TextUtils.isEmpty(result.SSID)) {
                        continue;
                    }
                    ScanResult old = strongest.get(result.SSID);
                    if (old == null || result.level > old.level) {
                        strongest.put(result.SSID, result);
                    }
                }
                networks.addAll(strongest.values());
                Collections.sort(networks, new Comparator<ScanResult>() {
                    @Override
                    public int compare(ScanResult a, ScanResult b) {
                        return b.level - a.level;
                    }
                });
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int labelOf(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE")) {
            return R.string.wifi_password_header;
        }
        if (SettingsStore.getInstance().isPublicWifiConnEnabled()
                && WifiLevelHelper.getInstance(this).isLevelEnough(result.level)) {
            return R.string.wifi_free_header;
        }
        return R.string.wifi_public_header;
    }

    private class NetworkAdapter extends ArrayAdapter<ScanResult> {

        NetworkAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, networks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ScanResult result = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(result.SSID);
            ((TextView) view.findViewById(android.R.id.text2)).setText(labelOf(result));
            return view;
        }
    }
}
