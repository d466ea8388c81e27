/*
 * Shows a multi-day weather list taken from the static WeatherSearchHeader.weatherList, falling
 * back to three "N/A" rows when that list is null. onResume rebuilds the adapter each time the
 * screen becomes visible, so returning from SelectProvince after picking a location rereads the
 * shared list. The handler instead refreshes the existing adapter when a WeatherTask reports
 * MSG_DONE, and shows a failure toast on MSG_ERROR. Night mode changes the status bar and the root
 * background.
 */
package com.oa.eastfirst.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.adapter.WeatherAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.WeatherInfo;
import com.oa.eastfirst.common.WeatherTask;
import com.oa.eastfirst.view.WeatherSearchHeader;

import java.util.ArrayList;

public class DetailWeather extends BaseXINActivity {

    private ListView weatherListView;//气温
    private ArrayList<WeatherInfo> weatherList;
    private WeatherAdapter weatherAdapter;
    private int screenWidth;
    private SharedPreferences preferences;
    private View rootView;

    /**
     * Created without a Looper argument, so it is bound to the thread that creates the activity.
     * Its MSG_DONE case relies on weatherAdapter having been created in onResume.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WeatherTask.MSG_ERROR:
                    //获取天气失败
                    ToastUtils.showToast(DetailWeather.this, R.string.weather_update_fail_message);
                    break;
                case WeatherTask.MSG_DONE:
                    weatherList = WeatherSearchHeader.weatherList;
                    // The same three placeholders as in onResume, for today, tomorrow and the day
                    // after, so the list always has rows to show.
                    if (weatherList == null) {
                        weatherList = new ArrayList<>();
                        //今天
                        WeatherInfo today = new WeatherInfo();
                        today.title = "N/A";
                        today.icon = R.drawable.fos_weather_na;
                        today.desc = "N/A";
                        //明天
                        WeatherInfo nextDay = new WeatherInfo();
                        nextDay.title = "N/A";
                        nextDay.icon = R.drawable.fos_weather_na;
                        nextDay.desc = "N/A";
                        //后天
                        WeatherInfo afterTomorrow = new WeatherInfo();
                        afterTomorrow.title = "N/A";
                        afterTomorrow.icon = R.drawable.fos_weather_na;
                        afterTomorrow.desc = "N/A";

                        weatherList.add(today);
                        weatherList.add(nextDay);
                        weatherList.add(afterTomorrow);
                    }
                    weatherAdapter.setData(weatherList);
                    weatherAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(DetailWeather.this, R.string.weather_update_success_message);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_detail);
        if (BaseApplication.isNightMode) {
            AppContext.setStatusBar(this, R.color.white_night,true);
        }else {
            AppContext.setStatusBar(this, R.color.wheather_bg,true);
        }
        // Mode 0 opens the preferences file as private to the app; getCountyName reads the saved
        // location from it.
        preferences = getSharedPreferences("save_laction", 0);
        //初始化控件
        weatherListView = (ListView) findViewById(R.id.weather_listView);

        // The rows are for display only, so clicks, selection and long clicks are turned off.
        weatherListView.setClickable(false);
        weatherListView.setSelected(false);
        weatherListView.setLongClickable(false);

        rootView = findViewById(R.id.rootview);
        // Forces the root view to fill its RelativeLayout parent in both directions.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        if (BaseApplication.isNightMode) {
            rootView.setBackgroundResource(R.color.white_night);
        }else {
            rootView.setBackgroundResource(R.drawable.weather_bg);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels is handed to WeatherAdapter when it is built in onResume.
        screenWidth = wm.getDefaultDisplay().getWidth();//获取屏幕宽度
        // 选择城市：省、市、区县，选定后天气随之更新
        findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DetailWeather.this, SelectProvince.class));
            }
        });

    }

    /**
     * 更新天气数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so a list updated while another screen was open shows up here.
        weatherList = WeatherSearchHeader.weatherList;
        if (weatherList == null) {
            weatherList = new ArrayList<>();
            //今天
            WeatherInfo today = new WeatherInfo();
            today.title = "N/A";
            today.icon = R.drawable.fos_weather_na;
            today.desc = "N/A";
            //明天
            WeatherInfo nextDay = new WeatherInfo();
            nextDay.title = "N/A";
            nextDay.icon = R.drawable.fos_weather_na;
            nextDay.desc = "N/A";
            //后天
            WeatherInfo afterTomorrow = new WeatherInfo();
            afterTomorrow.title = "N/A";
            afterTomorrow.icon = R.drawable.fos_weather_na;
            afterTomorrow.desc = "N/A";

            weatherList.add(today);
            weatherList.add(nextDay);
            weatherList.add(afterTomorrow);
        }
        // A fresh adapter is set each time instead of updating the existing one.
        weatherAdapter = new WeatherAdapter(weatherList, this,
                screenWidth);
        weatherListView.setAdapter(weatherAdapter);

    }

    /**
     * 获取城市和区县
     *
     * @return 城市地名
     */
    private String getCountyName() {
        preferences.getString("key_province_name", "");
        String cityname = preferences.getString("key_city_name", "");
        String countyname = preferences.getString("key_county_name", "");
        String todaycityname;
        // Prefers the county, then the city, otherwise an empty string. For example, a saved city
        // with an empty county returns the city name.
        if (countyname == null || "".equals(countyname)) {
            if (cityname == null || "".equals(cityname)) {
                todaycityname = "";
            } else {
                todaycityname = cityname;
            }
        } else {
            todaycityname = countyname;
        }

        return todaycityname;
    }


}
