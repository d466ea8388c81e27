/*
 * Backs a search-result ListView: news items from a NewsSearchInfo are shown as single-image or
 * three-image rows, followed by one trailing row that shows loading, "no more data" or a retry
 * prompt. When listType is 1, position 0 is shown as a subscribe header instead. Binding the
 * trailing row while hasMore is true calls LoadMoreListener.onLoadMore, and a loaded page comes
 * back through appendNews, which adds it, sets hasMore or loadFailed and refreshes the list. A
 * page of 20 or more items is taken to mean another page may follow. The header's button records
 * topics in shared preferences and rewrites the channel tables through TitleRepository, while
 * tapping a news row opens NewsDetailActivity with a copy of that item.
 */
package com.oa.eastfirst.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.NewsDetailActivity;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.songheng.framework.util.AppInfoUtils;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.common.StatisticsUtils;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.database.ChannelDatabaseHelper;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.TitleInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.manager.TitleRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索适配器
 */
public class NewsSearchAdapter extends BaseAdapter {
	/**
	 * True when the last page held 20 or more items; while it is true, binding the trailing row
	 * asks the listener for another page.
	 */
	boolean hasMore = false;
	/**
	 * Set when appendNews gets a null or empty page, which makes the trailing row a retry prompt;
	 * only a non-empty appendNews clears it.
	 */
	boolean loadFailed = false;
	/**
	 * Nothing in this class clears this flag after an accepted click, so every later click on the
	 * header returns at once.
	 */
	boolean subscribing = false;//是否已点击订阅
	
	//item类型为加载更多
	static final int VIEW_TYPE_LOAD_MORE = 0;
	//item类型为单图
	static final int VIEW_TYPE_TOP_NEWS = 1;
	//item类型为三图
	static final int VIEW_TYPE_TOP_NEWS_THREE = 2;
	//item类型为订阅头部条
	static final int VIEW_TYPE_SUBSCRIBE_HEAD = 3;
	
	NewsSearchInfo searchInfo;
	/**
	 * Holds the list returned by searchInfo.getNewsList(), and appendNews adds into it; it stays
	 * null when the constructor got no searchInfo, which makes getCount return 0.
	 */
	List<TopNewsInfo> newsList;
	List<String> splitWords;//分词
	LoadMoreListener loadMoreListener;
	Activity activity;
	/**
	 * A value of 1 turns position 0 into the subscribe header, which takes its topic from newsList
	 * item 0; getItemViewType and getViewTypeCount both test this value.
	 */
	int listType;//列表类型（区分频道跟新闻）
	private TitleRepository channelManager;
	private ArrayList<TitleInfo> subscribedChannels;//已订阅频道
	private ArrayList<TitleInfo> otherChannels;//其他频道
	private LoginManager dataHelper;
	private ChannelDatabaseHelper databaseHelper;
	/**
	 * Builds the value written back to the "subscribe_channel" preference, made of "|topic|"
	 * segments.
	 */
	private StringBuffer subscribeRecord = new StringBuffer();;
	
	/**
	 * 搜索新闻适配器构造函数
	 * @param activity
	 * @param searchInfo 
	 * @param type 列表类型
	 */
	public NewsSearchAdapter(Context activity, NewsSearchInfo searchInfo, int type) {
		// The cast needs an Activity, because later code uses it for startActivity, window metrics
		// and toasts.
		this.activity = (Activity) activity;
		listType = type;
		if(searchInfo != null) {
			this.searchInfo = searchInfo;
			newsList = searchInfo.getNewsList();
			// A first page of exactly 20 items sets hasMore; with 19 items the trailing row shows
			// "no more data" from the start.
			if(newsList.size() >= 20)
				hasMore = true;
			splitWords = searchInfo.getSplitWordList();
		}
	}
	
	/**
	 * 拼接数据
	 */
	public void appendNews(List<TopNewsInfo> list) {
		// An empty page counts as a failure, and hasMore is left unchanged, so the trailing row
		// offers a retry.
		if(list==null || list.size()==0) {
			loadFailed = true;
			notifyDataSetChanged();
			return;
		}
		loadFailed = false;
		if(list.size() >= 20)
			hasMore = true;
		else
			hasMore= false;
		// newsList is non-null only when the constructor received a searchInfo.
		newsList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * 设置加载更多监听器
	 */
	public void setLoadMoreListener(LoadMoreListener l) {
		loadMoreListener = l;
	}
	
	/**
	 * 重写方法，得到当前item类型
	 */
	public int getItemViewType(int position) {
		int viewType;
		// The trailing row is tested first. Example: 5 items give a count of 6, so position 5 is
		// the load-more row and positions 0 to 4 map to items, with position 0 as the header when
		// listType is 1.
		if(getCount() - 1 == position) {
			// 位置为最后一个
			viewType = VIEW_TYPE_LOAD_MORE;
		}else {
			if(listType==1 && position==0)
				//频道第一个是订阅栏
				viewType=VIEW_TYPE_SUBSCRIBE_HEAD;
			else{
				//如果新闻为三图或者一图新闻
				if(newsList.get(position).getMiniimg().size() < 3)
				viewType = VIEW_TYPE_TOP_NEWS;
			else 
				viewType = VIEW_TYPE_TOP_NEWS_THREE;
			}
		}
		
		return viewType;
	}
	
	/**
	 * 重写方法，item的类型增加一种为加载更多
	 */
	@Override
	public int getViewTypeCount() {
		// ListView needs every value from getItemViewType to be below this count; with listType 0
		// the header type 3 never occurs.
		if(listType==0)
			return 3;
		else
			return 4;//频道比新闻多一种类型:加载更多、单图、三图、订阅
	}

	@Override
	public int getCount() {
		if (null == newsList) {
			return 0;
		} else {
			if (newsList.size() > 0) {
				// The extra row is the trailing load-more row; an empty list shows no rows at all,
				// not even that one.
				return newsList.size() + 1;
			}
			Log.e("tag", "dataSize====>" + newsList.size());
			return newsList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// The trailing row's position equals newsList.size(), so asking for it returns null.
		if (position >= 0 && position < newsList.size())
			return newsList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int viewType = getItemViewType(position);
		if (VIEW_TYPE_LOAD_MORE == viewType) {//如果item类型为加载更多
			LoadMoreHolder holder;
			// A recycled view already carries its holder in its tag, and recycling only hands back
			// views of the same type.
			if (convertView == null) {
				convertView = AppContext.inflate(R.layout.load_more);
				holder = new LoadMoreHolder();
				holder.container = convertView.findViewById(R.id.ll_load_more);
				holder.errorText = (TextView) 
							convertView.findViewById(R.id.load_more_error_tv);
				convertView.setTag(holder);
			} 
			holder = (LoadMoreHolder) convertView.getTag();//得到加载更多item
			convertView.setBackgroundResource(R.color.bg_news_day);//背景颜色资源
			// A failure takes priority over hasMore; the row is made clickable so that a tap
			// retries.
			if(loadFailed == true) {//数据加载失败
				holder.container.setVisibility(View.GONE);
				holder.errorText.setVisibility(View.VISIBLE);
				holder.errorText.setText("数据加载失败");
				convertView.setClickable(true);
				convertView.setEnabled(true);
				convertView.setOnClickListener(new RetryClickListener(holder));
				return convertView;
			}
			
			if(hasMore) {//有更多数据可加载
				holder.container.setVisibility(View.VISIBLE);
				holder.errorText.setVisibility(View.GONE);
				// Loading starts on binding, so each rebind of this row while hasMore is true
				// calls onLoadMore again, possibly before appendNews arrives. setLoadMoreListener
				// must have been called by then.
				loadMoreListener.onLoadMore();
			} else {//没有更多数据了
				holder.container.setVisibility(View.GONE);
				holder.errorText.setVisibility(View.VISIBLE);
				holder.errorText.setText("没有更多数据");
			}
			// Disabled so that tapping the loading or end row does nothing, even if the view still
			// holds a retry listener from an earlier failure.
			convertView.setClickable(false);
			convertView.setEnabled(false);
			view = convertView;
		} else {
			// For the header this is newsList item 0.
			final TopNewsInfo news = (TopNewsInfo) getItem(position);//当前新闻信息对象

			//如果是订阅头部条
			if(viewType == VIEW_TYPE_SUBSCRIBE_HEAD) {
				// The header is inflated anew on each bind and never uses convertView.
				convertView = AppContext.inflate(R.layout.item_subscribe_head);
				final View subscribeHead = (View) convertView
						.findViewById(R.id.rl_subscribe_head);
				TextView title=(TextView) convertView.findViewById(R.id.txt_title);
				final TextView subscribeButton=(TextView) convertView.findViewById(R.id.btn_subscribe);
				title.setText(news.getTopic());//搜索的新闻标题
				//根据用户搜索频道，得到订阅记录
				final String subscribedText = ConfigPrefs.getString(AppContext.getContext(), "subscribe_channel", null);
				final String topic = news.getTopic();
				if (BaseApplication.isNightMode) {
					ViewHelper.setAlpha(subscribeHead, 0.7f);
				} else {
					ViewHelper.setAlpha(subscribeHead, 1.0f);
				}
				// The header's date comes from the item at index 1, the first news row after the
				// header, when there is one, and its ts must parse as a long.
				TopNewsInfo firstNews = (TopNewsInfo) getItem(1);
				String time = "";
				if (firstNews != null) {
					long ts = Long.parseLong(firstNews.getTs());//时间戳
					time = AppContext.formatTimestamp(ts);//时间的格式
				}
				//如果总新闻条数小于20(即不足一页)或者三天前的新闻就无订阅按钮
				if(getCount()-1<20||("三天前").equals(time)){
					subscribeButton.setVisibility(View.GONE);//隐藏订阅按钮
				}
				if(!TextUtils.isEmpty(subscribedText) &&subscribedText.contains(topic)){
					subscribeButton.setText("已订");//修改订阅按钮显示文字
				}
				subscribeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(subscribing)
							return;
						// The count defaults to 1, so the first accepted subscription stores 2,
						// and clicks are refused once the stored value passes 50.
						int subscribeCount = ConfigPrefs.getInt(AppContext.getContext(),
								"subscribe_channel_count", 1); // 读取订阅历史频道数
						if (subscribeCount > 50) {
							//订阅数量已超标  提示不能订阅
							ToastUtils.showToast(activity, R.string.not_dingyue);
							return;
						}
						// The flag is set before the topic check, so a click on an already stored
						// topic also blocks later clicks.
						subscribing = true;
						//订阅记录中不包含搜索的频道
		                    if (TextUtils.isEmpty(subscribedText)||!subscribedText.contains(topic)) {
		                    	// subscribedText was read when the row was bound, and each topic
		                    	// is appended as "|topic|". When nothing was stored, the text is
		                    	// null and nothing is written ahead of the first entry.
		                    	subscribeRecord.append(subscribedText == null ? "" : subscribedText).append("|"+topic+"|");//拼接搜索频道
								// The channel tables are rewritten before the preferences are
								// saved.
								subscribeChannel(news.getTopic());//添加到频道
								subscribeButton.setText(R.string.already_dingyue);
								subscribeCount++;
								ConfigPrefs.putInt(AppContext.getContext(), "subscribe_channel_count", subscribeCount);
								ConfigPrefs.putString(AppContext.getContext(), "subscribe_channel",subscribeRecord.toString());
								//订阅成功提示
								ToastUtils.showToast(activity, R.string.success_dingyue);
		                    }
					}
				});
				
			}

			// For the header, view is the new header and neither branch below matches; for news
			// rows it is the recycled view or null.
			view = convertView;
			
		if (viewType == VIEW_TYPE_TOP_NEWS) {//如果item是一图新闻
			final SingleImageHolder holder;
				if (view == null) {
					view = AppContext.inflate(R.layout.layout_topnews_item);
					holder = new SingleImageHolder();
					
					holder.container = view;
					holder.topicText = (TextView) view.findViewById(R.id.tv_topic);
					holder.sourceText = (TextView) view.findViewById(R.id.tv_source);
					holder.timeText = (TextView) view.findViewById(R.id.tv_time);
					holder.image = (ImageView) view.findViewById(R.id.iv);
					view.setTag(holder);
				} else {
					holder = (SingleImageHolder) view.getTag();
				}
				// 如果为夜间模式则改变相应字体颜色
				// 否则为日间模式
				if (BaseApplication.isNightMode) {
					holder.container.setBackgroundResource(R.drawable.night_listview_item_backgroud);
					holder.sourceText.setTextColor(activity.getResources().getColor(R.color.night_source));
					holder.timeText.setTextColor(activity.getResources().getColor(R.color.night_source));
					holder.topicText.setTextColor(activity.getResources().getColor(R.color.night_tv_topic));
				} else {
					holder.container.setBackgroundResource(R.drawable.listview_item_backgroud);
					holder.sourceText.setTextColor(activity.getResources().getColor(R.color.day_source));
					holder.timeText.setTextColor(activity.getResources().getColor(R.color.day_source));
					holder.topicText.setTextColor(Color.BLACK);
				}
				// Font size preference, 16 by default, passed to setTextSize(float), which uses sp
				// units.
				int textSize = ConfigPrefs.getInt(AppContext.getContext(), "text_size", 16);//字体大小
				holder.topicText.setTextSize(textSize);
				// Html.fromHtml turns the font tags into coloured spans, and any markup already in
				// the title is parsed as well.
				holder.topicText.setText(Html.fromHtml(highlightKeywords(news.getTopic(), splitWords)));//给新闻标题加标签，来进行关键字改变颜色操作
				holder.sourceText.setText(news.getSource());//新闻来源
				TextView timeText = holder.timeText;
				timeText.setText(news.getDate());//新闻时间
				timeText.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
				if (BaseApplication.isNightMode) {
					timeText.setTextColor(activity.getResources().getColor(R.color.night_source));
				} else {
					timeText.setTextColor(activity.getResources().getColor(R.color.day_source));
				}
				
				if (!news.getMiniimg().isEmpty()) {
				String url = news.getMiniimg().get(0).getSrc();
				// 通过tag记录图片地址, 地址未变时不重复加载
				if (!url.equals(holder.image.getTag(R.id.iv))) {
					holder.image.setTag(R.id.iv, url);
					if (BaseApplication.isNightMode) {
						// Images are dimmed to 0.7 alpha in night mode.
						ViewHelper.setAlpha(holder.image, 0.7f);
						ImageLoader.display(activity, url,holder.image);

					} else {
						ViewHelper.setAlpha(holder.image, 1.0f);
						ImageLoader.display(activity, url,holder.image);
					}
				}

				}
				view.setVisibility(View.VISIBLE);
				// A new listener is made on each bind and keeps the position; getItem reads the
				// item back at click time.
				view.setOnClickListener(new DetailClickListener(position));//设置点击新闻进入新闻详情
			} else if (viewType == VIEW_TYPE_TOP_NEWS_THREE) {//如果item是三图新闻
				final ThreeImageHolder holder;
				if (view == null) {
					view = AppContext.inflate(R.layout.layout_topnews3_item);
					holder = new ThreeImageHolder();
					holder.container = (LinearLayout) view.findViewById(R.id.ll_item);
					holder.topicText = (TextView) view.findViewById(R.id.tv_topic);
					holder.sourceText = (TextView) view.findViewById(R.id.tv_source);
					holder.timeText = (TextView) view.findViewById(R.id.tv_time);
					holder.image1 = (ImageView) view.findViewById(R.id.iv1);
					holder.image2 = (ImageView) view.findViewById(R.id.iv2);
					holder.image3 = (ImageView) view.findViewById(R.id.iv3);

					DisplayMetrics dm = activity.getResources().getDisplayMetrics();//屏幕信息
					float density = dm.density;// 密度
					int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
					int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();//屏幕高度
					ViewGroup.LayoutParams p = holder.image1.getLayoutParams();
					// Each of the three images gets one third of the screen width minus 42dp in
					// width and one quarter of it in height. Example: 1080 px at density 3 gives
					// 1080−126=954, so 318 by 238.
					p.width = (screenWidth - (int) (42 * density)) / 3;
					p.height = (screenWidth - (int) (42 * density)) / 4;
					holder.image1.setLayoutParams(p);
					ViewGroup.LayoutParams p2 = holder.image2.getLayoutParams();
					p2.width = (screenWidth - (int) (42 * density)) / 3;
					p2.height = (screenWidth - (int) (42 * density)) / 4;
					holder.image2.setLayoutParams(p2);
					ViewGroup.LayoutParams p3 = holder.image3.getLayoutParams();
					p3.width = (screenWidth - (int) (42 * density)) / 3;
					p3.height = (screenWidth - (int) (42 * density)) / 4;
					holder.image3.setLayoutParams(p3);
					// Sizes are computed only when the view is inflated; recycled rows keep them.
					view.setTag(holder);
				} else {
					holder = (ThreeImageHolder) view.getTag();
				}

				if (BaseApplication.isNightMode) {
					holder.container.setBackgroundResource(R.drawable.night_listview_item_backgroud);
					holder.sourceText.setTextColor(activity.getResources().getColor(R.color.night_source));
					holder.timeText.setTextColor(activity.getResources().getColor(R.color.night_source));
				} else {
					holder.container.setBackgroundResource(R.drawable.listview_item_backgroud);
					holder.sourceText.setTextColor(activity.getResources().getColor(R.color.day_source));
					holder.timeText.setTextColor(activity.getResources().getColor(R.color.day_source));
				}

				if (BaseApplication.isNightMode) {
					holder.topicText.setTextColor(activity.getResources().getColor(R.color.night_tv_topic));
				} else {
					holder.topicText.setTextColor(Color.BLACK);
				}
				holder.image1.setVisibility(View.VISIBLE); 
				holder.image2.setVisibility(View.VISIBLE); 
				holder.image3.setVisibility(View.VISIBLE); 
				// A null item returns a row that has been recoloured but still shows the old text
				// and images.
				if (news == null)
					return view;
				int textSize = ConfigPrefs.getInt(AppContext.getContext(), "text_size", 16);//改变字体大小
				holder.topicText.setTextSize(textSize);
				holder.topicText.setText(Html.fromHtml(highlightKeywords(news.getTopic(), splitWords)));
				holder.sourceText.setText(news.getSource());
				TextView timeText = holder.timeText;
				timeText.setText(news.getDate());
				timeText.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
				if (BaseApplication.isNightMode) {
					timeText.setTextColor(activity.getResources().getColor(R.color.night_source));
				} else {
					timeText.setTextColor(activity.getResources().getColor(R.color.day_source));
				}
				List<Image> miniimgs = news.getMiniimg();

				if (miniimgs.size() >= 3) {
					// 第一张图片地址
					String url1 = miniimgs.get(0).getSrc();
					// Uses the same URL-tag check as the single-image row, one tag key for each
					// ImageView.
					if (!url1.equals(holder.image1.getTag(R.id.iv1))) {
						holder.image1.setTag(R.id.iv1, url1);
						if (BaseApplication.isNightMode) {
							ViewHelper.setAlpha(holder.image1, 0.7f);
							ImageLoader.display(activity, url1,holder.image1);
						} else {
							ViewHelper.setAlpha(holder.image1, 1.0f);
							ImageLoader.display(activity, url1,holder.image1);
						}
					}
					// 第二张图片地址
					String url2 = miniimgs.get(1).getSrc();


					if (!url2.equals(holder.image2.getTag(R.id.iv2))) {
						holder.image2.setTag(R.id.iv2, url2);
						if (BaseApplication.isNightMode) {
							ViewHelper.setAlpha(holder.image2, 0.7f);
							ImageLoader.display(activity, url2,holder.image2);
						} else {
							ViewHelper.setAlpha(holder.image2, 1.0f);
							ImageLoader.display(activity, url2,holder.image2);
						}
					}
					// 第三张图片地址
					String url3 = miniimgs.get(2).getSrc();

					if (!url3.equals(holder.image3.getTag(R.id.iv3))) {
						holder.image3.setTag(R.id.iv3, url3);
						if (BaseApplication.isNightMode) {
							ViewHelper.setAlpha(holder.image3, 0.7f);
							ImageLoader.display(activity, url3,holder.image3);
						} else {
							ViewHelper.setAlpha(holder.image3, 1.0F);
							ImageLoader.display(activity, url3,holder.image3);
						}
					}

				}
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new DetailClickListener(position));//相应的新闻点击事件，跳转到相应的新闻详情
			}
		}
			
		return view;
	}
	
	/**
	 * 添加搜索频道
	 */
	private void subscribeChannel(String title){
			// Both helpers are created on the first subscription and reused afterwards.
			if(databaseHelper == null)
				databaseHelper = new ChannelDatabaseHelper(activity);
			if(channelManager == null)
				channelManager = TitleRepository.getInstance(databaseHelper);
			subscribedChannels = (ArrayList<TitleInfo>) channelManager.getSelectedTitles();
			otherChannels = (ArrayList<TitleInfo>) channelManager.getUnselectedTitles();
			// The generated id also builds the "is_first_open" preference key below, so the two
			// stay matched.
			TitleInfo addTitleInfo  = new TitleInfo(StringUtils.generateId(title),title,AppConstants.APP_SEARCH_URL,1);
			addTitleInfo.setDiy(1);
			addTitleInfo.setIsclicked(0);
			//设置打开新闻频道是否首次（搜索频道）
			ConfigPrefs.putBoolean(AppContext.getContext(), StringUtils.generateId(title)+"is_first_open", Boolean.valueOf(true));
			// Example: selected [A,B,C] becomes [A,B,new,C]. With fewer than two selected channels
			// the new channel goes into neither list and is not stored.
			if(subscribedChannels.size()>=2){//插入搜索频道，到固定显示频道后
				subscribedChannels.add(2,addTitleInfo);
			}
			// The table is emptied first and then both lists are written back, so afterwards it
			// holds exactly these lists.
			channelManager.clearTable(); //清空数据库
			BaseApplication.isChangeChannel=true;//频道做了变动需要刷新
			channelManager.selectTitles(subscribedChannels);//重新更新频道数据库
			channelManager.unselectTitles(otherChannels);//重新更新频道数据库
	}
	
	class DetailClickListener implements android.view.View.OnClickListener {//点击新闻跳转到详情页
		
		int position;
		
		public DetailClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(AppContext.getContext(),NewsDetailActivity.class);
			TopNewsInfo temp = (TopNewsInfo) getItem(position);
			List<Image> oldImage = temp.getMiniimg();
			List<Image> newImage = new ArrayList<Image>();
			// Each Image is rebuilt from width, height and src, so the intent carries new objects.
			for (int i = 0; i < oldImage.size(); i++) {
				Image tempImage = oldImage.get(i);
				Image mImage = new Image(tempImage.getImgwidth(),tempImage.getImgheight(), tempImage.getSrc());
				newImage.add(mImage);
			}
			// Only date, images, image count, source, topic, type "search" and url are carried
			// over; every other field is zero, empty or null.
			TopNewsInfo topNewsInfo = new TopNewsInfo(temp.getDate(), 0, null,
					newImage, temp.getMiniimg().size(), "",
					temp.getSource(), "", temp.getTopic(), "search",
					temp.getUrl(), 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "");
			Bundle bundle=new Bundle();
			bundle.putString("ver", AppInfoUtils.getVersionName(activity));
			// idx is the adapter position, which counts the header when listType is 1.
			bundle.putString("idx", position+"");
			bundle.putString("imei", BaseApplication.ime);
			bundle.putString("url",temp.getUrl());
			bundle.putString("topic", temp.getTopic());
			bundle.putString("date", temp.getDate());
			bundle.putString("type","search");
			if (!temp.getMiniimg().isEmpty()) {
				bundle.putString("imageurl", temp.getMiniimg().get(0).getSrc());
			}
			bundle.putSerializable("info", topNewsInfo);
			intent.putExtra("topnewsinfo",bundle);
			StatisticsUtils.recordStatistics();
			activity.startActivity(intent);
		}
		
	}
	
	class RetryClickListener implements android.view.View.OnClickListener {
		//内部视图辅助类，用来显示加载更多
		LoadMoreHolder holder;
		
		RetryClickListener(LoadMoreHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// loadFailed stays true until appendNews runs, so a rebind before then shows the error
			// again.
			holder.container.setVisibility(View.VISIBLE);
			holder.errorText.setVisibility(View.GONE);
			loadMoreListener.onLoadMore();
		}
		
	}
	
	/**
	 * 加载更多的监听器
	 */
	public interface LoadMoreListener {
		/**
		 * Called when the trailing row is bound while hasMore is true and on retry taps; the
		 * result is delivered through appendNews.
		 */
		public void onLoadMore();
	}
	
	/**
	 *  加载更多的控件，内部类，便于提供相应api做相对应的处理
	 *
	 */
	public class LoadMoreHolder {
		/**
		 * container holds the loading indicator and errorText the failure or end message; getView
		 * shows one and hides the other.
		 */
		public View container;
		public TextView errorText;
	}
	
	class SingleImageHolder{
		public View container;
		public TextView topicText;
		public TextView sourceText;
		public TextView timeText;
		public ImageView image;
	}
	
	class ThreeImageHolder{
		public LinearLayout container;
		public TextView topicText;
		public TextView sourceText;
		public TextView timeText;
		public ImageView image1, image2, image3;
	}
	
	/**
	 * 传入关键字并加标签改变颜色
	 * @param source
	 * @param keywords
	 * @return
	 */
	public  String highlightKeywords(String source,List<String> keywords) {
		Log.e("tag", "source==>" + source);
		// Keywords are replaced in list order through placeholders, so a later keyword is not
		// matched against font tags inserted for earlier ones. A null list fails here, since
		// splitWords is only set when the constructor had a searchInfo.
		List<String> taggedKeywords = new ArrayList<String>();
		// Example: "苹果手机" with keywords ["苹果","手机"] becomes two placeholders, which the second
		// loop turns into "<font color=red>苹果</font><font color=red>手机</font>". List order
		// matters: once a longer keyword has matched, a shorter keyword inside it finds nothing.
		for (int i = 0; i < keywords.size(); i++) {
			String keyword = keywords.get(i);
			String tagleft,tagright;
			//对不同模式做处理（夜间/日间），设置相应的关键字颜色
			if(BaseApplication.isNightMode){
				// Night and day modes use different font colours for the tags.
				tagleft="<font color=#55A9EA>";
				tagright="</font>";
				keyword = tagleft+keyword+tagright;
				
			}else{
				tagleft="<font color=red>";
				tagright="</font>";
				keyword = tagleft+keyword+tagright;
			}
			Log.e("tag", keywords.get(i) + "==>" + keyword);
			taggedKeywords.add(keyword);
			// Keyword i is replaced by the single character 0xE000+i, from the Unicode private-use
			// area.
			source = source.replace(keywords.get(i), String.valueOf((char) (0xE000 + i)));
		}
		for (int i = 0; i < taggedKeywords.size(); i++) {
			// Placeholders are swapped for their tagged keywords in the same order in which they
			// were made.
			source = source.replace(String.valueOf((char) (0xE000 + i)), taggedKeywords.get(i));
		}
		return source;
	}

}
