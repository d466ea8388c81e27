/*
 * Builds a search panel from one inflated layout that shows saved keyword history tags, a
 * hot-keyword list or grid, a status message and a paged news result list, singly or together.
 * setSearchType must run first: it loads history, binds views and listeners, and requests hot
 * keywords. That request's callback fills the shared hotKeywords list that both adapters were
 * built on. Searches go through doSearch, which validates the edit text, records it in history and
 * sends a request. SearchResultCallback then either rebuilds the result list through showState or
 * appends a further page, and the searchActive flag lets responses arriving after a clear be
 * dropped.
 */
package com.oa.eastfirst.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miraria.control.FontedTextView;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.NewsSearchActivity;
import com.oa.eastfirst.adapter.HotSubscribeAdapter;
import com.oa.eastfirst.adapter.HotWordsAdapter;
import com.oa.eastfirst.adapter.NewsSearchAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.listener.CommentClickCallback;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.net.request.HotKeysRequest;
import com.oa.eastfirst.net.request.NewsSearchRequest;
import com.songheng.framework.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SearchView extends LinearLayout {
	/**
	 * Display states passed to showState. STATE_EMPTY, STATE_ERROR and STATE_NO_RESULT also pick
	 * the message in showStatusText, where STATE_EMPTY shows the in-progress text.
	 */
	public static final int STATE_INITIAL = 0;
	public static final int STATE_HISTORY = 1;
	public static final int STATE_HOT_SEARCH = 2;
	public static final int STATE_SEARCHING = 3;
	public static final int STATE_EMPTY = 4;
	public static final int STATE_ERROR = 5;
	public static final int STATE_NO_RESULT = 6;
	/**
	 * Values for searchType. TYPE_SEARCH keeps persisted history and the hot-keyword list;
	 * TYPE_RECOMMEND uses in-memory history, the grid, and a leading topic row in results.
	 */
	public static final int TYPE_SEARCH = 0;
	public static final int TYPE_RECOMMEND = 1;
	/**
	 * Most recent keyword first. doSearch moves a repeated keyword to the front rather than adding
	 * a duplicate, and nothing here trims the list.
	 */
	public List<String> keywordHistory;
	/**
	 * The same list instance is handed to both hot-keyword adapters, so HotKeysCallback refills it
	 * in place and then only notifies them.
	 */
	List<String> hotKeywords;
	NewsSearchInfo searchResult;
	HotSubscribeAdapter gridAdapter;
	HotWordsAdapter listAdapter;
	View searchBar;
	View rootLayout;
	View historyLine;
	View hotSubLine;
	int searchType;
	private NewsSearchAdapter newsAdapter;
	public ImageView leftButton;
	TextView historyTitle;
	TextView searchButton;
	EditText searchEdit;
	RelativeLayout searchContainer;
	ImageView clearButton;
	View onSearchContent;
	TextView onSearchText;
	TextView hotSubTitle;
	XCFlowLayout historyLayout;
	View historyContent;
	ImageView clearHistoryButton;
	ListView hotKeysList;
	GridView hotKeysGrid;
	View hotSubContent;
	View hotKeysContent;
	ListView newsList;
	String keyword = "";
	/**
	 * Paging values copied from the last result. The search button and the click listeners reset
	 * them to empty strings so a new search starts from its first page, while load-more reuses
	 * them.
	 */
	String stKey = "";
	String lastCol = "";
	String splitWords = "";
	/**
	 * Set when a search request is sent and cleared first thing in every SearchResultCallback
	 * path.
	 */
	boolean requesting = false;
	/**
	 * Cleared by the clear button, so a search response that arrives afterwards is ignored by
	 * SearchResultCallback.
	 */
	boolean searchActive = false;
	/**
	 * Only the one-argument constructor sets this, so with the other constructors applyDayTheme
	 * never registers with AppContext.
	 */
	private Context context;

	/**
	 * Only inflates the layout; no view field is bound until setSearchType is called.
	 */
	public SearchView(Context context) {
		super(context);
		this.context = context;
		((LayoutInflater) getContext().getSystemService("layout_inflater"))
				.inflate(R.layout.activity_newssearch, this, true);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) getContext().getSystemService("layout_inflater"))
				.inflate(R.layout.activity_newssearch, this, true);
	}

	public SearchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		((LayoutInflater) getContext().getSystemService("layout_inflater"))
				.inflate(R.layout.activity_newssearch, this, true);
	}

	/**
	 * Order matters: loadHistory creates hotKeywords before bindViews hands it to the adapters,
	 * and views must be bound before listeners are attached to them.
	 */
	public void setSearchType(int type) {
		this.searchType = type;
		loadHistory();
		bindViews();
		bindListeners();
		loadHotKeys();
	}

	/**
	 * Both adapters are created regardless of searchType, which only decides the container shown.
	 * TYPE_SEARCH shows the list; for TYPE_RECOMMEND the grid's container stays hidden until
	 * showHotKeys refreshes with loaded keywords.
	 */
	public void bindViews() {
		rootLayout = findViewById(R.id.ll_root);
		searchBar = findViewById(R.id.search_bar);
		this.hotSubTitle = ((TextView) findViewById(R.id.tv_hotsub));
		this.clearButton = ((ImageView) findViewById(R.id.btn_clear));
		this.historyTitle = ((TextView) findViewById(R.id.tv_history));
		this.searchButton = ((TextView) findViewById(R.id.btn_search));
		this.searchEdit = ((EditText) findViewById(R.id.edit_search));
		this.searchEdit.setText("");
		this.searchContainer = ((RelativeLayout) findViewById(R.id.rl_search));
		this.onSearchContent = findViewById(R.id.content_onsearch);
		this.onSearchText = ((TextView) findViewById(R.id.text_onsearch));
		this.historyLine = findViewById(R.id.line_history);
		this.hotSubLine = findViewById(R.id.line_hotsub);
		this.historyLayout = ((XCFlowLayout) findViewById(R.id.layout_history));
		this.historyContent = findViewById(R.id.content_history);
		this.clearHistoryButton = ((ImageView) findViewById(R.id.clear_history));
		this.hotKeysContent = findViewById(R.id.content_hotkeys);
		this.hotKeysGrid = ((GridView) findViewById(R.id.grid_hotkeys));
		this.hotSubContent = findViewById(R.id.content_hotsub);
		this.hotKeysList = ((ListView) findViewById(R.id.listview_hotkeys));
		if (searchType == TYPE_SEARCH) {
			this.hotKeysList.setVisibility(View.VISIBLE);
			this.hotSubContent.setVisibility(View.GONE);
		} else {
			this.hotKeysList.setVisibility(View.GONE);
			this.hotSubContent.setVisibility(View.GONE);
		}
		this.gridAdapter = new HotSubscribeAdapter(getContext(), this.hotKeywords);
		this.gridAdapter.setOnHotWordClickListener(new SearchView.HotKeyItemListener());
		this.hotKeysGrid.setAdapter(this.gridAdapter);
		this.listAdapter = new HotWordsAdapter(getContext(), this.hotKeywords);
		this.listAdapter.setOnHotWordClickListener(new SearchView.HotKeyItemListener());
		this.hotKeysList.setAdapter(this.listAdapter);
		this.newsList = ((ListView) findViewById(R.id.listview_news));
		prepareLayout();
		this.leftButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
		// The starting state shows only the history tags, and only if there are any.
		showState(STATE_INITIAL);
	}
	
	/**
	 * Resets colours and drawables to their day resources and notifies whichever adapters exist so
	 * their rows redraw. bindViews must have run first, since the view fields are used without
	 * null checks.
	 */
	public void applyDayTheme() {
		rootLayout.setBackgroundResource(R.color.bg_news_day);
		searchBar.setBackgroundResource(R.color.bg_titlebar);		
		this.historyLine.setBackgroundResource(R.color.mine_line_day);
		this.hotSubLine.setBackgroundResource(R.color.mine_line_day);
		this.searchButton.setTextColor(AppContext.getColor(R.color.tab_text_color_selected_day));
		this.historyTitle.setTextColor(AppContext.getColor(R.color.font_list_item_title_day));
		this.hotSubTitle.setTextColor(AppContext.getColor(R.color.font_list_item_title_day));
		clearHistoryButton.setImageResource(R.drawable.icon_delete);
		searchContainer.setBackgroundResource(R.drawable.bg_search_sharp);
		clearButton.setImageResource(R.drawable.ic_clear);
		searchEdit.setTextColor(AppContext.getColor(R.color.font_list_item_title_day));	
		if (context instanceof NewsSearchActivity) {
			AppContext.register((NewsSearchActivity)context);
		}
		if (newsAdapter != null) {
			newsAdapter.notifyDataSetChanged();
		}	
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}	
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * History is read from storage only for TYPE_SEARCH. A failed read is logged, and a null list
	 * is then replaced by an empty one. hotKeywords is replaced by a new empty list on every call.
	 */
	public void loadHistory() {
		if (this.searchType == TYPE_SEARCH) {			
			try {
				this.keywordHistory = ((List<String>) FileUtils.readObject(getContext(), "data", "searchKeys"));
			} catch (Exception e) {				
				e.printStackTrace();
			}				
		}
		if (this.keywordHistory == null) {
			this.keywordHistory = new ArrayList<String>();
		}
		this.hotKeywords = new ArrayList<String>();
	}

	/**
	 * The response is handled by HotKeysCallback; no Dialog is passed to the handler.
	 */
	private void loadHotKeys() {
		new HotKeysRequest().request(getContext(), new HotKeysCallback(getContext(),
				null));
	}

	private void setSearchParams(String keyword, String stKey,
			String lastCol, String splitWords) {
		this.keyword = keyword;
		this.stKey = stKey;
		this.lastCol = lastCol;
		this.splitWords = splitWords;
	}

	/**
	 * STATE_HISTORY shows hot keywords with refresh and leaves history visibility as it was.
	 * STATE_HOT_SEARCH shows both without refresh, which requests hot keywords when none are
	 * loaded. STATE_NO_RESULT shows its message together with the hot keywords.
	 */
	private void showState(int state) {
		switch (state) {
		case STATE_INITIAL:
			showStatusText(false, STATE_EMPTY);
			showNewsList(false);
			showHistory(true);
			break;
		case STATE_HISTORY:		
			showStatusText(false, STATE_EMPTY);
			showNewsList(false);
			showHotKeys(true, true);
			break;
		case STATE_HOT_SEARCH:		
			showStatusText(false, STATE_EMPTY);
			showNewsList(false);
			showHistory(true);
			showHotKeys(true, false);
			break;
		case STATE_SEARCHING:
			showStatusText(false, STATE_EMPTY);
			showHistory(false);
			showHotKeys(false, false);
			showNewsList(true);
			break;
		case STATE_EMPTY:
			showHistory(false);
			showHotKeys(false, false);
			showStatusText(true, STATE_EMPTY);
			showNewsList(false);
			break;
		case STATE_ERROR:
			showHistory(false);
			showStatusText(true, STATE_ERROR);
			showHotKeys(false, false);
			showNewsList(false);
			break;
		case STATE_NO_RESULT:
			showHistory(false);
			showStatusText(true, STATE_NO_RESULT);
			if (state == STATE_HISTORY) {
				showHotKeys(false, false);				
			}else{
				showHotKeys(true, false);
				
			}
			showNewsList(false);
			break;
		}
		
	}

	/**
	 * The state argument only selects the message, each with a TYPE_SEARCH and a TYPE_RECOMMEND
	 * wording. Any other value leaves the previous text in place.
	 */
	private void showStatusText(boolean visible, int state) {
		if (!visible)
			this.onSearchContent.setVisibility(View.GONE);
		else {
			this.onSearchContent.setVisibility(View.VISIBLE);
			switch (state) {
			case STATE_EMPTY:
				if (searchType == TYPE_SEARCH) {
					this.onSearchText.setText("正在努力搜索你喜欢的新闻");
				} else {
					this.onSearchText.setText("正在努力推荐您感兴趣的内容");
				}
				break;
			case STATE_ERROR:
				if (searchType == TYPE_SEARCH) {
					this.onSearchText.setText("搜索失败，请检查网络");
				} else {
					this.onSearchText.setText("网络异常，请检查网络");
				}
				break;
			case STATE_NO_RESULT:
				if (searchType == TYPE_SEARCH) {
					this.onSearchText.setText("您搜索的新闻或许未在地球发生");
				} else {
					this.onSearchText.setText("未搜索到相关新闻，换个词试试吧");
				}
				break;
			}
		}
	}

	/**
	 * A null or empty history hides the section even when asked to show it. Otherwise the tags are
	 * rebuilt from scratch on each call.
	 */
	private void showHistory(boolean visible) {
		if (!visible) {
			this.historyContent.setVisibility(View.GONE);
		} else if ((this.keywordHistory != null)
				&& (this.keywordHistory.size() != 0)) {
			this.historyContent.setVisibility(View.VISIBLE);
			buildHistoryTags();
		} else {
			this.historyContent.setVisibility(View.GONE);
		}
	}

	private void showHotKeys(boolean visible, boolean refresh) {
		if (!visible)
			this.hotKeysContent.setVisibility(View.GONE);
		else {
			this.hotKeysContent.setVisibility(View.VISIBLE);
			// No data yet, so a request is sent instead. Its callback calls
			// showState(STATE_HISTORY), which comes back here with refresh set and sends no
			// further request.
			if ((this.hotKeywords == null) || (this.hotKeywords.size() == 0)) {
				if (!refresh) {
					loadHotKeys();
				}
				return;
			}
			// Without refresh, existing data is shown as it is. Only a refresh reveals the grid
			// container for TYPE_RECOMMEND.
			if (refresh == true)
				if (searchType == TYPE_SEARCH) {
					this.listAdapter.notifyDataSetChanged();
				} else {
					this.hotSubContent.setVisibility(View.VISIBLE);
					this.gridAdapter.notifyDataSetChanged();
				}
		}
	}

	/**
	 * Each call wraps the current searchResult in a fresh adapter, so pages appended earlier are
	 * dropped. Its load-more hook calls doSearch(true) with the saved paging values.
	 */
	private void showNewsList(boolean visible) {
		if (!visible)
			this.newsList.setVisibility(View.GONE);
		else {
			this.newsList.setVisibility(View.VISIBLE);
			this.newsAdapter = new NewsSearchAdapter(getContext(),
					this.searchResult,searchType);
			this.newsAdapter
					.setLoadMoreListener(new NewsSearchAdapter.LoadMoreListener() {
						@Override
						public void onLoadMore() {
							SearchView.this.doSearch(true);
						}
					});
			this.newsList.setAdapter(this.newsAdapter);
			this.newsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caps the tags at nine: i reaches 9 after the ninth tag is added, and the loop breaks.
	 * Colours follow the night-mode flag at build time, and each tag's click searches for its
	 * text.
	 */
	private void buildHistoryTags() {
			this.historyLayout.removeAllViews();
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
					-2, -2);
			int margin = AppContext.dpToPx(5);
			int padding = AppContext.dpToPx(5);
			AppContext.dpToPx(3);
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.topMargin = margin;
			params.bottomMargin = margin;
			int i = 0;
			for (String his : keywordHistory) {
				TextView textView = new FontedTextView(getContext());
				Log.e("tag", "his===>"+his);
				textView.setText(his);
				textView.setPadding(padding, padding, padding, padding);
				textView.setSingleLine(true);
				textView.setMaxEms(6);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				if(BaseApplication.isNightMode){
					textView.setTextColor(AppContext.getColor(R.color.font_list_item_title_night));
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_keywords_sharp_night));
				}else{
					textView.setTextColor(getResources().getColor(R.color.font_login_black));
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_keywords_sharp));
				}
				textView.setOnClickListener(new HistoryClickListener());
				this.historyLayout.addView(textView, params);
				i++;
				if (i > 8)
					break;
			}
	}

	/**
	 * The search button and the editor action both reset the paging values before searching. The
	 * keyword they pass is replaced anyway, because doSearch re-reads it from the edit text.
	 */
	private void bindListeners() {
		this.searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SearchView.this.setSearchParams(SearchView.this.keyword, "", "",
						"");
				SearchView.this.doSearch(false);
			}
		});
		this.clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SearchView.this.searchEdit.setText("");
				// 2 is STATE_HOT_SEARCH: history and hot keywords return and the result list
				// hides.
				SearchView.this.showState(2);
				SearchView.this.searchActive = false;
			}
		});
		this.clearHistoryButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SearchView.this.keywordHistory.clear();
				SearchView.this.saveHistory();
				SearchView.this.showState(SearchView.STATE_INITIAL);
			}
		});
		this.searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent event) {
						// Fires on IME action id 4 or on a key event with code 66. Returning false
						// leaves the event unconsumed.
						if ((actionId == 4)
								|| ((event != null) && (66 == event
										.getKeyCode()))) {
							SearchView.this.setSearchParams(SearchView.this.keyword,
									"", "", "");
							SearchView.this.doSearch(false);
						}
						return false;
					}
				});
		this.searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// Keeps the cursor at the end after every change, including setText from history
				// and hot-keyword clicks.
				SearchView.this.searchEdit.setSelection(editable.length());
			}

			@Override
			public void beforeTextChanged(CharSequence text,
					int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence text,
					int start, int before, int count) {
			}
		});
	}

	private void getSearchKeyWords() {
		this.keyword = this.searchEdit.getText().toString().trim();
	}

	/**
	 * Stores the trimmed edit text into keyword. An empty result shows a toast and stops the
	 * search.
	 */
	private boolean validateKeyword() {
		getSearchKeyWords();
		if (TextUtils.isEmpty(this.keyword)) {
			CustomToast.showToast(getContext(),"请输入关键词",
					0);
			return false;
		}
		return true;
	}

	/**
	 * A new search (loadMore false) records the keyword at the front of TYPE_SEARCH history,
	 * persists it and shows the in-progress message. A load-more skips both and only sends the
	 * request with the current paging values. searchActive is set after sending so the callback
	 * accepts the response.
	 */
	private void doSearch(boolean loadMore) {
			if (!validateKeyword()) {
				return;
			}else{
				if (!loadMore) {
					if(searchType == TYPE_SEARCH){
					if (keywordHistory.contains(keyword)) {
						keywordHistory.remove(keyword);
					}
					keywordHistory.add(0, keyword);
					saveHistory();
				}
				showState(STATE_EMPTY);
				}
				Log.e("tag", keyword+"====>"+StringUtils.encode(keyword));
				requesting = true;				
				new NewsSearchRequest().request(getContext(), keyword, stKey,
					lastCol, splitWords, new SearchView.SearchResultCallback(
								this.getContext(), loadMore, null));
				searchActive = true;
			}
		
	}

	/**
	 * Writes under the same names that loadHistory reads; TYPE_RECOMMEND history is never written.
	 */
	private void saveHistory() {
		if (searchType == TYPE_SEARCH) {
			FileUtils.writeObject(getContext(), "data", "searchKeys", keywordHistory);
		}

	}

	private void prepareLayout() {
	}

	public NewsSearchAdapter getSearchAdapter() {
		return this.newsAdapter;
	}

	public void setSearchAdapter(NewsSearchAdapter adapter) {
		this.newsAdapter = adapter;
	}

	/**
	 * Searches for a tapped history tag's text from the first page.
	 */
	class HistoryClickListener implements View.OnClickListener {
		HistoryClickListener() {
		}

		public void onClick(View view) {
			String keyword = ((TextView)view).getText().toString().trim();
			SearchView.this.searchEdit.setText(keyword);
			SearchView.this.setSearchParams(keyword, "", "", "");
			SearchView.this.doSearch(false);
		}
	}

	/**
	 * The adapters pass the tapped item, whose toString becomes the keyword for a fresh first-page
	 * search.
	 */
	class HotKeyItemListener implements CommentClickCallback {
		HotKeyItemListener() {
		}

		public void onClick(View view, Object item) {
			String keyword = item.toString();
			SearchView.this.searchEdit.setText(keyword);
			SearchView.this.setSearchParams(keyword, "", "", "");
			SearchView.this.doSearch(false);
		}
	}

	class HotKeysCallback extends NetworkErrorHandler {
		public HotKeysCallback(Context context, Dialog dialog) {
			super(context, dialog);
		}

		/**
		 * Refills the shared list in place, with a heading string first for TYPE_SEARCH, then
		 * shows STATE_HISTORY so the adapters are notified. The cast assumes the request delivers
		 * a List.
		 */
		@Override
		public boolean onData(Object data) {
			List keys = (List) data;
			SearchView.this.hotKeywords.clear();
			if(SearchView.this.searchType == TYPE_SEARCH){
				SearchView.this.hotKeywords.add("热门搜索");
				}
			SearchView.this.hotKeywords.addAll(keys);
			SearchView.this.showState(SearchView.STATE_HISTORY);
			return super.onData(data);
		}

		@Override
		public boolean onErrorCode(int errorCode) {
			return super.onErrorCode(errorCode);
		}

		/**
		 * Only TYPE_RECOMMEND turns a lost network into the error message; TYPE_SEARCH gets only
		 * the handler's default.
		 */
		@Override
		public boolean onNoNetwork() {
			if (SearchView.this.searchType == TYPE_RECOMMEND) {
				SearchView.this.showState(SearchView.STATE_ERROR);
			}
			 return super.onNoNetwork();
		}
	}

	/**
	 * isRefresh is true for load-more requests and selects append handling in each callback.
	 */
	class SearchResultCallback extends NetworkErrorHandler {
		boolean isRefresh;

		public SearchResultCallback(Context context,
				boolean refresh, Dialog dialog) {
			super(context, dialog);
			isRefresh = refresh;
		}

		/**
		 * Stores the result and its paging values before branching, so the next load-more
		 * continues from it. A first page for TYPE_RECOMMEND gets a row holding only the keyword
		 * as topic at index 0. showState then rebuilds the adapter around searchResult.
		 */
		@Override
		public boolean onData(Object data) {
			SearchView.this.requesting = false;
			if (!SearchView.this.searchActive) {
				return true;
			}
			SearchView.this.searchResult = ((NewsSearchInfo) data);
			SearchView.this.setSearchParams(
					SearchView.this.keyword,
					SearchView.this.searchResult
							.getStkey(),
					SearchView.this.searchResult
							.getLastcol(),
					SearchView.this.searchResult
							.getSplitwordsarr());
			// Appends to the adapter that showNewsList created, so it needs an earlier first-page
			// result.
			if (isRefresh) {				
				List<TopNewsInfo> newsList = SearchView.this.searchResult
						.getNewsList();
				SearchView.this.getSearchAdapter().appendNews(newsList);
				return true;
			} else{
		        if( searchType ==TYPE_RECOMMEND){
		        	TopNewsInfo info=new  TopNewsInfo();
		        	info.setTopic(keyword);
		        	SearchView.this.searchResult.getNewsList().add(0, info);
		        }
				showState(SearchView.STATE_SEARCHING);
				return super.onData(data);
			}
			
		}

		/**
		 * Error code 6 is treated as no results and shows the matching message with hot keywords.
		 * Other codes show the error message and fall through to the handler's default. A failed
		 * load-more instead passes null to appendNews without changing state.
		 */
		@Override
		public boolean onErrorCode(int errorCode) {
			SearchView.this.requesting = false;
			if (!SearchView.this.searchActive) {
				return true;
			}
			if (isRefresh) {				
				SearchView.this.getSearchAdapter().appendNews(null);
			}else if (errorCode == 6) {
				SearchView.this.showState(SearchView.STATE_NO_RESULT);
				return true;
			}else{
				SearchView.this.showState(SearchView.STATE_ERROR);
			
			 return super.onErrorCode(errorCode);
			}
			return true;
		}

		/**
		 * Same split as onErrorCode: a failed load-more appends null, and a failed first search
		 * shows the error message.
		 */
		@Override
		public boolean onNoNetwork() {
			SearchView.this.requesting = false;
			if (!SearchView.this.searchActive) {
				return true;
			}
			if (isRefresh) {				
				SearchView.this.getSearchAdapter().appendNews(null);
				return true;
			}else{
				SearchView.this.showState(SearchView.STATE_ERROR);
			}
			return super.onNoNetwork();
		}
	}
}
