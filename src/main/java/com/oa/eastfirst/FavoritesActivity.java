/*
 * Shows three swipeable pages (saved websites on the book page, favorited news, and browsing
 * history) and lets the user open, delete, edit, share or pin their entries. onCreate must call
 * initData before initView, because initData creates the favorites adapter that initFavoritesList
 * attaches, and it starts the background book load. Book and history records are read from
 * HistoryBookStore on the shared thread pool and handed back to the UI through mainHandler, while
 * favorites are queried from FavoriteDao on the calling thread. Deletions go through one reusable
 * confirmation dialog keyed by an int type: it updates the in-memory list and adapter first, then
 * removes the stored record on a pool thread. currentTab, set by the tab listener, decides what
 * the shared edit, select-all and delete buttons do.
 */
package com.oa.eastfirst;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.adapter.FavoritesAdapter;
import com.oa.eastfirst.adapter.FavoritesExpandableAdapter;
import com.oa.eastfirst.adapter.WebsiteAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.database.FavoriteDao;
import com.oa.eastfirst.database.HistoryBookStore;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.domain.WebsitesInfo;
import com.oa.eastfirst.entity.FavoritesItem;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.ui.widget.TabScrollView;
import com.oa.eastfirst.view.EditNeturlActivity;
import com.songheng.framework.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseXINActivity{
	private ListView favoritesListView;
	private FavoritesAdapter favoritesAdapter;

	private boolean initialized;
	private TabScrollView tabScrollView;
	private MyPagerAdapter pagerAdapter;	
	private ExpandableListView historyList;
	private FavoritesExpandableAdapter historyAdapter;
	private ListView bookListView;
	private WebsiteAdapter bookAdapter;
	private TextView selectAllButton;
	private TextView editButton;
	private TextView deleteButton;
	private Dialog deleteDialog;
	private TextView cancelView;
	private TextView contentView;
	private TextView descView;
	private TextView sureView;
	
	private List<WebsitesInfo> historyGroups = new ArrayList<WebsitesInfo>();
	private List<WebsiteInfo> bookInfos = new ArrayList<WebsiteInfo>(); 
	private List<FavoritesItem> favoriteItems;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private Handler mainHandler = new Handler();
	
	/**
	 * Index of the selected page: 0 book, 1 favorites, 2 history, matching the order in which
	 * initView fills pageViews.
	 */
	protected int currentTab = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportSildingFinish(false);
		setContentView(R.layout.activity_favorites);
		AppContext.register(this);
		setNeedBackGesture(false);
		// initData must run first: initFavoritesList attaches favoritesAdapter, which is still
		// null until initData creates it.
		initData();
		initView();
	}
	
	public void initView(){
		tabScrollView = (TabScrollView)findViewById(R.id.tabscrollview);
		selectAllButton = (TextView)findViewById(R.id.tv_left);
		editButton = (TextView)findViewById(R.id.tv_right);
		deleteButton = (TextView)findViewById(R.id.tv_mid);
		editButton.setText(R.string.delete_items);
		editButton.setVisibility(View.VISIBLE);
		initBookList();
		initFavoritesList();			
		initHistoryList();
		
		selectAllButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The select-all state is not stored anywhere else; it is read back from the
				// button label, so the label strings must stay distinct.
				if (selectAllButton.getText().equals(getString(R.string.select_all))) {
					selectAll(true);
					selectAllButton.setText(R.string.select_all_cancel);
				} else {
					selectAllButton.setText(R.string.select_all);
					selectAll(false);
				}	
				
			}
		});
		
		deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog(getString(R.string.delete_select_book), 4, null, null);
			}
		});
		
		editButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An alpha of 0.4 marks the button as disabled (set when the current list is
				// empty), so clicks are ignored unless it is fully opaque.
				if (ViewHelper.getAlpha(editButton)!= 1) {
					return;
				}
				
				// On the book page the button toggles the adapter's select mode and shows or hides
				// select-all and delete; on the history page it asks to clear all history; on the
				// favorites page it is hidden.
				if (currentTab == 0) {
				   if (bookAdapter != null) {
					   if (!bookAdapter.isSelectMode()) {
						   bookAdapter.setSelectMode(true);
						   selectAllButton.setVisibility(View.VISIBLE);
						   deleteButton.setVisibility(View.VISIBLE);
						   selectAllButton.setText(R.string.select_all);
						   editButton.setText(R.string.complete);
						   deleteButton.setText(R.string.favorite_btn_delete);
						    
					   } else {
						   selectAllButton.setVisibility(View.INVISIBLE);
						   deleteButton.setVisibility(View.INVISIBLE);
						   bookAdapter.setSelectMode(false);
						   editButton.setText(R.string.delete_items);
					   }
				   }					
				} else if (currentTab == 2) {
					showDeleteDialog(getString(R.string.clear_all_history), 3, null, null);
				}
				
				
			}
		});
		
		// Page order here must match the tab titles below and the index values the tab listener
		// and the edit button test.
		pageViews.add(bookListView);
		pageViews.add(favoritesListView);
		pageViews.add(historyList);
		pagerAdapter = new MyPagerAdapter(pageViews);
		tabScrollView.setTabs(new String[]{getString(R.string.text_book), getString(R.string.favorites), getString(R.string.text_history)});
		
		tabScrollView.getViewPager().setAdapter(pagerAdapter);
		

		// bookInfos is usually still the empty initial list here because loadBooks fills it
		// asynchronously; its posted callback re-applies this alpha once the data arrives.
		if (bookInfos == null || bookInfos.size() ==0) {
			ViewHelper.setAlpha(editButton, 0.4f);
		} else {
			ViewHelper.setAlpha(editButton, 1f);
		}
		tabScrollView.setTabChangeListener(new TabScrollView.TabChangeListener() {
			
			@Override
			public void onTabSelected(int index) {
				// Each tab switch rebuilds the button state from scratch, so select mode on the
				// book page survives leaving and returning to it.
				currentTab = index;
				if(index == 0){
					editButton.setVisibility(View.VISIBLE);
				
					if (bookInfos == null || bookInfos.size() == 0) {
						editButton.setText(R.string.delete_items);
						ViewHelper.setAlpha(editButton, 0.4f);
						deleteButton.setVisibility(View.INVISIBLE);
						selectAllButton.setVisibility(View.INVISIBLE); 
					} else {
						if (bookAdapter != null && bookAdapter.isSelectMode()) {
							ViewHelper.setAlpha(editButton, 1f);
							deleteButton.setVisibility(View.VISIBLE);
							selectAllButton.setVisibility(View.VISIBLE); 
							editButton.setText(R.string.complete);
						} else {
							ViewHelper.setAlpha(editButton, 1f);
							deleteButton.setVisibility(View.INVISIBLE);
							selectAllButton.setVisibility(View.INVISIBLE);
							editButton.setText(R.string.delete_items);
						}
						
					}
				} else if (index == 1){
					editButton.setVisibility(View.INVISIBLE);
					deleteButton.setVisibility(View.INVISIBLE);
					selectAllButton.setVisibility(View.INVISIBLE);		
				} else {
					editButton.setText(R.string.clear);
					editButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.INVISIBLE);
					selectAllButton.setVisibility(View.INVISIBLE);
					// With no history loaded the clear button is shown dimmed, and the alpha check
					// in its click handler then ignores taps.
					if (historyGroups == null || historyGroups.size() == 0) {
						ViewHelper.setAlpha(editButton, 0.4f);
					} else {
						ViewHelper.setAlpha(editButton, 1f);
					}
				}
					
			}
		});
		
	}
	
	/**
	 * 全选
	 */
	private void selectAll(boolean selected) {
		// Marks or unmarks every book entry in place; the adapter only redraws, so the selection
		// lives on the WebsiteInfo objects themselves.
		if (bookInfos != null) {
			for (WebsiteInfo info : bookInfos) {
				info.setSelected(selected);
			}
		}
		
		if (bookAdapter != null) {
			bookAdapter.notifyDataSetChanged();
		}
	}	

	/**
	 * Removes every selected entry from bookInfos on the UI thread, then deletes the same entries
	 * from storage on a pool thread using the collected copy.
	 */
	private void deleteSelectedBooks() {
		final ArrayList<WebsiteInfo> list = new ArrayList<WebsiteInfo>();
		if (bookInfos != null && bookInfos.size()>0) {
			for (int i=0;i<bookInfos.size();i++) {
				if (bookInfos.get(i).isSelected()) {
					// After a removal the next element shifts down into index i, so i is stepped
					// back to test it again; e.g. [A*, B*, C] removes A at 0, then B at 0, then
					// keeps C.
					list.add(bookInfos.remove(i));
					i--;
				}
			}			
		}
		
		if (bookAdapter != null) {
			bookAdapter.notifyDataSetChanged();
		}
		
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// Entries are matched in storage by title and time, so the list captured here must
				// hold the removed objects, not bookInfos, which no longer has them.
				HistoryBookStore store = new HistoryBookStore(FavoritesActivity.this, true);
				for (int i=0;i<list.size();i++) {
					WebsiteInfo info = list.get(i);
					store.deleteByTitleOrTime(info.getTitle(), info.getTime());				
				}
			}
		});
	}

	/**
	 * The book page is built in code; a long press opens the action popup only outside select
	 * mode, and a tap broadcasts the entry's URL and closes this screen.
	 */
	private void initBookList() {
		bookListView = new ListView(this);
		bookListView.setDivider(new ColorDrawable(0xfff0f0f0));
		bookListView.setDividerHeight(1);
		bookAdapter = new WebsiteAdapter(this);
		bookListView.setAdapter(bookAdapter);
		bookListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!bookAdapter.isSelectMode()) {
					showPop(view, 0, null, bookInfos.get(position));
				}
				
				return true;
			}
		});
		
		bookListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = bookInfos.get(position).getUrl();
				Intent intent = new Intent("com.dftt.addwebview");
				intent.putExtra("url", url);
				sendBroadcast(intent);
				finish();				
			}
		});

	}
	
	/**
	 * Type selects the action on confirm: 0 delete one book entry, 1 delete one favorite, 2 delete
	 * one history entry, 3 clear all history, 4 delete the selected book entries.
	 */
	public void showDeleteDialog(String text, final int type, final FavoritesItem item, final WebsiteInfo info) {		
		// The dialog and its views are created once and reused; the cancel listener never changes,
		// so it is bound only here.
		if (deleteDialog == null) {
			View root = getLayoutInflater().inflate(R.layout.dialog_clear_layout, null);			
			cancelView = (TextView)root.findViewById(R.id.cancel);			
			contentView = (TextView)root.findViewById(R.id.text_content);	
			descView = (TextView)root.findViewById(R.id.text_des);
			sureView = (TextView)root.findViewById(R.id.sure);
			cancelView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});
			deleteDialog = new Dialog(FavoritesActivity.this, R.style.dialog);
			deleteDialog.setContentView(root);
			// Both -2 values are ViewGroup.LayoutParams.WRAP_CONTENT, sizing the dialog to its
			// content.
			deleteDialog.getWindow().setLayout(-2, -2);
		}
		
		// Rebound on every call because the listener captures this call's type, item and info;
		// reusing an older listener would delete the wrong entry.
		sureView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type == 3) {
					// Clearing the in-memory groups and refreshing first empties the page at once;
					// the stored history is cleared afterwards on a pool thread.
					historyGroups.clear();
					refreshHistoryGroups();	
					ThreadPoolManager.getSharedPool().execute(new Runnable() {
						
						@Override
						public void run() {
							new HistoryBookStore(FavoritesActivity.this, false).clearAll();
			
						}
					});
				} else {
					if (type == 0) {
						// A null target only closes the dialog, so nothing is removed from the
						// list or storage.
						if (info == null) {
							deleteDialog.dismiss();
							return;
						}						
						bookInfos.remove(info);
						bookAdapter.notifyDataSetChanged();
						ThreadPoolManager.getSharedPool().execute(new Runnable() {
							
							@Override
							public void run() {
								new HistoryBookStore(FavoritesActivity.this, true).deleteByTitleOrTime(info.getTitle(), info.getTime());
				
							}
						});
					} else if (type == 1) {
						if (item == null) {
							deleteDialog.dismiss();
							return;
						}
						favoriteItems.remove(item);
						favoritesAdapter.notifyDataSetChanged();
						
						ThreadPoolManager.getSharedPool().execute(new Runnable() {
							
							@Override
							public void run() {
								removeFavorite(item.getTopNewsInfo().getTopic(), item.getTopNewsInfo().getUrl());
								
							}
						});
					} else if (type == 2) {
						// Finds the history entry whose URL and time both equal info's, removes
						// only the first match, and returns early; if none matches, the dialog
						// just closes.
						for (WebsitesInfo is : historyGroups) {
							if (is != null && is.getInfos() != null) {
								for (int i=0;i<is.getInfos().size();i++) {
									WebsiteInfo st = is.getInfos().get(i);
									if (st != null && info != null && st.getUrl().equals(info.getUrl()) && st.getTime().equals(info.getTime())) {
										is.getInfos().remove(i);
										refreshHistoryGroups();				
										ThreadPoolManager.getSharedPool().execute(new Runnable() {
											
											@Override
											public void run() {
												new HistoryBookStore(FavoritesActivity.this, false).deleteByTitleOrTime(info.getTitle(), info.getTime());
								
											}
										});
										deleteDialog.dismiss();
										return;
									}
								}
							}
						}
					} else if (type == 4) {
						deleteSelectedBooks();
					}
				}
				
				deleteDialog.dismiss();

			}
		});
		
		if (!TextUtils.isEmpty(text)) {
			contentView.setText(text);
		}
		
		// The extra description line is shown only for the two history types, 2 and 3.
		if (type == 2 || type == 3) {
			descView.setVisibility(View.VISIBLE);
		} else {
			descView.setVisibility(View.GONE);
		}
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
		
	}

	/**
	 * The history page is an expandable list with one group per day bucket, filled asynchronously
	 * by loadHistory.
	 */
	private void initHistoryList() {
		historyList = new ExpandableListView(this);
		historyList.setGroupIndicator(null);		
		historyList.setDivider(null);
		historyList.setCacheColorHint(0);
		historyList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if (BaseApplication.isNightMode) {
			historyList.setBackgroundColor(0xff222222);
		} else {
			historyList.setBackgroundColor(0xffffffff);
		}
		
		// Returns false so touches always pass through to the list's own scrolling and click
		// handling.
		historyList.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				return false;
			}
		});		
		
		historyAdapter = new FavoritesExpandableAdapter(this, 18, historyList);
		historyList.setAdapter(historyAdapter);		
		// Consumes long presses on history rows, so they open no popup and trigger no other
		// handler.
		historyList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return true;
			}
		});
		
		loadHistory();
		historyList.setOnGroupExpandListener(new OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int index) {
				// Collapses every other group so at most one day bucket is expanded, then moves
				// the selection to the opened group.
				for (int i=0, count = historyGroups.size();i<count;i++) {
					if (index != i) {
						historyList.collapseGroup(i);
					}
				}
				
				historyList.setSelectedGroup(index);
			}
		});
	}	
	
	/**
	 * Reads all history on a pool thread, sorts it into today, yesterday and older buckets, and
	 * posts the adapter refresh to the UI thread.
	 */
	private void loadHistory() {
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				HistoryBookStore store = new HistoryBookStore(FavoritesActivity.this, false);
				List<WebsiteInfo> infos = store.queryAll();
				// With no records nothing is added, so historyGroups stays empty and the clear
				// button stays dimmed.
				if (infos == null || infos.size() == 0) {
					return;
				}		
				
				WebsitesInfo today = new WebsitesInfo();
				WebsitesInfo yesterday = new WebsitesInfo();
				WebsitesInfo before = new WebsitesInfo();
				ArrayList<WebsiteInfo> todayInfos = new ArrayList<WebsiteInfo>();
				ArrayList<WebsiteInfo> yesterdayInfos = new ArrayList<WebsiteInfo>();
				ArrayList<WebsiteInfo> beforeInfos = new ArrayList<WebsiteInfo>();
				today.setInfos(todayInfos);
				yesterday.setInfos(yesterdayInfos);
				before.setInfos(beforeInfos);
				today.setTime(getString(R.string.today));
				yesterday.setTime(getString(R.string.yesterday));
				before.setTime(getString(R.string.two_days_ago));
				// Each entry is bucketed by the prefix of its formatted time; inserting at index 0
				// reverses the store order, e.g. today records [a, b] become [b, a].
				for (WebsiteInfo info : infos) {
					String time = AppInfoUtils.formatTime(info.getTime(), FavoritesActivity.this);
					if (time.startsWith(getString(R.string.today))) {
						todayInfos.add(0, info);
					} else if (time.startsWith(getString(R.string.yesterday))) {
						yesterdayInfos.add(0, info);
					} else {
						beforeInfos.add(0, info);
					}
				}
				
				// All three groups are added even when a bucket is empty, so the adapter always
				// gets three headers once any history exists.
				historyGroups.add(today);
				historyGroups.add(yesterday);
				historyGroups.add(before);
				
				// Adapter changes must happen on the UI thread, so the refresh goes through
				// mainHandler rather than running here.
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						refreshHistoryGroups();						
					}
				});
			}
		});
	}
	
	/**
	 * Reads all book entries on a pool thread and replaces bookInfos with the result, which may be
	 * null, hence the null checks elsewhere.
	 */
	private void loadBooks() {
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				HistoryBookStore store = new HistoryBookStore(FavoritesActivity.this, true);
				final List<WebsiteInfo> infos = store.queryAll();
				bookInfos = infos;
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// The alpha is updated only while the book page is visible; otherwise the
						// tab listener sets it when the page is selected.
						bookAdapter.setWebsites(bookInfos);						
						if (currentTab == 0) {
							ViewHelper.setAlpha(editButton, (bookInfos == null || bookInfos.size() == 0) ? 0.4f : 1f);
						}
					}
				});
				
			}
		});
	}	

	/**
	 * Rebuilds the adapter's groups from historyGroups, one FavoriteGroup per entry in the same
	 * order, then redraws; it must run on the UI thread.
	 */
	private void refreshHistoryGroups() {
		historyAdapter.clearGroups();
		List<FavoritesExpandableAdapter.FavoriteGroup> groups = historyAdapter.getGroups();
		for (int i=0;i<historyGroups.size();i++) {
			FavoritesExpandableAdapter.FavoriteGroup group = new FavoritesExpandableAdapter.FavoriteGroup();			
			group.info = historyGroups.get(i);
			groups.add(group);
		}
		historyAdapter.setGroups(groups);
		historyAdapter.notifyDataSetChanged();
		
	}

	/**
	 * The favorites page reuses the adapter and list created in initData; a long press opens the
	 * favorite popup and a tap opens the news detail.
	 */
	private void initFavoritesList() {
		favoritesListView = new ListView(this);
		if (BaseApplication.isNightMode) {
			favoritesListView.setDivider(new ColorDrawable(0xff363636));
		} else {
			favoritesListView.setDivider(new ColorDrawable(0xfff0f0f0));
		}
		
		favoritesListView.setDividerHeight(1);
		favoritesListView.setAdapter(favoritesAdapter);
		favoritesListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPop(view, 1, favoriteItems.get(position), null);
				return true;
			}
		});
		// A delete from inside the adapter reloads the whole list from FavoriteDao instead of
		// removing the single row.
		favoritesAdapter.setDeleteListener(new FavoritesAdapter.OnDeleteListener() {

			@Override
			public void onDelete(int position) {
				reloadFavorites();
			}
		});
		favoritesListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openNewsAt(position);
			}
		});
	}
	
	private void removeFavorite(String topic, String url) {
		FavoriteDao favoriteDao = new FavoriteDao(this);
		favoriteDao.removeFavorite(topic, url);
	}

	/**
	 * Opens the favorite at the given position in NewsDetailActivity, passing its data in a nested
	 * bundle under "topnewsinfo"; nothing happens if the adapter has no news there.
	 */
	private void openNewsAt(int position) {
		TopNewsInfo topNewsInfo = favoritesAdapter.getNews(position);
		if (topNewsInfo == null) {
			return;
		}
		Intent intent = new Intent(this, NewsDetailActivity.class);
		Bundle titlebund = new Bundle();
		titlebund.putString("url", topNewsInfo.getUrl());
		titlebund.putString("type", AppConstants.PAGE_TYPE_NEWS_ACTION);
		
		// Only the first image, if any, is passed on.
		if(topNewsInfo.getLbimg()!=null&&topNewsInfo.getLbimg().size()>0){
			titlebund.putString("imageurl", topNewsInfo.getLbimg().get(0).getSrc());
		}

		titlebund.putString("idx", String.valueOf(position));
		titlebund.putSerializable("info", topNewsInfo);
		intent.putExtra("topnewsinfo", titlebund);

		// The news is recorded through FavoriteDao before the detail screen starts.
		FavoriteDao favDao = new FavoriteDao(this);
		favDao.recordNews(topNewsInfo);
		
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Same launch as openNewsAt but for a popup item: it adds showShare "1" and always reports
	 * index 0.
	 */
	private void openNewsItem(FavoritesItem item) {
		TopNewsInfo topNewsInfo = item.getTopNewsInfo();
		Intent intent = new Intent(this, NewsDetailActivity.class);
		Bundle titlebund = new Bundle();
		titlebund.putString("url", topNewsInfo.getUrl());
		titlebund.putString("type", AppConstants.PAGE_TYPE_NEWS_ACTION);
		titlebund.putString("showShare", "1");
		
		if(topNewsInfo.getLbimg()!=null&&topNewsInfo.getLbimg().size()>0){
			titlebund.putString("imageurl", topNewsInfo.getLbimg().get(0).getSrc());
		}

		titlebund.putString("idx", String.valueOf(0));
		titlebund.putSerializable("info", topNewsInfo);
		intent.putExtra("topnewsinfo", titlebund);

		FavoriteDao favDao = new FavoriteDao(this);
		favDao.recordNews(topNewsInfo);
		
		startActivityForResult(intent, 0);
	}

	/**
	 * Every return from a started screen reloads favorites, so a favorite removed on the detail
	 * screen disappears here too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reloadFavorites();
		
		// For a confirmed edit, the new title and URL are copied onto the edited entry, and
		// storage is updated only while the book page is current.
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			if (editingInfo != null) {
				Bundle bundle = data.getExtras();
				String title = bundle.getString("title");
				String url = bundle.getString("url");
				editingInfo.setTitle(title);
				editingInfo.setUrl(url);
				if (currentTab == 0) {
					bookAdapter.notifyDataSetChanged();
					HistoryBookStore store = new HistoryBookStore(this, true);
					store.update(editingInfo);
				}
					
			}
		}
	}
	
	/**
	 * Refills favoriteItems in place instead of replacing it, keeping the same list instance that
	 * initData handed to the adapter.
	 */
	private void reloadFavorites() {
		favoriteItems.clear();
		FavoriteDao dao = new FavoriteDao(this);
		List<FavoritesItem> reloaded = dao.queryFavorites();
		favoriteItems.addAll(reloaded);
		favoritesAdapter.notifyDataSetChanged();
	}

	private void initData() {
		initialized = false;
		FavoriteDao dao = new FavoriteDao(this);
		// Favorites are queried synchronously, while book entries load in the background through
		// loadBooks.
		favoriteItems = dao.queryFavorites();
		favoritesAdapter = new FavoritesAdapter(this, favoriteItems);		
		loadBooks();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out transition after the default back handling finishes the activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	
		/**
		 * The book entry opened for editing from the popup; onActivityResult writes the edited
		 * title and URL back onto it.
		 */
		protected WebsiteInfo editingInfo;
		/**
		 * Request code for the edit screen, distinguishing its result from the detail screen's
		 * request code 0.
		 */
		private static final int REQUEST_EDIT = 11;

	  /**
		 * 显示弹出窗口
		 */
		public void showPop(View v, final int type, final FavoritesItem item, final WebsiteInfo info) {
			// Builds a fresh popup on each long press: types 0 and 2 get delete, edit, send-home
			// and shortcut actions (edit hidden for history), type 1 gets delete and share.
			final PopupWindow popup = new PopupWindow(this);
			popup.setAnimationStyle(R.style.PopupAnimation1);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.common_pop, null);

			// pl is used as the outer padding (top of the first row, bottom of the last) and pm
			// everywhere else.
			int pl = getResources().getDimensionPixelSize(R.dimen.padding_textscan);
			int pm = getResources().getDimensionPixelSize(R.dimen.padding_textscan_nomal);
			
			if (type == 0 || type == 2) {
				TextView deleteView = (TextView) View.inflate(this,
						R.layout.textview, null);
				deleteView.setTextColor(0xffffffff);
				TextView editView = (TextView) View.inflate(this,
						R.layout.textview, null);
				editView.setTextColor(0xffffffff);
				TextView sendHome = (TextView) View.inflate(this,
						R.layout.textview, null);
				sendHome.setTextColor(0xffffffff);
				TextView send = (TextView) View.inflate(this, R.layout.textview,
						null);
				send.setTextColor(0xffffffff);
				deleteView.setPadding(pm,pl,pm,pm);
				editView.setPadding(pm,pm,pm,pm);
				sendHome.setPadding(pm,pm,pm,pm);
				send.setPadding(pm,pm,pm,pl);

				deleteView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				editView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				sendHome.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				send.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				layout.addView(deleteView);
				layout.addView(editView);
				layout.addView(sendHome);
				layout.addView(send);
				if (type == 0) {
					deleteView.setText(R.string.delete_book);
					editView.setText(R.string.edit_book);
					editView.setVisibility(View.VISIBLE);
				} else {
					deleteView.setText(R.string.delete_history);
					editView.setText(R.string.edit_history);
					editView.setVisibility(View.GONE);
				}		
				sendHome.setText(R.string.send_home);
				send.setText(R.string.send_shortcut);
				
				deleteView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == 0) {
							// The confirm text joins the action label with the entry title; the
							// type passed on decides what the dialog deletes.
							showDeleteDialog(getString(R.string.delete_book)+":"+info.getTitle()+"?", 0, null, info);
						} else {
							showDeleteDialog(getString(R.string.delete_history)+":"+info.getTitle()+"?", 2, null, info);
						}								
						popup.dismiss();
					}
				});
				editView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stored before launching the editor so onActivityResult knows which entry
						// to update.
						editingInfo = info;
						Intent editIntent = new Intent();
				        editIntent.setClass(FavoritesActivity.this, EditNeturlActivity.class);
				        Bundle data = new Bundle();
				        data.putString("title", info.getTitle());
				        data.putString("url", info.getUrl());
				        editIntent.putExtras(data);
				        startActivityForResult(editIntent, REQUEST_EDIT);
				        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				        popup.dismiss();
					}
				});

				sendHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {						
						Intent intent = new Intent();
				        Bundle bundle = new Bundle();
				        bundle.putString("title", info.getTitle());
				        bundle.putString("url", info.getUrl());
				        intent.putExtras(bundle);
				        
				        // Broadcasts the title and URL with this action so that a receiver of it
				        // can add the page to the home screen.
				        intent.setAction("com.dftt.save_url_to_home_icon");
				        sendBroadcast(intent);
				    	
				        popup.dismiss();
					}
				});
				send.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppInfoUtils.createShortcut(FavoritesActivity.this, info.getTitle(), info.getUrl());
						popup.dismiss();
					}
				});

			} else if (type == 1) {

				TextView deleteView = (TextView) View.inflate(this,
						R.layout.textview, null);
				deleteView.setTextColor(0xffffffff);
				TextView send = (TextView) View.inflate(this, R.layout.textview,
						null);
				send.setTextColor(0xffffffff);
				deleteView.setPadding(pm,pl,pm,pm);
				send.setPadding(pm,pm,pm,pl);
				deleteView.setText(R.string.delete_fav);
				send.setText(R.string.share);
				deleteView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				send.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				layout.addView(deleteView);
				layout.addView(send);
				deleteView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {						
						showDeleteDialog(getString(R.string.delete_fav)+":"+item.getTopNewsInfo().getTopic()+"?", 1, item, null);
						popup.dismiss();
					}
				});
				send.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {						
						// Share opens the news detail screen through openNewsItem, which sets
						// showShare, and leaves the popup open.
						openNewsItem(item);
					}
				});
			}
			
			popup.setContentView(layout);
			popup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_pop));
			popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);

			// Places the popup at the row's left edge, halfway down the pressed row.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			popup.showAtLocation(v, Gravity.TOP, location[0], location[1]+v.getHeight()/2);
		}


	public void onResume() {
		super.onResume();		

	}

	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Serves the three page views in a fixed order; the list is the activity's own pageViews, so
	 * positions equal tab indexes.
	 */
	public class MyPagerAdapter extends PagerAdapter{
		private ArrayList<View> views = new ArrayList<View>();
		
		public MyPagerAdapter(ArrayList<View> views){
		    this.views = views;
		}
		
		public void setViews(ArrayList<View> views){
			this.views = views;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
		    return views.size();
		}
		
		/**
		 * Removes the page from the pager only; the view object stays in the list for reuse.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(views.get(position)!=null){
			    ((ViewPager)container).removeView(views.get(position));
			}
		}
		
		/**
		 * Returns the view itself as the page key, which is why isViewFromObject compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// detach the page from its old parent before adding it again
			if(views.get(position)!=null&&views.get(position).getParent()!=null){
                ((ViewPager)container).removeView(views.get(position));
			}
		    ((ViewPager)container).addView(views.get(position));
		    return views.get(position);
		}
		
	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) {
	        return arg0==arg1;
	    }
	    
	    /**
	     * Keeps the default result, which treats every page as unchanged, so notifyDataSetChanged
	     * does not recreate the three views.
	     */
	    @Override
	    public int getItemPosition(Object object) {
	        return super.getItemPosition(object);
	    }
	}

}
