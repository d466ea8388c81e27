package com.evtatra.wifi.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.bean.WifiConfigBean;
import com.evtatra.wifi.bean.WifiRegisterBean;
import com.evtatra.wifi.helper.WifiLevelHelper;
import com.evtatra.wifi.net.ApiRequest;
import com.evtatra.wifi.net.RequestParams2;
import com.evtatra.wifi.net.RequestSigner;
import com.evtatra.wifi.net.ResponseCallback;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.stats.EventTracker;
import com.evtatra.wifi.util.AccountConfig;
import com.evtatra.wifi.util.SettingsStore;
import com.evtatra.wifisdk.utils.JniUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountHelper {

    private static final String TAG = "WiFiAccount";
    private static final long SYNC_PERIOD_SECONDS = 10 * 60;
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * 确保存在一个账号不断在同步
     * 如果不存在，则创建
     */
    public static void ensureAccount(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        String accountName = AccountConfig.getInstance().getAccountName(context);
        String accountType = context.getPackageName();

        if (TextUtils.isEmpty(accountName)) {
            accountName = context.getString(R.string.wifi_app_name);
        }

        try {
            boolean accountExists = false;
            Account[] accounts = accountManager.getAccountsByType(accountType);
            for (Account account : accounts) {
                if (accountName.equals(account.name)) {
                    accountExists = true;
                    break;
                }
            }
            if (!accountExists) {
                Account account = new Account(accountName, accountType);
                String authority = AccountConfig.getInstance().getAuthority(context);
                if (!TextUtils.isEmpty(authority)) {
                    boolean flag = accountManager.addAccountExplicitly(account, null, null);
                    if (flag) {
                        /*
                         * Turn on periodic syncing
                         */
                        ContentResolver.setIsSyncable(account, authority, 1);
                        ContentResolver.setSyncAutomatically(account, authority, true);
                        ContentResolver.addPeriodicSync(account, authority, new Bundle(), SYNC_PERIOD_SECONDS);
                    }
                }
            } else {
                Intent intent = new Intent(context, WifiService.class);
                context.startService(intent);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchSdkConfig() {
        final Context context = WifiPassword.getContext();
        Map<String, String> params = RequestParams2.build(context);
        String paramsStr = "";
        String url = "http://account.vendor.example/getSDKConfig";
        ApiRequest<WifiConfigBean> sdkConfigRequest = new ApiRequest<>(context, url, params, paramsStr, WifiConfigBean.class,
                new ResponseCallback<WifiConfigBean>() {
                    @Override
                    public void onSuccess(WifiConfigBean wifiConfigBean) {
                        try {
                            if (wifiConfigBean.getCode() == 1000) {
                                String res = wifiConfigBean.getRes();
                                String ret = "";
                                if (!TextUtils.isEmpty(res)) {
                                    String key = "e5b08fe5a4a9e5a4a9e79c9fe7aca821";
                                    String keyStr = "1";
                                    ret = JniUtil.DecodeResults(Integer.parseInt(keyStr), key, res);
                                    Gson gson = new Gson();
                                    WifiConfigBean.ResEntity resEntity = gson.fromJson(ret, WifiConfigBean.ResEntity.class);
                                    SettingsStore.getInstance().setPublicWifiConnEnabled(resEntity.getPublicWifiConnFlag() == 1);
                                    SettingsStore.getInstance().setHoverEnabled(resEntity.getHoverFlag() == 1);
                                    SettingsStore.getInstance().setClickUrl(resEntity.getClickUrl());
                                    //设置无密码WiFi连接级别
                                    WifiLevelHelper.getInstance(context).setPublicWifiLevel(resEntity.getPublicWifiLevel());
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        SettingsStore.getInstance().setPublicWifiConnEnabled(false);
                        SettingsStore.getInstance().setHoverEnabled(false);
                        SettingsStore.getInstance().setClickUrl("");
                    }
                });
        sdkConfigRequest.execute();
        registerDevice(context);
    }

    public static boolean checkPermissions(Context context) {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        boolean  flag = true;
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
            flag = false;
        }
        return flag;
    }

    /**
     * 注册JEID
     */
    private static void registerDevice(Context context) {
        if (TextUtils.isEmpty(SettingsStore.getInstance().getUid())) {
            Map<String, String> params = RequestParams2.buildBase();
            String url = "http://key.vendor.example:1210/doSdkReg";
            ApiRequest<WifiRegisterBean> request = new ApiRequest<>(context, url, params,
                    RequestSigner.buildParamString((Context) null), WifiRegisterBean.class, new ResponseCallback<WifiRegisterBean>() {
                        @Override
                        public void onSuccess(WifiRegisterBean response) {
                            if (response != null && response.getCode() == 1000) {
                                WifiRegisterBean.ResEntity resEntity = response.getRes();
                                if (resEntity != null) {
                                    SettingsStore.getInstance().setJeid(resEntity.getJeid());
                                    SettingsStore.getInstance().setUid(resEntity.getUid());
                                    EventTracker.onEvent("event_register_jeid_success");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
            request.execute();
        }
    }
}
