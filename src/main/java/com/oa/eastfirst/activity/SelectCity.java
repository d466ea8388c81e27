/*
 * Shows the cities of the province the user picked and passes the chosen city on to county
 * selection. On each resume it takes the province row at the CITY_ID index from SelectProvince's
 * static mListProvince. It turns that row's stored child nodes into name/url maps in the static
 * mListCity and binds them to the list. SelectCounty later reads mListCity by position, so this
 * list must keep the same order as the adapter rows.
 */
package com.oa.eastfirst.activity;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NodeList;

public class SelectCity extends BaseXINActivity
{
    private ListView listView;
    private RelativeLayout locationLayout;
    /**
     * Static so SelectCounty can read it after this activity finishes; each map holds "Name",
     * "Url" and the element's child "NodeList".
     */
    public static List<Map<String, Object>> mListCity;
    private CityListAdapter adapter;
    private View rootView;

    private TextView currentLocationText;
    private ImageView backButton;

    private int cityIndex;
    private String provinceName;
    private NodeList cityNodes;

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
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The list is rebuilt on every resume; setupCityList assigns a fresh list first, so coming
        // back does not add the same cities twice.
        setupCityList();
    }

    private void setupCityList()
    {
        mListCity = new ArrayList<Map<String, Object>>();
        currentLocationText.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);

        // Here CITY_ID carries the position tapped in SelectProvince, which is the province index,
        // and defaults to 0.
        cityIndex = this.getIntent().getIntExtra(SelectProvince.CITY_ID, 0);
        provinceName = this.getIntent().getStringExtra(SelectProvince.PROVINCE_NAME);

        if(SelectProvince.mListProvince != null &&
                SelectProvince.mListProvince.get(cityIndex) != null)
        {
            Object object = SelectProvince.mListProvince.get(cityIndex).get("NodeList");
            if(object != null)
                cityNodes = (NodeList) object;
        }

        parseCities(cityNodes);

        adapter = new CityListAdapter(this, mListCity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                TextView textView = (TextView) view.findViewById(R.id.item_city_name);
                String cityName = textView.getText().toString();
                Intent intent = new Intent();
                intent.putExtra(SelectProvince.PROVINCE_NAME, provinceName);
                intent.putExtra(SelectProvince.CITY_NAME, cityName);
                intent.setClass(SelectCity.this, SelectCounty.class);
                // The tapped position becomes SelectCounty's index into mListCity; the two match
                // because the adapter rows are mListCity in order.
                intent.putExtra(SelectProvince.CITY_ID, position);
                startActivity(intent);
                // This screen is removed before county selection appears, so back from there does
                // not land here.
                SelectCity.this.finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SelectCity.this.finish();
            }
        });
    }

    private void parseCities(NodeList nodeList)
    {
        if(nodeList != null)
        {
            for(int i = 0; i < nodeList.getLength(); ++i)
            {
                // A child node list can also hold non-element nodes such as whitespace text, whose
                // attributes are null. Skipping them keeps only element entries, so row positions
                // count elements only.
                if(nodeList.item(i).getAttributes() != null)
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Name", nodeList.item(i).getAttributes().getNamedItem("v").getNodeValue());
                    // A missing "u" attribute is stored as an empty string rather than null.
                    map.put("Url", nodeList.item(i).getAttributes().getNamedItem("u") == null?"":nodeList.item(i).getAttributes().getNamedItem("u").getNodeValue());
                    map.put("NodeList",nodeList.item(i).getChildNodes());

                    mListCity.add(map);
                }
            }
        }
    }
}
