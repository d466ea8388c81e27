/*
 * Builds a points and profit page with four parts: a header showing the user's nickname, avatar
 * and profit figures, a six-entry function grid, a five-row settings list and a ticker of recent
 * exchanges. onCreate lays out the views, then getData loads the login info and fetches a JSON
 * array whose items fill exchangeList; a non-empty result starts a handler loop that rotates the
 * ticker every two seconds. onResume relies on the loginManager field that getData sets, re-reads
 * the login info and redraws the header, then either auto-logs in or refreshes the profit figures.
 * Grid and list taps are handled by position, so the order of the title, icon and setting data
 * must match the listeners' index checks.
 */
package com.oa.eastfirst;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlatra.wifi.R;
import com.miraria.mobiletool.TimeUtil;
import com.oa.eastfirst.account.manager.AccountSaver;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.activity.IntegralRuleActivity;
import com.oa.eastfirst.activity.LoginActivity;
import com.oa.eastfirst.activity.UserCenterActivity;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AnalyticsUtils;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.manager.IntegralLauncher;
import com.oa.eastfirst.message.IntegralExchangeDetailActivity;
import com.oa.eastfirst.ui.widget.AutoTextView;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.oa.eastfirst.ui.widget.GridViewEX;
import com.oa.eastfirst.view.BrowserBottomBar;
import com.oa.eastfirst.view.MainUserPage;
import com.songheng.framework.util.AppInfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 赚取积分页面
 */
public class IntegralActivity extends BaseXINActivity implements View.OnClickListener {

	private TextView totalProfitView;

	private TextView yesterdayProfitView;

	private TextView todayProfitView;

	private TextView nickNameView;

	private ImageView iconView;

	/**
	 * These are grid positions. Each constant indexes the same slot in functionTitles and
	 * functionIcons, so reordering either array changes which branch a tap reaches.
	 */
	private static final int JX = 0;

	private static final int JIFEN = 1;

	private static final int EXCHANGE_HISROTY = 2;

	private static final int COLLECT = 3;

	private static final int INVIT = 4;

	private static final int STORE = 5;

	private LoginInfo loginInfo;

	private GridViewEX gridView;

	public static boolean isGo = false;

	private ListView listView;

	/**
	 * Set when the JIFEN entry starts its launcher thread and cleared in each onResume, so
	 * repeated taps before the page is left again start only one launcher.
	 */
	private boolean loading;

	LoginManager loginManager;

	/**
	 * Each map holds a drawable id under "img" and a label under "txt". The order built in
	 * initSettingData is what the indices 0 to 4 in settingItemClickListener refer to.
	 */
	private List<Map<String, Object>> settingItems = new ArrayList<Map<String, Object>>();

	/**
	 * Has the same length and order as functionIcons. The grid adapter's getCount uses this
	 * array's length, so getView reads functionIcons at every position of this array.
	 */
	private int[] functionTitles = new int[]{
			R.string.my_intergral, R.string.exchange_store,
			R.string.exchange_record, R.string.favorites_title, R.string.ic_invite,
			R.string.jifen_store};

	private int[] functionIcons = new int[]{
			R.drawable.my_intergral, R.drawable.exchange_store, R.drawable.exchange_record, R.drawable.favor,
			R.drawable.mi_yq_icon,
			R.drawable.gold_rule};

	public List<ExchangeItem> exchangeList = new ArrayList<ExchangeItem>();

	/**
	 * Source of the ticker data. getData expects it to return a JSON array of objects, each with
	 * account, time and name keys.
	 */
	public String url = "http://api.browser.example/public/api?type=eh&hnum=50";

	public AutoTextView autoText;

	/**
	 * Position in exchangeList of the next ticker entry. It wraps to 0 after the last entry.
	 */
	int exchangeIndex = 0;

	private LinearLayout exchangeLayout;

	private ScrollView scrollView;

	private FrameLayout rootView;

	private BrowserBottomBar refreshView;
	private RelativeLayout userEntryView;
	/**
	 * Brings the result of the account refresh thread in updateView back to the main thread.
	 */
	private Handler uiHandler = new Handler();

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the quick fade replaces the default exit transition.
		overridePendingTransition(R.anim.anim_alpha_enter_quick,
				R.anim.anim_alpha_exit_quick);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// With no entries the ticker stops here, because no further tick is scheduled.
					if (exchangeList == null || exchangeList.size() <= 0) {
						return;
					}
					// 提现滚动条
					autoText.next();
					// For example, with three entries the index goes 0, 1, 2 and then wraps to 0,
					// so each entry shows for two seconds in turn.
					autoText.setText(exchangeList.get(exchangeIndex).getAccount()
							+ getString(R.string.exchange) + exchangeList.get(exchangeIndex).getName());
					exchangeIndex++;
					if (exchangeIndex >= exchangeList.size()) {
						exchangeIndex = 0;
					}
					// Any queued tick is dropped before the next one is posted, so only one loop
					// runs even if message 0 is sent again.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 2000L);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending ticks stops the loop from updating views after the activity is
		// destroyed.
		handler.removeMessages(0);
		handler = null;
		if (exchangeList != null) {
			exchangeList.clear();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mefragment_layout);
		AppContext.register(this);
		initView();
		getData();
	}

	public void initView() {
		rootView = (FrameLayout) findViewById(R.id.rootview);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// A value of -1 is MATCH_PARENT, for both width and height.
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		userEntryView = (RelativeLayout) findViewById(R.id.tx);
		userEntryView.setOnClickListener(this);
		gridView = (GridViewEX) this.findViewById(R.id.function_gridView);
		gridView.setOnItemClickListener(gridItemClickListener);
		FunctionGridAdapter adapter = new FunctionGridAdapter();
		gridView.setAdapter(adapter);
		listView = (ListView) this.findViewById(R.id.listView);
		initSettingData();
		SettingAdapter settingAdapter = new SettingAdapter();
		listView.setAdapter(settingAdapter);
		listView.setOnItemClickListener(settingItemClickListener);
		totalProfitView = (TextView) findViewById(R.id.total_profit);
		yesterdayProfitView = (TextView) findViewById(R.id.yesterday_profit);
		todayProfitView = (TextView) findViewById(R.id.today_profit);
		nickNameView = (TextView) findViewById(R.id.nick_name_tv);
		iconView = (ImageView) findViewById(R.id.icon);
		autoText = (AutoTextView) findViewById(R.id.title_detail);
		exchangeLayout = (LinearLayout) findViewById(R.id.exchange_layout);
		// The bottom bar is created in code and added on top of the root frame.
		refreshView = new BrowserBottomBar(this);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1,
				getResources().getDimensionPixelSize(
						R.dimen.refresh_bottom_height));
		// 80 is the value of Gravity.BOTTOM. It pins the bar to the bottom edge, with the height
		// taken from refresh_bottom_height.
		p.gravity = 80;
		rootView.addView(refreshView.getView(), p);
		refreshView.setMode(2);
	}

	public void initData() {
		// User details are shown only when an account exists, loginInfo was loaded and the session
		// is logged in. Otherwise the default avatar and the not-logged-in hint are shown.
		if (LoginManager.getInstance(IntegralActivity.this).hasAccount()
				&& loginInfo != null
				&& LoginManager.getInstance(IntegralActivity.this).isLoggedIn()) {
			// Falls back to the account name when no nickname is set.
			if (loginInfo.getNickname() != null) {
				nickNameView.setText(loginInfo.getNickname());
			} else {
				nickNameView.setText(loginInfo.getAccount());
			}
			// Sex values 0, 1 and 2 select the default, boy and girl avatars. Any other value
			// leaves the current background in place.
			if (loginInfo.getSex() == 0) {
				iconView.setBackgroundResource(R.drawable.headicon_default);
			} else if (loginInfo.getSex() == 1) {
				iconView.setBackgroundResource(R.drawable.headico_boy);
			} else if (loginInfo.getSex() == 2) {
				iconView.setBackgroundResource(R.drawable.headico_girl);
			}
			// The today field shows the share count kept in preferences, or 0 if none was ever
			// stored.
			int shareCount = ConfigPrefs.getInt(
					AppContext.getContext(), "share_count", 0);
			todayProfitView.setText(String.valueOf(shareCount));
		} else {
			iconView.setBackgroundResource(R.drawable.headicon_default);
			nickNameView.setText(R.string.drawer_right_tip_no_login);
		}
	}

	public void initSettingData() {
		// Items are added in the order the click listener indexes them: download manager,
		// favorites, version check, feedback and settings.
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("img", R.drawable.download_icon);
		item1.put("txt", getString(R.string.download_manage));
		settingItems.add(item1);

		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("img", R.drawable.ic_usr_page_item_favorite);
		item2.put("txt", getString(R.string.left_drawer_item_favorite));
		settingItems.add(item2);

		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("img", R.drawable.ic_main_item_abaut);
		item3.put("txt", getString(R.string.current_version));
		settingItems.add(item3);

		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("img", R.drawable.mi_icon02);
		item4.put("txt", getString(R.string.sys_feedback));
		settingItems.add(item4);

		Map<String, Object> item5 = new HashMap<String, Object>();
		item5.put("img", R.drawable.ic_usr_page_item_setting);
		item5.put("txt", getString(R.string.sys_setting));
		settingItems.add(item5);
	}

	public void getData() {
		// Also sets the loginManager field that onResume dereferences, so this must run in
		// onCreate before the first onResume.
		loginManager = LoginManager.getInstance(AppContext.getContext());
		loginInfo = loginManager.getLoginInfo(AppContext.getContext());
		AQuery aquery = new AQuery(this);
		aquery.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray object, AjaxStatus status) {
				// A null array means no parsed JSON array came back, and the ticker row is hidden
				// in that case.
				if (object != null) {
					pareseJson(object);
					// Parsing appends to exchangeList. An empty list hides the row; otherwise the
					// row is shown and message 0 starts the rotation.
					if (exchangeList.size() <= 0) {
						exchangeLayout.setVisibility(View.GONE);
					} else {
						exchangeLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(0);
					}
				} else {
					exchangeLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Appends one ExchangeItem for each array element. getJSONObject or getString throws when an
	 * element is not an object or a key is missing, which ends the loop: items parsed before that
	 * element stay in the list and later ones are skipped.
	 */
	public void pareseJson(JSONArray object) {
		try {
			for (int i = 0; i < object.length(); i++) {
				JSONObject jo = object.getJSONObject(i);
				ExchangeItem item = new ExchangeItem();
				item.setAccount(jo.getString("account"));
				item.setTime(jo.getString("time"));
				item.setName(jo.getString("name"));
				exchangeList.add(item);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds one ticker entry as parsed from the JSON array. The ticker text puts the exchange
	 * string between the account and the name.
	 */
	class ExchangeItem {
		public String account;

		public String name;

		public String time;

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

	}

	/**
	 * Does nothing unless the user is logged in. Otherwise it refreshes the saved account on a
	 * background thread, then posts to uiHandler so the profit views are written on the main
	 * thread.
	 */
	public void updateView() {
		final LoginManager loginManager = LoginManager
				.getInstance(getApplicationContext());
		final LoginInfo info = loginManager.getLoginInfo(AppContext.getContext());
		if (loginManager.isLoggedIn()) {
			new Thread() {
				@Override
				public void run() {
					AccountSaver accountSaver = new AccountSaver();
					accountSaver.refreshAccount(AppContext.getContext(), info);
					uiHandler.post(new Runnable() {

						@Override
						public void run() {
							int shareCount = ConfigPrefs.getInt(
									AppContext.getContext(),
									"share_count", 0);
							if (isLoggedIn()) {
								// Bonus values are divided by 100 for display. For example, a
								// bonus of 1234 shows as 12.34 and a bonus of 1200 shows as 12.0.
								totalProfitView.setText(String.valueOf(info
										.getBonus() / 100f));
								yesterdayProfitView.setText(String.valueOf(info
										.getYesterdaybonus() / 100f));
								todayProfitView.setText(String
										.valueOf(shareCount));
							} else {
								totalProfitView.setText("0.00");
								yesterdayProfitView.setText("0.00");
								todayProfitView.setText("0.00");
							}
							todayProfitView.setText(String.valueOf(shareCount));
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Checks the current time against the stored share day through DateUtils2. On a new day it
	 * sets share_count to 0 and stores today, formatted as yyMMdd, under is_the_same_day_share.
	 */
	private void resetShareCountIfNewDay() {
		if (!DateUtils2.isSameDay(AppContext.getContext(), System.currentTimeMillis())) {
			ConfigPrefs.putInt(AppContext.getContext(), "share_count", 0);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd");
			String today = simpleDateFormat.format(new Date(System
					.currentTimeMillis()));
			ConfigPrefs.putString(AppContext.getContext(), "is_the_same_day_share",
					today);
		}
	}

	/**
	 * True only when an account exists and the session is logged in.
	 */
	private boolean isLoggedIn() {
		return LoginManager.getInstance(AppContext.getContext()).hasAccount()
				&& LoginManager.getInstance(AppContext.getContext()).isLoggedIn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tx:
				// Logged-in users go to the user center with type 1, and everyone else goes to the
				// login screen. Both use request code 1.
				if (LoginManager.getInstance(IntegralActivity.this).hasAccount()
						&& LoginManager.getInstance(IntegralActivity.this).isLoggedIn()) {
					Intent intent = new Intent(this, UserCenterActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

				} else {
					Intent mIntent = new Intent(this, LoginActivity.class);
					startActivityForResult(mIntent, 1);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loginInfo is read again each time so that changes made on the login or user center
		// screens show on return.
		loginInfo = loginManager.getLoginInfo(AppContext.getContext());
		loading = false;
		initData();
		// With an account, autoLogin handles the session. updateView runs only in the other
		// branch, where its own logged-in check applies.
		if (loginManager.hasAccount()) {
			AccountSaver accountSaver = new AccountSaver();
			accountSaver.autoLogin(AppContext.getContext(), loginInfo, null, IntegralActivity.this);
		} else {
			updateView();
		}
	}

	/**
	 * Binds functionTitles and functionIcons by position into recycled grid cells. getItem returns
	 * null, so callers work from the position.
	 */
	private class FunctionGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return functionTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the cell and looks up its child views once. Recycled cells reuse the
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = View.inflate(IntegralActivity.this,
						R.layout.profit_function_grid_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.text = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(functionTitles[position]);
			holder.icon.setBackgroundResource(functionIcons[position]);
			return convertView;
		}
	}

	AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
								long l) {

			// Every entry except STORE needs a logged-in session. For the others, a logged-out
			// user is sent to login with request code 1 and shown a toast.
			if (!LoginManager.getInstance(AppContext.getContext()).isLoggedIn() && i != STORE) {
				Intent mIntent = new Intent(IntegralActivity.this,
						LoginActivity.class);
				startActivityForResult(mIntent, 1);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				ToastUtils.showToast(IntegralActivity.this,
						getString(R.string.please_login_first));
				return;
			}

			if (i == JX) {
				Intent intent = new Intent(IntegralActivity.this,
						com.oa.eastfirst.message.IntegralActivity.class);
				intent.putExtra("url", ShareConstants.POINT_URL);
				startActivity(intent);
			} else if (i == JIFEN) {
				// Needs a network connection. Without one, a toast shows and nothing starts.
				if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
					CustomToast.showToast(IntegralActivity.this,
							getString(R.string.no_internet), 0);
					return;
				}
				if (!loading) {
					loading = true;
					// IntegralLauncher.open runs off the main thread, and loading stays true until
					// the next onResume.
					new Thread() {
						@Override
						public void run() {
							IntegralLauncher launcher = new IntegralLauncher(
									IntegralActivity.this);
							launcher.open();
						}
					}.start();
				}
			} else if (i == EXCHANGE_HISROTY) {
				if (!NetworkUtils.isNetworkAvailable(IntegralActivity.this)) {
					CustomToast.showToast(IntegralActivity.this,
							getString(R.string.no_internet), 0);
					return;
				}
				// Also requires a stored account, whose accid is appended to the history address.
				if (!LoginManager.getInstance(AppContext.getContext()).hasAccount()) {
					Intent mIntent = new Intent(IntegralActivity.this,
							LoginActivity.class);
					startActivityForResult(mIntent, 1);
					ToastUtils.showToast(IntegralActivity.this,
							getString(R.string.please_login_first));
					return;
				} else {
					Intent intent = new Intent(IntegralActivity.this,
							IntegralExchangeDetailActivity.class);
					intent.putExtra("url",
							"http://api.browser.example/history2/index/accid/"
									+ LoginManager.getInstance(AppContext.getContext())
									.getLoginInfo(IntegralActivity.this)
									.getAccid());
					startActivity(intent);
				}
			} else if (i == COLLECT) {
				AnalyticsUtils.onEvent("8", null);
				startActivity(new Intent(IntegralActivity.this,
						FavoritesActivity.class));
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else if (i == INVIT) {
				MainUserPage.shareToFriend(IntegralActivity.this);
			} else if (i == STORE) {
				// STORE can be opened while logged out, but it still needs a network connection.
				if (!NetworkUtils
						.isNetworkAvailable(AppContext.getContext())) {
					ToastUtils.showToast(IntegralActivity.this,
							getString(R.string.no_internet));
					return;
				}
				startActivity(new Intent(IntegralActivity.this,
						IntegralRuleActivity.class));
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		}
	};

	AdapterView.OnItemClickListener settingItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
								long l) {
			// These indices follow the order of settingItems as built in initSettingData.
			if (i == 0) {// 下载管理
				FileUtils.openDownloadManager(IntegralActivity.this);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else if (i == 1) {// 我的收藏
				startActivity(new Intent(IntegralActivity.this,
						FavoritesActivity.class));
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else if (i == 2) {// 检测更新
				MainActivity.requNewVerson(IntegralActivity.this, true);
			} else if (i == 3) {// 意见反馈
				startActivity(new Intent(IntegralActivity.this,
						FeedbackActivity.class));
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else if (i == 4) {// 系统设置
				// The settings screen is started with request code 10.
				startActivityForResult(new Intent(IntegralActivity.this,
						SettingActivity.class), 10);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}
	};

	/**
	 * Renders each settingItems row with the item icon on the left and an arrow on the right.
	 * getItemId returns 0 for every row.
	 */
	class SettingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return settingItems.size();
		}

		@Override
		public Object getItem(int position) {
			return settingItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			Map<String, Object> itemMap = settingItems.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(IntegralActivity.this,
						R.layout.setting_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.text = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.text.setText(itemMap.get("txt").toString());
			// The "img" value is an Integer resource id, which is converted back to an int through
			// its string form.
			viewHolder.text.setCompoundDrawables(getScaledDrawable(TimeUtil
							.toInt(itemMap.get("img")
											.toString())), null,
					getScaledDrawable(R.drawable.go_quick1), null);

			return convertView;
		}

		/**
		 * setCompoundDrawables draws with each drawable's own bounds, so the bounds are set here
		 * to a square of section_height pixels. Without them the icons would have no size.
		 */
		private Drawable getScaledDrawable(int resId) {
			Drawable icon = getResources().getDrawable(resId);
			int size = getResources().getDimensionPixelSize(
					R.dimen.section_height);
			icon.setBounds(0, 0, size, size);
			return icon;
		}
	}

	/**
	 * Caches a cell's text and image views so that recycled cells skip the view lookups.
	 */
	class ViewHolder {
		public TextView text;

		public ImageView icon;
	}

}
