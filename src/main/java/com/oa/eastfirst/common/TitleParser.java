/*
 * Turns a JSON array of column entries into TitleInfo objects, filtering by antCount. With 0 it
 * keeps every entry that has type, name and url; with 1 only those whose isup is 1; with 2 only
 * the rest. An entry whose name overlaps the locally stored city is set aside and inserted at
 * index 3 when the list holds more than two items. Malformed JSON clears a cached column string in
 * ConfigPrefs and makes the method return null.
 */
package com.oa.eastfirst.common;

import android.text.TextUtils;

import com.ixrinix.PrefsHelper;
import com.oa.eastfirst.domain.TitleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleParser {
	
	/**
	 * 根据json格式字符串和antcount来解析新闻标题
	 */
	public static ArrayList<TitleInfo> parseTitles(String str, int antCount) {
		ArrayList<TitleInfo> titles = null;
		TitleInfo localTitle =null;
		try {
			 titles = new ArrayList<TitleInfo>();
			JSONArray  jsons   =  new JSONArray(str)	;
			// The local city is read once per call and compared with every entry's name.
			String city = PrefsHelper.getPreference(AppContext.getContext(), AppConstants.KEY_LOCAL_CITY);
			for(int i = 0; i<  jsons.length();i++){
				JSONObject jsonobj = jsons.getJSONObject(i);
				String type ="";
				if(jsonobj.has("type")){
					type = jsonobj.getString("type");
				}
				String name ="";
				if(jsonobj.has("name")){
					name = jsonobj.getString("name");
				}
				String url ="";
				if(jsonobj.has("url")){
					url = jsonobj.getString("url");
				}
				// A missing isup counts as 1, so such entries pass the antCount 1 filter.
				int visible = 1;
				if(jsonobj.has("isup")){
					visible = jsonobj.getInt("isup");
				}
				// A match in either direction counts; each later match replaces localTitle, so
				// only the last one is kept. It skips the antCount filter and the completeness
				// check.
				if(!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(name)&&(city.contains(name)||name.contains(city))){
					localTitle = new TitleInfo(type,name,url,1);
					continue;
				}
				// Any antCount other than 0, 1 or 2 adds nothing and returns an empty list.
				if(antCount == 0){
					if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)){
						titles.add(new TitleInfo(type,name,url,visible));
					}
				}else if (antCount == 1){
					if(visible == 1){
						if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)){
							titles.add(new TitleInfo(type,name,url,visible));
						}
					}
				}else if(antCount == 2){
					if(visible != 1){
						if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)){
							titles.add(new TitleInfo(type,name,url,visible));
						}
					}
				}
			}
			if(localTitle!=null&&titles!=null&&titles.size()>2){
				// With exactly three titles, add(3, …) appends at the end. With two or fewer, the
				// local entry is dropped.
				titles.add(3,localTitle);
			}

		} catch (JSONException e) {
			//解析出错即清除缓存
			ConfigPrefs.putString(AppContext.getContext(), "http://tjv1.browser.example/app/columns02", "");
			e.printStackTrace();
			// Null rather than a partial list tells callers the input failed to parse.
			titles = null;
		}
		return titles;
	}

}
