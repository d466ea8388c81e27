/*
 * Shows the counties of the chosen city, saves the final province, city and county names to the
 * shared location preferences and starts a weather update for the pick. On each resume it reads
 * the city row at the CITY_ID index from SelectCity's static mListCity and builds the static
 * mListCounty from that row's child nodes. A tap, or a city with no counties at all, writes the
 * three names under the keys SelectProvince reads, runs WeatherTask and closes the screen. The
 * task's result comes back as a toast through a Handler.
 */
package com.oa.eastfirst.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.adapter.CityListAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.WeatherTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NodeList;

public class SelectCounty extends BaseXINActivity
{
    private ListView listView;
    public static List<Map<String, Object>> mListCounty;
    private CityListAdapter adapter;
    private View rootView;
    private RelativeLayout locationLayout;

    private TextView currentLocationText;
    private ImageView backButton;

    private int cityIndex;
    private String provinceName;
    private String cityName;
    private String countyName;
    private NodeList countyNodes;

    /**
     * Opened with SelectProvince.PREFS_NAME so that SelectProvince's onResume shows what is saved
     * here; the editor is kept for all later writes.
     */
    public SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.province_list);
        if(BaseApplication.isNightMode)
            AppContext.setStatusBar(this, R.color.white_night, true);
        else
            AppContext.setStatusBar(this, R.color.wheather_bg, true);
        rootView = findViewById(R.id.rootview);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        listView = (ListView) findViewById(R.id.provice_list);
        currentLocationText = (TextView) findViewById(R.id.current_location);
        locationLayout = (RelativeLayout) findViewById(R.id.location_relativelayout);
        backButton = (ImageView) findViewById(R.id.title_back);

        mSharedPreferences = getSharedPreferences(SelectProvince.PREFS_NAME, 0);
        prefsEditor = mSharedPreferences.edit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setupCountyList();
    }

    private void setupCountyList()
    {
        // A new list is assigned on each resume, so repeated resumes do not add the counties
        // twice.
        mListCounty = new ArrayList<Map<String, Object>>();
        currentLocationText.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);

        cityIndex = this.getIntent().getIntExtra(SelectProvince.CITY_ID, 0);
        cityName = this.getIntent().getStringExtra(SelectProvince.CITY_NAME);
        provinceName = this.getIntent().getStringExtra(SelectProvince.PROVINCE_NAME);

        // The index is the city position passed by SelectCity; the size check leaves countyNodes
        // unchanged when the index is out of range.
        if(SelectCity.mListCity != null && SelectCity.mListCity.size() > cityIndex && SelectCity.mListCity.get(cityIndex) != null)
            countyNodes = (NodeList) SelectCity.mListCity.get(cityIndex).get("NodeList");

        parseCounties(countyNodes);

        adapter = new CityListAdapter(this, mListCounty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                HashMap<String, Object> stationHashMap = (HashMap<String, Object>) mListCounty.get(position);
                TextView textView = (TextView) view.findViewById(R.id.item_city_name);
                countyName = textView.getText().toString();
                // The url comes from the map at the tapped position, while the name comes from the
                // row's text view.
                String url = stationHashMap.get("Url") == null?"":stationHashMap.get("Url").toString();

                // Outside CN and TW locales the saved name carries its url after a colon. For
                // example, a county "Springfield" with u "abc" is saved as "Springfield:abc", and
                // SelectProvince shows only the part before the colon.
                if(SelectProvince.isLunarSetting(SelectCounty.this) == false)
                {
                    countyName = countyName + ":" + url;
                }

                prefsEditor.putString(SelectProvince.KEY_PROVINCE_NAME, provinceName);
                prefsEditor.putString(SelectProvince.KEY_CITY_NAME, cityName);
                prefsEditor.putString(SelectProvince.KEY_COUNTY_NAME, countyName);
                // commit writes synchronously, so the names are stored before the weather task
                // starts and before the screen closes.
                prefsEditor.commit();
                //执行异步任务
                new WeatherTask(SelectCounty.this, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch(msg.what){
                            case WeatherTask.MSG_DONE:
                                ToastUtils.showToast(SelectCounty.this, R.string.weather_update_success_message);
                                break;
                            case WeatherTask.MSG_ERROR:
                                ToastUtils.showToast(SelectCounty.this, R.string.weather_update_fail_message);
                                break;
                        }
                    }
                }, countyName, 1, null).execute();

                SelectCounty.this.finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SelectCounty.this.finish();
            }
        });
    }

    private void parseCounties(NodeList nodeList)
    {
        if(nodeList != null)
        {
            for(int i = 0; i < nodeList.getLength(); ++i)
            {
                if(nodeList.item(i) == null || nodeList.item(i).getAttributes() != null)
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Name", nodeList.item(i).getAttributes().getNamedItem("v").getNodeValue());
                    map.put("Url", nodeList.item(i).getAttributes().getNamedItem("u") == null?"":nodeList.item(i).getAttributes().getNamedItem("u").getNodeValue());
                    map.put("NodeList",nodeList.item(i).getChildNodes());

                    mListCounty.add(map);
                }

            }

            // A city without counties is selected directly
            if(mListCounty.size() == 0)
            {
                // This branch runs inside setupCountyList, before the adapter is set. The county
                // key gets the countyName field, which is only assigned in the item click, and the
                // weather request uses the city name instead.
                prefsEditor.putString(SelectProvince.KEY_PROVINCE_NAME, provinceName);
                prefsEditor.putString(SelectProvince.KEY_CITY_NAME, cityName);
                prefsEditor.putString(SelectProvince.KEY_COUNTY_NAME, countyName);
                prefsEditor.commit();
                //执行异步任务
                new WeatherTask(SelectCounty.this, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch(msg.what){
                            case WeatherTask.MSG_DONE:
                                ToastUtils.showToast(SelectCounty.this, R.string.weather_update_success_message);
                                break;
                            case WeatherTask.MSG_ERROR:
                                ToastUtils.showToast(SelectCounty.this, R.string.weather_update_fail_message);
                                break;
                        }
                    }
                }, cityName, 1, null).execute();
                // Closes the screen right after starting the task, so the user returns without
                // having to pick from an empty list.
                this.finish();
            }
        }
    }
}
