/*
 * Shows a grid of site shortcuts, each a WebsiteInfo, and turns a tap into a broadcast carrying
 * that site's URL. The list comes from setWebsites, which takes effect only on its first call, and
 * from Observer updates. update posts each notification to the handler; addSaved converts saved
 * URL records through toWebsiteInfo, appends them and messages the handler to redraw. Items added
 * that way are marked as home page icons, and only those offer a delete dialog on long press,
 * which removes them from the list. The adapter reads the websites field on every call, so
 * changing that list and then notifying is how the grid changes.
 */
package com.oa.eastfirst.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.database.SaveUrlStore;
import com.oa.eastfirst.domain.SaveUrlBO;
import com.oa.eastfirst.domain.WebsiteInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class QuickNavigationView implements AdapterView.OnItemLongClickListener,Observer{
	
	/**
	 * Fixed shortcut URLs with preset query strings, collected in defaultUrls.
	 */
	public static final String HAO_URL = "http://hao.uc.cn/?uc_param_str=dnfrpfbivecpbtntla&dn=5587523544-90722674&fr=android&pf=145&bi=34846&ve=10.7.8.673&cp=isp:%E7%94%B5%E4%BF%A1;prov:%E4%B8%8A%E6%B5%B7;city:%E4%B8%8A%E6%B5%B7;na:%E4%B8%AD%E5%9B%BD;cc:CN;ac:&bt=UM&nt=2&la=zh-CN&ch=webapp";
	public static final String PP_URL = "http://m.pp.cn/home.html?&ch_src=pp&uc_param_str=dnfrpfbivesscpmibtbmntnisieigd&dn=5587523544-90722674&fr=android&pf=145&bi=34846&ve=10.7.8.673&ss=360x640&cp=isp:%E7%94%B5%E4%BF%A1;prov:%E4%B8%8A%E6%B5%B7;city:%E4%B8%8A%E6%B5%B7;na:%E4%B8%AD%E5%9B%BD;cc:CN;ac:&mi=MI%203&bt=UM&bm=P3W&nt=2&ni=bTkwBO50PkiF65ud88qaSTS%2BKRu888mCNg6%2FlVK9et1bMQ%3D%3D&si=&ei=bTkwBM%2B1CeatKUN7j3FKPfM8hlxzeKb6Mg%3D%3D&gd=bTkwBN1IW4Di2K2CgbKDz9BHCuI2LnFqSf6le24mm6cHWjm7wcZ1Z8mCnsVFBhnbvGL3J%2FgW";
	public static final String NINE_GAME_URL = "http://a.9game.cn/?ch=uc_93&text=txt_ucbrowser_wddhaz_po-1_other-1&uc_param_str=dnfrpfbivemiligijbnteisisspinwcunicp&dn=5587523544-90722674&fr=android&pf=145&bi=34846&ve=10.7.8.673&mi=MI%203&li=bTkwBOFCzJ7Kwls54fZQpIodB%2B8DAnphG5lVzGnDxR2U&gi=bTkwBP7UoAyoX3hL324jBhVz7IaS665ZuGyB2FyaSQvTwUU%3D&jb=0&nt=2&ei=bTkwBM%2B1CeatKUN7j3FKPfM8hlxzeKb6Mg%3D%3D&si=&ss=360x640&pi=1080x1920&nw=WIFI&cu=armv7&ni=bTkwBO50PkiF65ud88qaSTS%2BKRu888mCNg6%2FlVK9et1bMQ%3D%3D&cp=isp:%E7%94%B5%E4%BF%A1;prov:%E4%B8%8A%E6%B5%B7;city:%E4%B8%8A%E6%B5%B7;na:%E4%B8%AD%E5%9B%BD;cc:CN;ac:";
	public static final String NEWS_URL = "http://news.uc.cn/xinwen/info/mobile.html?uc_param_str=cpdnbifrpfvessnt";
	public static final String TAOBAO_URL = "http://ai.m.taobao.com/vip/?pid=YOUR_TAOBAO_PID";
	public static final String PP_HOME_URL = "http://m.pp.cn/home.html?&ch_src=pp&uc_param_str=dnfrpfbivesscpmibtbmntnisieigd";
	public static final String QPB_URL="https://qpb.uc.cn/?uc_param_str=nidnvessbifrpfcpcheiwintnw&ni=bTkwBO50PkiF65ud88qaSTS%2BKRu888mCNg6%2FlVK9et1bMQ%3D%3D&dn=5587523544-90722674&ve=10.7.8.673&ss=360x640&bi=34846&fr=android&pf=145&cp=isp:%E7%94%B5%E4%BF%A1;prov:%E4%B8%8A%E6%B5%B7;city:%E4%B8%8A%E6%B5%B7;na:%E4%B8%AD%E5%9B%BD;cc:CN;ac:&ch=partner@channel02&ei=bTkwBM%2B1CeatKUN7j3FKPfM8hlxzeKb6Mg%3D%3D&wi=bTkwBMFC6C63gGSrgA%3D%3D&nt=2&nw=WIFI&utm_source=webapp_temp&utm_medium=site&utm_campaign=bangqiang";
	public static final String XS_URL = "http://xs.sm.cn/?uc_param_str=dnfrpfbivelasscpntnw&dn=5587523544-90722674&fr=android&pf=145&bi=34846&ve=10.7.8.673&la=zh-CN&ss=360x640&cp=isp:%E7%94%B5%E4%BF%A1;prov:%E4%B8%8A%E6%B5%B7;city:%E4%B8%8A%E6%B5%B7;na:%E4%B8%AD%E5%9B%BD;cc:CN;ac:&nt=2&nw=WIFI";
	public static final String TV_URL = "http://tv.uc.cn/index.html?ch=ucappcenter_an&uc_param_str=frpfbivesvlabtbmntnieisidnpvsscppr&fr=android&pf=145&bi=34846&ve=10.7.8.673&sv=ucrelease2&la=zh-CN&bt=UM&bm=P3W&nt=2&ni=bTkwBO50PkiF65ud88qaSTS%2BKRu888mCNg6%2FlVK9et1bMQ%3D%3D&ei=bTkwBM%2B1CeatKUN7j3FKPfM8hlxzeKb6Mg%3D%3D&si=&dn=5587523544-90722674&pv=3.1&ss=360x640&cp=isp:%E7%94%B5%E4%BF%A1;prov:%E4%B8%8A%E6%B5%B7;city:%E4%B8%8A%E6%B5%B7;na:%E4%B8%AD%E5%9B%BD;cc:CN;ac:&pr=UCMobile";
	public static final String QIQU_URL = "http://qiqu.uc.cn/?uc_param_str=frpfvedncpssntnwbi&fr=android&pf=145&ve=10.7.8.673&dn=5587523544-90722674&cp=isp:%E7%94%B5%E4%BF%A1;prov:%E4%B8%8A%E6%B5%B7;city:%E4%B8%8A%E6%B5%B7;na:%E4%B8%AD%E5%9B%BD;cc:CN;ac:&ss=360x640&nt=2&nw=WIFI&bi=34846&ch=wyyy_an_new";
	public static final String SA_URL = "http://m.sa.sm.cn/?uc_param_str=dnntnwvepffrgibijbprsv&from=ucjgg";
	public static final String VIP_URL = "http://m.vip.com/?f=mucmz";
	private Context context;
	private View rootView;
	private GridView gridView;
	private QuickNavAdapter adapter;
	/**
	 * Read directly by the adapter on every call; any change must be followed by
	 * notifyDataSetChanged so getCount and getView stay in step with the list.
	 */
	public List<WebsiteInfo> websites = new ArrayList<WebsiteInfo>();

	String[] defaultUrls = { 
			HAO_URL,
			PP_URL,
			NINE_GAME_URL,
			NEWS_URL,
			TAOBAO_URL,
			PP_HOME_URL,
			QPB_URL,
			XS_URL,
			TV_URL,
			QIQU_URL,
			SA_URL,
			VIP_URL };

	public QuickNavigationView(Context context) {
		this.context = context;
		this.rootView = LayoutInflater.from(context).inflate(R.layout.quick_navigation_layout, null);
		gridView = (GridView) rootView.findViewById(R.id.quick_navigation_gridView);
		adapter = new QuickNavAdapter();
		gridView.setAdapter(adapter);
		// A tap sends a broadcast with action com.dftt.addwebview and the item's url extra. This
		// view opens nothing itself; whatever handles that action acts on the url.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent("com.dftt.addwebview");
				intent.putExtra("url", websites.get(position).getUrl());
				context.sendBroadcast(intent);
			}
			
		});
		
		/**
		 * 设置了长按事件
		 * */
		gridView.setOnItemLongClickListener(this);
		// Returning false leaves every touch to the grid's own handling, so scrolling and clicks
		// behave as usual.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	public View getView2(){
		return rootView;
	}
	
	/**
	 * Starts true and is cleared by the first setWebsites call. Later calls are ignored, and the
	 * list then changes only through addSaved and removeWebsite.
	 */
	boolean loaded = true;
	public void setWebsites(List<WebsiteInfo> list) {
		if (loaded) {
			loaded = false;
			
			// Adopts the caller's list object itself, so addSaved and removeWebsite later add to
			// and remove from that list; it must therefore be mutable.
			this.websites = list;
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void refresh(){
		adapter.notifyDataSetChanged();
	}
	
	public void setWhiteBackground(){
		gridView.setBackgroundColor(android.graphics.Color.WHITE);
	}
	
	public void setTransparentBackground(){
		gridView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}
	
	public void setDarkBackground(){
		gridView.setBackgroundColor(0xff222222);
	}
	
	/**
	 * Built without a Looper argument, so it runs on the thread that created this view. Any
	 * message, whatever its what value, only redraws the grid.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * Keeps a row's two child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
	}
	
	public class QuickNavAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return websites.size();
		}

		@Override
		public Object getItem(int position) {
			return websites.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every position reports id 0; the click and long-click listeners use position, not
			// id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WebsiteInfo info = websites.get(position);
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given; otherwise the holder stored
			// in its tag is reused. Every property below must therefore be set on both paths.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.quick_navigation_item,
						null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Icon priority is bitmap first, then the resource only when there is no image URL.
			// With an image URL but no bitmap, the icon is loaded from that URL.
			if (info.getImageBitmap()!=null) {
				holder.icon.setImageBitmap(info.getImageBitmap());
			} else {
				if (TextUtils.isEmpty(info.getImageUrl())) {
					holder.icon.setImageResource(info.getImageRes());
				} else {
					holder.icon.setImageURI(Uri.parse(info.getImageUrl()));
				}
			}
			holder.title.setText(info.getTitle());			
			
			
			// Theme mode wins over night mode when both flags are set. Night mode dims icons to
			// 80% and grays titles, and the other two cases use full alpha. Each branch sets both
			// alpha and color because a recycled row keeps whatever values it had before.
			if (BaseApplication.isThemeMode) {
				ViewHelper.setAlpha(holder.icon, 1f);
				holder.title.setTextColor(Color.WHITE);
			} else if(BaseApplication.isNightMode){
				ViewHelper.setAlpha(holder.icon, 0.8f);
				holder.title.setTextColor(0xff666666);
			} else {
				ViewHelper.setAlpha(holder.icon, 1f);
				holder.title.setTextColor(Color.BLACK);
			}
			return convertView;
		}

	}
	
	
	/**
	 * data is handed to addSaved unchanged; when it is non-null it must be a HashMap<String,
	 * Object>, or the cast there throws.
	 */
	@Override
	public void update(Observable observable, final Object data) {
		// Stores notify on their worker thread: the list and the grid change on this view's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				addSaved(data);
			}
		});
	}

	/**
	 * A map with KEY_SAVE_URL adds one SaveUrlBO; otherwise a map with KEY_LIST adds each record
	 * of a list. When both keys are present only the single record is taken. Null data, null
	 * values and an empty list add nothing and send no redraw.
	 */
	private void addSaved(Object data) {
		if (data != null) {
			HashMap<String, Object> info = (HashMap<String, Object>) data;
			if (info.containsKey(SaveUrlStore.KEY_SAVE_URL)) {
				Object object = info.get(SaveUrlStore.KEY_SAVE_URL);
				if (object!=null) {
					
					SaveUrlBO saveUrlBO = (SaveUrlBO) object;
					
					WebsiteInfo webInfo = toWebsiteInfo(saveUrlBO);
					// Marking the item as a home page icon is what lets onItemLongClick offer to
					// delete it.
					webInfo.setIsHomePageIcon(true);
					if (webInfo!=null) {
						websites.add(webInfo);
						// addSaved already runs on the handler's thread, so this message queues
						// the redraw after the current task finishes.
						handler.sendEmptyMessage(0);
					}
				}
				
			} else if (info.containsKey(SaveUrlStore.KEY_LIST)){
				Object object = info.get(SaveUrlStore.KEY_LIST);
				if (object != null) {
					List<SaveUrlBO> list = (List<SaveUrlBO>) object;
					if (list!= null && list.size()> 0) {
						WebsiteInfo webInfo;
						for (int i = 0; i < list.size(); i++) {
							webInfo = toWebsiteInfo(list.get(i));
							webInfo.setIsHomePageIcon(true);
							if (webInfo!=null) {
								websites.add(webInfo);
							}
						}
						// Sends one redraw after the whole batch rather than one per record.
						handler.sendEmptyMessage(0);
					}
				}
			}
		}
	}
	
	private WebsiteInfo toWebsiteInfo(SaveUrlBO bo) {
		WebsiteInfo info = null;
		if (bo != null) {
			info = new WebsiteInfo();
			info.setTitle(bo.getTitle());
			info.setUrl(bo.getUrl());
			String host = Uri.parse(bo.getUrl()).getHost();
			String siteName = (host != null ? host : bo.getUrl()).replace(".", "_").replace("/", "_").replace(":", "_");
			String defaultIconPath = "file://" + AppConstants.ICON_CACHE_DIR
					+ "/" + siteName + ".png";
			String iconPath = AppConstants.ICON_CACHE_DIR + "/"
					+ siteName + ".png";
			File file = new File(iconPath);
			info.setImageUrl(file.exists() ? "file://" + iconPath
					: defaultIconPath);
		}
		return info;
	}
	
	
	/**
	 * Builds a new dialog on each call. Confirming removes the item and then dismisses; cancelling
	 * only dismisses.
	 */
	public void showDeleteDialog(final WebsiteInfo info) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_delete_history_item_layout, null);
		TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
		TextView sureButton = (TextView) view.findViewById(R.id.sure);
		TextView contentText = (TextView) view.findViewById(R.id.content_text);
		contentText.setText(context.getResources().getString(R.string.delete_home_page_icon_dialog_content));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		sureButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				removeWebsite(info);
				dialog.dismiss();
			};
		});
		if (!dialog.isShowing())
			dialog.show();
	}
	
	/**
	 * List.remove drops the first element equal to info, and an item without a URL is kept.
	 * Notifying directly is enough because this runs from a dialog click on the UI thread.
	 */
	protected void removeWebsite(WebsiteInfo info) {
		if (info!=null&&info.getUrl()!=null) {
			websites.remove(info);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Always returns true to consume the long press; items not marked as home page icons get
		// no dialog.
		if(websites!=null)
		{
			WebsiteInfo info = websites.get(position);
			if( info.isHomePageIcon() )
				showDeleteDialog(info);
		}
		return true;
	}
}
