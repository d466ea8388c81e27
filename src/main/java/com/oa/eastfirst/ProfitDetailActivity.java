/*
 * Shows the user's earnings records. It builds a parameter list from login and device data and
 * posts it on a worker thread. The reply comes back on the main thread through a handler, where
 * each JSON record becomes a FavoritesItem. The list is shared with FavoritesAdapter2, so parsing
 * appends to it and the adapter is then notified. An empty view is shown while the list has no
 * rows.
 */
package com.oa.eastfirst;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.adapter.FavoritesAdapter2;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.InstanceHolder;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.entity.FavoritesItem;
import com.songheng.framework.util.AppInfoUtils;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚钱详情
 * 
 */
public class ProfitDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String bonusUrl = "http://user.example/ucenter/rank/urlbonus";
	private TextView titleView;
	private TextView editView;

	private ListView listView;
	private FavoritesAdapter2 adapter;
	/**
	 * Same instance handed to the adapter in onCreate; paseJson appends here, so the field must
	 * not be replaced or the adapter would stop seeing new rows.
	 */
	private List<FavoritesItem> favoritesItems = new ArrayList<FavoritesItem>();
	private static String loggedInValue = "1";
	private static String defaultAccid = "0";

	private ImageView backButton;
	TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit);
		AppContext.register(this);
		initView();
		adapter = new FavoritesAdapter2(this, favoritesItems);
		listView.setAdapter(adapter);
		getData();
	}

	public void initView() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.profit_detail_title));
		editView = (TextView) findViewById(R.id.tv_edit);
		editView.setVisibility(View.INVISIBLE);
		backButton = (ImageView) findViewById(R.id.top_back);
		backButton.setOnClickListener(this);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		emptyView.setText(getString(R.string.no_profit));
		listView = (ListView) findViewById(R.id.listview);
		// The empty view shows whenever the adapter has no rows, including after a failed or empty
		// request.
		listView.setEmptyView(emptyView);
	}

	/**
	 * Created during construction on the main thread, so runnables posted from the worker thread
	 * run on the UI thread.
	 */
	Handler handler = new Handler();

	public void getData() {
		AQuery aq = new AQuery(this);
		Map<String, String> params = new HashMap<String, String>();
		LoginManager loginManager = LoginManager.getInstance(AppContext.getContext());
		LoginInfo loginInfo = loginManager.getLoginInfo(AppContext.getContext());
		// Stays null without an account, in which case the accid pair carries a null value.
		String accid = null;
		String loginState = defaultAccid;
		if (loginManager.hasAccount()) {
			accid = loginInfo.getAccid();
			loginState = loggedInValue;
		}
		System.out.println("accid="+accid);
		params = new HashMap<String, String>();
		final List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("accid", accid));
		nvps.add(new BasicNameValuePair("Uid", AppInfoUtils.getUid(AppContext.getContext())));
		nvps.add(new BasicNameValuePair("AndroidId", AppInfoUtils.getAndroidId(AppContext.getContext())));
		nvps.add(new BasicNameValuePair("Appqid", AppConstants.KEY_APP_QID));
		nvps.add(new BasicNameValuePair("Softname", "gsbrowser"));
		nvps.add(new BasicNameValuePair("SoftID", "gsbAndroid"));
		nvps.add(new BasicNameValuePair("os", "Android"));
		nvps.add(new BasicNameValuePair("os_version", "Android"));
		// The device name is URL-encoded before it is added, unlike the other values.
		nvps.add(new BasicNameValuePair("Device", URLEncoder.encode(NetworkUtils.getDeviceName())));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.roll(Calendar.MONTH, -3);
		String startDate = sdf.format(calendar.getTime());
		String endDate = sdf.format(new Date());
		nvps.add(new BasicNameValuePair("starttime", "20150701"));
		// endtime is today's date in yyyyMMdd form, so the range ends on the current day.
		nvps.add(new BasicNameValuePair("endtime", endDate));
		String key = InstanceHolder.getInstance().getKey();
		nvps.add(new BasicNameValuePair("key", key));
		// The request blocks, so it runs off the main thread; only the posted runnable touches the
		// list and adapter.
		new Thread() {
			@Override
			public void run() {
				final ConfigLoader.ConfigResult result = ConfigLoader.request(bonusUrl, nvps);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null result skips parsing, but the adapter is still notified, leaving
						// the list unchanged.
						if (result != null) {
							paseJson(result.getContent());
						}
						adapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
	}

	/**
	 * Reads the data array; every element must have title, url, dt and bonus. A missing key throws
	 * JSONException, which ends the loop but keeps the items already appended.
	 */
	public void paseJson(String result) {
		try {
			JSONObject o = new JSONObject(result);
			JSONArray data = o.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject jo = data.getJSONObject(i);
				String topic = jo.getString("title");
				String url = jo.getString("url");
				String time = jo.getString("dt");
				String bonus = jo.getString("bonus");
				FavoritesItem item = new FavoritesItem();
				// The item's own TopNewsInfo is filled in place, so the adapter reads url, topic
				// and source from it.
				TopNewsInfo newsInfo = item.getTopNewsInfo();
				newsInfo.setUrl(url);
				newsInfo.setTopic(topic);
				time = getFormatTime(time);
				// The source line is the formatted date, then the make_profit text, the bonus
				// value and the profit text, joined with no separators.
				newsInfo.setSource(time + getString(R.string.make_profit) + bonus + getString(R.string.profit));
				favoritesItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the dt string and reformats it with Chinese year, month and day markers. It returns
	 * null when parsing fails, and the caller's concatenation then shows the text null.
	 */
	public String getFormatTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyymmdd");
		Date d=null;
		try {
			d = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		sdf = new SimpleDateFormat("yyyy年mm月dd日");
		return sdf.format(d);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it behaves like the system back key.
		switch (v.getId()) {
		case R.id.top_back:
			this.onBackPressed();
			break;
		}
	}
}
