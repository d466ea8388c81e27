/*
 * Starts the three-step location picker: it parses a bundled XML list of areas, shows its "b"
 * entries and opens SelectCity for the one tapped. The file depends on the device locale: CN and
 * TW use the area list, all others the world city list. Each row's map in the static mListProvince
 * keeps the element's child nodes, which SelectCity and then SelectCounty turn into the next
 * lists. It also defines the intent and preference keys the other two screens share, and on resume
 * it shows the location they last saved.
 */
package com.oa.eastfirst.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.adapter.CityListAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SelectProvince extends BaseXINActivity
{
    /**
     * Carries the tapped row position: the province index when opening SelectCity and the city
     * index when opening SelectCounty.
     */
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String PROVINCE_NAME = "province_name";
    /**
     * Preference file shared with SelectCounty, which writes the three KEY_ values that onResume
     * reads back.
     */
    public static final String PREFS_NAME = "save_laction";
    public static final String KEY_PROVINCE_NAME = "key_province_name";
    public static final String KEY_CITY_NAME = "key_city_name";
    public static final String KEY_COUNTY_NAME = "key_county_name";

    private ListView listView;
    /**
     * Static so SelectCity can look up the tapped province's child nodes by position after this
     * screen has finished.
     */
    public static List<Map<String, Object>> mListProvince;
    private CityListAdapter adapter;
    public SharedPreferences mSharedPreferences;

    private TextView provinceText;
    private TextView cityText;
    private TextView countyText;
    private ImageView backButton;

    private Document xmlDocument = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.province_list);
        if(BaseApplication.isNightMode)
            AppContext.setStatusBar(this, R.color.white_night, true);
        else
            AppContext.setStatusBar(this, R.color.wheather_bg, true);

        listView = (ListView) findViewById(R.id.provice_list);
        provinceText = (TextView) findViewById(R.id.province_name);
        cityText = (TextView) findViewById(R.id.city_name);
        countyText = (TextView) findViewById(R.id.county_name);
        backButton = (ImageView) findViewById(R.id.title_back);

        setupViews();
    }

    private void setupViews()
    {
        mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        mListProvince = new ArrayList<Map<String, Object>>();

        // "1" loads the Chinese area list, "2" the world city list
        String languageType = "1";
        // Outside CN and TW locales the world list is loaded; SelectCounty applies the same locale
        // test to decide whether to append the url to the saved name.
        if(isLunarSetting(SelectProvince.this) == false)
            languageType = "2";

        xmlDocument = loadXml(languageType);
        parseProvinces();
        adapter = new CityListAdapter(this, mListProvince);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Intent intent = new Intent(SelectProvince.this, SelectCity.class);

                TextView textView = (TextView) view.findViewById(R.id.item_city_name);
                String provinceName = textView.getText().toString();

                // Rows follow mListProvince order, so this position is the province's index in
                // that list.
                intent.putExtra(CITY_ID, position);
                intent.putExtra(PROVINCE_NAME, provinceName);
                startActivity(intent);
                SelectProvince.this.finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SelectProvince.this.finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        String provinceName = mSharedPreferences.getString(KEY_PROVINCE_NAME, "");
        String cityName = mSharedPreferences.getString(KEY_CITY_NAME, "");
        String countyName = mSharedPreferences.getString(KEY_COUNTY_NAME, "");
        if(provinceName != null)
            provinceText.setText(provinceName + "-");
        // A county name holding a colon came from the world list and carries its url after the
        // colon, so only the first part is shown. With no county, the city is shown without a
        // trailing dash. For example, saved "P", "C" and "X:abc" show as "P-", "C-" and "X".
        if(countyName != null && !"".equals(countyName))
        {
            if(countyName.contains(":"))
            {
                String[] splitoname = countyName.split(":");
                countyName = splitoname[0];
            }
            cityText.setText(cityName + "-");
            countyText.setText(countyName);
        }
        else
        {
            cityText.setText(cityName);
        }
    }

    private void parseProvinces()
    {
        // getElementsByTagName returns every "b" element at any depth in document order, and each
        // one becomes one row here.
        NodeList nodeList = xmlDocument.getElementsByTagName("b");

        for(int i = 0; i < nodeList.getLength(); ++i)
        {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("Name", nodeList.item(i).getAttributes().getNamedItem("v").getNodeValue());
            // A missing "u" attribute becomes an empty string.
            map.put("Url", nodeList.item(i).getAttributes().getNamedItem("u") == null?"":nodeList.item(i).getAttributes().getNamedItem("u").getNodeValue());
            map.put("NodeList",nodeList.item(i).getChildNodes());

            mListProvince.add(map);
        }
    }

    private Document loadXml(String languageType)
    {
        Document tempXmlDocument = null;
        InputStreamReader reader = null;
        try
        {
            // The raw resource is decoded as UTF-8 whatever the platform default charset is.
            reader = new InputStreamReader(
                    getResources().openRawResource(
                            languageType.equals("2") ? R.raw.worldcity : R.raw.area), Charset.forName("UTF-8"));
            InputSource inputSource = new InputSource(reader);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory
                    .newDocumentBuilder();
            tempXmlDocument = documentBuilder.parse(inputSource);
        }
        catch (Exception e)
        {
            // Any failure in opening or parsing is printed and the method returns null; the
            // finally block closes the reader either way.
            e.printStackTrace();
        }
        finally
        {
            if(reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return tempXmlDocument;
    }

    public static boolean isLunarSetting(Context context)
    {
        // True only when the locale's country code is exactly CN or TW; the language part of the
        // locale plays no role.
        return context.getResources().getConfiguration().locale.getCountry().equals("CN") ||
                context.getResources().getConfiguration().locale.getCountry().equals("TW");
    }

}
