/*
 * Binds a list of saved news favorites to rows drawn in one of three styles: text only, one image
 * beside text, or a row of three images. getView picks the style from each item's TopNewsInfo
 * through getViewType and hands off to the matching configure method. Every row inflates one
 * layout that holds all three style sections plus a delete area, so each configure method shows
 * its own section and hides the other two. The editable flag decides whether the delete area
 * appears. A delete click removes the record through FavoriteDao, then reports the position to the
 * OnDeleteListener.
 */
package com.oa.eastfirst.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.common.AQueryProvider;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.database.FavoriteDao;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.entity.FavoritesItem;
import com.songheng.framework.util.AppInfoUtils;

import java.util.List;

/**
 * 收藏夹列表适配器<br>
 * 一共有三种不同的新闻样式：<br>
 * 1、左图右文样式<br>
 * 2、三图样式<br>
 * 3、无图样式<br>
 * 根据不同的样式选择不同的UI进行填充<br>
 * 
 */

// 涉及到三种不用的新闻样式，适配器和其他父控件的复杂度只增不减
@SuppressLint("ResourceAsColor")
public class FavoritesAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, and getCount reads its size live, so a caller that removes an
	 * entry and refreshes the list sees the shorter list.
	 */
	private List<FavoritesItem> items;
	/**
	 * Told the row position after a delete has been passed to the database. It may stay null, in
	 * which case only the database record is removed.
	 */
	private FavoritesAdapter.OnDeleteListener deleteListener;
	/**
	 * When true, every row bound afterwards shows its delete area. Rows already on screen change
	 * only when they are bound again.
	 */
	private boolean editable;
	/**
	 * Image loader obtained once from the application-wide context and shared by all rows.
	 */
	private AQuery aQuery;
	private Context context;
	/**
	 * Row style codes returned by getViewType. TYPE_INVALID matches no case in getView, which
	 * sends such rows to the blank fallback.
	 */
	private final int TYPE_INVALID = -1;
	private final int TYPE_TEXT = 0;
	private final int TYPE_ONE_IMAGE = 1;
	private final int TYPE_THREE_IMAGE = 2;

	public FavoritesAdapter(Context context, List<FavoritesItem> items) {
		aQuery = AQueryProvider.get(AppContext.getContext());
		this.context = context;
		this.items = items;
		editable = false;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setDeleteListener(FavoritesAdapter.OnDeleteListener listener) {
		deleteListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Positions at or above the size give null instead of an exception, and getNews and the
		// configure methods treat that as a missing item.
		if (i < items.size()) {
			return items.get(i);
		} else {
			return null;
		}
	}

	/**
	 * Returns null when there is no item at the position.
	 */
	public TopNewsInfo getNews(int i) {
		FavoritesItem item = (FavoritesItem) getItem(i);
		if (item != null) {
			return item.getTopNewsInfo();
		}
		return null;
	}

	public FavoritesItem getFavorite(int i) {
		return (FavoritesItem) getItem(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Receives the position of a row whose favorite was just removed from the database. The
	 * adapter itself leaves items untouched, so dropping the entry from the list is up to the
	 * listener.
	 */
	public interface OnDeleteListener {
		void onDelete(int position);
	}

	/**
	 * Deletes by title and URL rather than by position, then notifies the listener with the
	 * position.
	 */
	private void deleteFavorite(String title, String localUrl, int position) {
		FavoriteDao dao = new FavoriteDao(context);
		dao.removeFavorite(title, localUrl);
		if (deleteListener != null) {
			deleteListener.onDelete(position);
		}
	}

	/**
	 * Defaults to the single-image style, and only a thumbnail count of zero or of three or more
	 * moves a non-picture item off it. For example, ispicnews 1 gives TYPE_ONE_IMAGE, miniimg_size
	 * 0 gives TYPE_TEXT and 5 gives TYPE_THREE_IMAGE, while 1 or 2 keeps TYPE_ONE_IMAGE. A null
	 * news info gives TYPE_INVALID.
	 */
	private int getViewType(TopNewsInfo newsInfo) {
		int type = TYPE_ONE_IMAGE;
		if (newsInfo == null) {
			type = TYPE_INVALID;
		} else if (newsInfo.getIspicnews() == 1) {
			type = TYPE_ONE_IMAGE;
		} else {
			if (newsInfo.getMiniimg_size() == 0) {
				type = TYPE_TEXT;
			} else if (newsInfo.getMiniimg_size() >= 3) {
				type = TYPE_THREE_IMAGE;
			}
		}
		return type;
	}

	/**
	 * Returns null when the favorite or its news is missing, so getView can fall back to a blank
	 * row. Otherwise it reuses the recycled row's holder or builds a new one.
	 */
	public View configureTextItem(final int position, View view, ViewGroup parent) {
		FavoritesItem object = getFavorite(position);
		if (object == null) {
			return null;
		}
		final TopNewsInfo newsInfo = getNews(position);
		if (newsInfo == null) {
			return null;
		}
		FavoritesAdapter.ItemViewHolder holder;
		// The adapter has a single view type, so a recycled row may have been shown in another
		// style. Its tag is always the holder set by createViewHolder.
		if (view == null) {
			holder = createViewHolder();
			view = holder.itemView;
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		// The listener is replaced on every bind because a recycled row would otherwise delete the
		// item at its earlier position. The news is looked up again by position when the click
		// happens.
		holder.deleteHolder.deleteButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopNewsInfo newsInfo = getNews(position);
						deleteFavorite(newsInfo.getTopic(), newsInfo.getUrl(),
								position);
					}
				});
		FavoritesAdapter.ItemViewHolder.TextItemHolder uiHolder = holder.textHolder;
		// All three sections are set on each bind, since the recycled row may still have the
		// single or triple section showing.
		holder.textHolder.setLayoutVisible(true);
		holder.singleImageHolder.setLayoutVisible(false);
		holder.tripleImageHolder.setLayoutVisible(false);

		Resources res = context.getResources();
		holder.deleteHolder.layout.setVisibility(
				editable ? View.VISIBLE : View.GONE);
		uiHolder.sourceView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.timeView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.lineView.setBackgroundResource(R.drawable.line_backgroud);

		// 夜间模式下的颜色
		uiHolder.sourceView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.timeView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.lineView.setBackgroundResource(R.drawable.line_backgroud);

		// The topic size comes from the stored text_size preference, with 16 passed as the
		// default. TextView.setTextSize(float) reads the value as scaled pixels.
		uiHolder.topicView.setTextSize(ConfigPrefs.getInt(AppContext.getContext(),
				"text_size", 16));
		uiHolder.topicView.setText(newsInfo.getTopic());
		uiHolder.sourceView.setText(newsInfo.getSource());
		// The time shown is when the item was favorited, as formatted by FavoritesItem.
		uiHolder.timeView.setText(object.getFormatFavoritesTime());
		return view;
	}

	/**
	 * Same flow as configureTextItem, plus loading the first thumbnail into the side image.
	 */
	public View configureSingleImageItem(final int position, View view, ViewGroup parent) {
		FavoritesItem object = getFavorite(position);
		if (object == null) {
			return null;
		}
		final TopNewsInfo newsInfo = getNews(position);
		if (newsInfo == null) {
			return null;
		}

		FavoritesAdapter.ItemViewHolder holder;
		if (view == null) {
			holder = createViewHolder();
			view = holder.itemView;
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		holder.deleteHolder.deleteButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopNewsInfo newsInfo = getNews(position);
						deleteFavorite(newsInfo.getTopic(), newsInfo.getUrl(),
								position);
					}
				});
		FavoritesAdapter.ItemViewHolder.SingleImageHolder uiHolder = holder.singleImageHolder;
		holder.singleImageHolder.setLayoutVisible(true);
		holder.tripleImageHolder.setLayoutVisible(false);
		holder.textHolder.setLayoutVisible(false);

		holder.deleteHolder.layout.setVisibility(
				editable ? View.VISIBLE : View.GONE);
		uiHolder.sourceView.setTextColor(
				context.getResources().getColor(R.color.night_source));
		uiHolder.timeView.setTextColor(
				context.getResources().getColor(R.color.night_source));
		uiHolder.lineView.setBackgroundResource(R.drawable.line_backgroud);

		uiHolder.topicView.setTextSize(ConfigPrefs.getInt(AppContext.getContext(),
				"text_size", 16));
		uiHolder.topicView.setText(newsInfo.getTopic());
		uiHolder.sourceView.setText(newsInfo.getSource());
		uiHolder.timeView.setText(object.getFormatFavoritesTime());
		List<Image> images = newsInfo.getMiniimg();
		// Only the first thumbnail is used, even for items that reach this style with one or two
		// thumbnails.
		if (images != null && images.size() > 0) {
			String imgUrl = images.get(0).getSrc();
			// Uses AQuery's image(url, memCache, fileCache) with the memory cache off and the file
			// cache on.
			aQuery.id(uiHolder.imageView).image(imgUrl, false, true);
		} else {
			// Clearing keeps a recycled row from showing the previous item's picture.
			aQuery.id(uiHolder.imageView).clear();
		}
		return view;
	}

	/**
	 * Same flow as the other configure methods, plus filling three image slots in imageContainer.
	 */
	public View configureTripleImageItem(final int position, View view, ViewGroup parent) {
		FavoritesItem object = getFavorite(position);
		if (object == null) {
			return null;
		}
		final TopNewsInfo newsInfo = getNews(position);
		if (newsInfo == null) {
			return null;
		}
		FavoritesAdapter.ItemViewHolder holder;
		if (view == null) {
			holder = createViewHolder();
			view = holder.itemView;
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		holder.deleteHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopNewsInfo newsInfo = getNews(position);
						deleteFavorite(newsInfo.getTopic(), newsInfo.getUrl(), position);
					}
				});
		FavoritesAdapter.ItemViewHolder.TripleImageHolder uiHolder = holder.tripleImageHolder;
		holder.singleImageHolder.setLayoutVisible(false);
		holder.textHolder.setLayoutVisible(false);
		holder.tripleImageHolder.setLayoutVisible(true);

		Resources res = context.getResources();
		holder.deleteHolder.layout
				.setVisibility(editable ? View.VISIBLE : View.GONE);
		uiHolder.sourceView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.timeView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.lineView.setBackgroundResource(R.drawable.line_backgroud);

		// 夜间模式下的颜色
		uiHolder.sourceView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.timeView.setTextColor(res.getColor(R.color.night_source));
		uiHolder.lineView.setBackgroundResource(R.drawable.line_backgroud);

		uiHolder.topicView.setTextSize(ConfigPrefs.getInt(AppContext.getContext(),
				"text_size", 16));
		uiHolder.topicView.setText(newsInfo.getTopic());
		uiHolder.sourceView.setText(newsInfo.getSource());
		uiHolder.timeView.setText(object.getFormatFavoritesTime());

		List<Image> images = newsInfo.getMiniimg();
		// With fewer than three thumbnails the container is left as it is.
		if (images != null && images.size() >= 3) {
			float density = context.getResources().getDisplayMetrics().density;
			int width = AppInfoUtils.getScreenWidth(context);
			// Image views are created lazily and stay in the container, so a reused row fills its
			// first three children instead of adding more.
			for (int i = 0; i < 3; i++) {
				ImageView imageView;
				if (i < uiHolder.imageContainer.getChildCount()) {
					imageView = (ImageView) uiHolder.imageContainer.getChildAt(i);
				} else {
					imageView = new ImageView(AppContext.getContext());
					// Each slot is a third of the screen width minus 42dp, in a 4:3 shape. For
					// example, a width of 1080 px at density 3 gives 1080 - 126 = 954. That makes
					// each slot 318 x 238 px (954 / 4 = 238 by integer division), with a 24 px
					// right margin.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(width - (int) (42 * density)) / 3,
							(width - (int) (42 * density)) / 4);
					params.setMargins(0, 0, (int) (8 * density), 0);
					uiHolder.imageContainer.addView(imageView, params);
				}
				String imgUrl = images.get(i).getSrc();
				aQuery.id(imageView).image(imgUrl, false, true);
			}
		}
		return view;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup){
		// getNews returns null for a missing item, and getViewType maps that to TYPE_INVALID.
		int viewType = getViewType(getNews(i));
		View result = null;
		switch (viewType) {
			case TYPE_TEXT:
				result = configureTextItem(i, view, viewGroup);
				break;
			case TYPE_ONE_IMAGE:
				result = configureSingleImageItem(i, view, viewGroup);
				break;
			case TYPE_THREE_IMAGE:
				result = configureTripleImageItem(i, view, viewGroup);
				break;
		}
		// Reached for TYPE_INVALID or when a configure method returned null. The position still
		// gets a view, with every section and the delete area hidden.
		if (result == null) {
			FavoritesAdapter.ItemViewHolder holder;
			if (view == null) {
				holder = createViewHolder();
				view = holder.itemView;
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}
			holder.textHolder.setLayoutVisible(false);
			holder.singleImageHolder.setLayoutVisible(false);
			holder.tripleImageHolder.setLayoutVisible(false);
			holder.deleteHolder.layout.setVisibility(View.GONE);
			result = view;
		}
		return result;
	}

	/**
	 * Inflates one row, with no parent, that holds all three style sections and the delete area.
	 * Every child is looked up once here, so binding never calls findViewById.
	 */
	public FavoritesAdapter.ItemViewHolder createViewHolder() {
		FavoritesAdapter.ItemViewHolder vh = new FavoritesAdapter.ItemViewHolder();
		View view = View.inflate(context, R.layout.layout_favorite_view_item, null);
		vh.itemView = view;
		FavoritesAdapter.ItemViewHolder.TextItemHolder uiHolder = vh.textHolder;
		uiHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_text);
		uiHolder.topicView = (TextView) view.findViewById(R.id.tv_topic_text);
		uiHolder.sourceView = (TextView) view.findViewById(R.id.tv_source_text);
		uiHolder.timeView = (TextView) view.findViewById(R.id.tv_time_text);
		uiHolder.timeLayout = (LinearLayout) view.findViewById(R.id.ll_time_text);
		uiHolder.lineView = view.findViewById(R.id.line_text);

		FavoritesAdapter.ItemViewHolder.SingleImageHolder singleImageHolder = vh.singleImageHolder;
		singleImageHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_img_1);
		singleImageHolder.timeLayout = (LinearLayout) view.findViewById(R.id.ll_time_img_1);
		singleImageHolder.topicView = (TextView) view.findViewById(R.id.tv_topic_img_1);
		singleImageHolder.sourceView = (TextView) view.findViewById(R.id.tv_source_img_1);
		singleImageHolder.timeView = (TextView) view.findViewById(R.id.tv_time_img_1);
		singleImageHolder.imageView = (ImageView) view.findViewById(R.id.iv_img_1);
		singleImageHolder.lineView = view.findViewById(R.id.line_img_1);

		FavoritesAdapter.ItemViewHolder.TripleImageHolder tripleImageHolder = vh.tripleImageHolder;
		tripleImageHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_img_3);
		tripleImageHolder.topicView = (TextView) view.findViewById(R.id.tv_topic_img_3);
		tripleImageHolder.sourceView = (TextView) view.findViewById(R.id.tv_source_img_3);
		tripleImageHolder.timeView = (TextView) view.findViewById(R.id.tv_time_img_3);
		tripleImageHolder.timeLayout = (LinearLayout) view.findViewById(R.id.ll_time_img_3);
		tripleImageHolder.imageContainer = (LinearLayout) view.findViewById(R.id.ll_iv_img_3);
		tripleImageHolder.lineView = view.findViewById(R.id.line_img_3);

		FavoritesAdapter.ItemViewHolder.DeleteHolder deleteHolder = vh.deleteHolder;
		deleteHolder.layout = (RelativeLayout) view.findViewById(R.id.ll_delete);
		deleteHolder.deleteButton = (TextView) view.findViewById(R.id.iv_delete);
		return vh;
	}

	// view holder用于缓存UI组件，加快listview刷新速度
	class ItemViewHolder {
		/**
		 * The inflated row this holder was built from. The row's tag points back to this holder.
		 */
		public View itemView;

		/**
		 * Each section holder is created along with the outer holder, and its views are filled in
		 * by createViewHolder.
		 */
		public FavoritesAdapter.ItemViewHolder.TextItemHolder textHolder = new FavoritesAdapter.ItemViewHolder.TextItemHolder();
		public FavoritesAdapter.ItemViewHolder.SingleImageHolder singleImageHolder = new FavoritesAdapter.ItemViewHolder.SingleImageHolder();
		public FavoritesAdapter.ItemViewHolder.TripleImageHolder tripleImageHolder = new FavoritesAdapter.ItemViewHolder.TripleImageHolder();
		public FavoritesAdapter.ItemViewHolder.DeleteHolder deleteHolder = new FavoritesAdapter.ItemViewHolder.DeleteHolder();

		// 用于缓存无图样式下的UI组件
		class TextItemHolder {
			public LinearLayout itemLayout;
			public TextView topicView;
			public TextView sourceView;
			public TextView timeView;
			public LinearLayout timeLayout;
			public View lineView;
			public LinearLayout imageContainer;
			public ImageView imageView1, imageView2, imageView3;

			/**
			 * Does nothing when itemLayout was not found in the layout.
			 */
			public void setLayoutVisible(boolean visible) {
				if (itemLayout != null) {
					itemLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		}

		// 用于缓存左图右文样式下的UI组件
		class SingleImageHolder {
			public LinearLayout itemLayout;
			public TextView topicView;
			public TextView sourceView;
			public TextView timeView;
			public LinearLayout timeLayout;
			public ImageView imageView;
			public View lineView;

			public void setLayoutVisible(boolean visible) {
				if (itemLayout != null) {
					itemLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		}

		// 用于缓存三图样式下的UI组件
		class TripleImageHolder {
			public LinearLayout itemLayout;
			public TextView topicView;
			public TextView sourceView;
			public TextView timeView;
			public LinearLayout timeLayout;
			public View lineView;
			public LinearLayout imageContainer;

			public void setLayoutVisible(boolean visible) {
				if (itemLayout != null) {
					itemLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		}

		// 缓存删除图标区域
		class DeleteHolder {
			public RelativeLayout layout;
			public TextView deleteButton;
		}
	}
}
