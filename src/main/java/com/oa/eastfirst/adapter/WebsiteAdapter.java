/*
 * Shows favorite websites as rows with a cached site icon, title and URL. In select mode each row
 * also gets a toggle that flips its WebsiteInfo's selected flag in place. The icon file is found
 * from the URL's host name in the icon cache directory and loaded through ImageLoader, which takes
 * the context as an Activity.
 */
package com.oa.eastfirst.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.domain.WebsiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹网址列表适配器
 */
public class WebsiteAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount works before setWebsites. A list passed in is kept by reference, so
	 * selections made here are visible through getWebsites.
	 */
	private List<WebsiteInfo> websites = new ArrayList<WebsiteInfo>();
	private boolean selectMode = false;

	public WebsiteAdapter(Context c) {
		context = c;
	}

	/**
	 * Null becomes an empty list, and either way the list is redrawn.
	 */
	public void setWebsites(List<WebsiteInfo> websites) {
		if (websites == null) {
			this.websites = new ArrayList<WebsiteInfo>();
		} else {
			this.websites = websites;
		}
		this.notifyDataSetChanged();
	}

	public List<WebsiteInfo> getWebsites() {
		return this.websites;
	}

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
		return position;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Redraws so every row shows or hides its toggle.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		final WebsiteInfo website = websites.get(arg0);
		WebsiteViewHolder holder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.fav_listview_item, null);
			holder = new WebsiteViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.item_image);
			holder.selectView = (ImageView) view.findViewById(R.id.item_select);
			holder.titleView = (TextView) view.findViewById(R.id.item_title);
			holder.urlView = (TextView) view.findViewById(R.id.item_url);
			view.setTag(holder);
		} else {
			holder = (WebsiteViewHolder) view.getTag();
		}
		// Rows with no URL get no icon load, and neither do URLs whose host Uri.getHost cannot
		// find, such as one without a scheme.
		if (website != null && website.getUrl() != null) {
			String uristr = website.getUrl();
			Uri uri = Uri.parse(uristr);
			String siteurl = uri.getHost();
			if (siteurl != null) {
				try {
					String fileName = siteurl.replace(".", "_").replace("/", "_")
							.replace(":", "_");
					ImageLoader
							.display((Activity) context,
									"file://" + AppConstants.ICON_CACHE_DIR
											+ "/" + fileName + ".png",
									holder.image);
				} catch (Exception e) {
					// If that load throws, the raw host name is tried as the file name instead.
					ImageLoader
							.display((Activity) context,
									"file://" + AppConstants.ICON_CACHE_DIR
											+ "/" + siteurl + ".png",
									holder.image);
				}
			}
		}
		holder.titleView.setText(website.getTitle());
		holder.urlView.setText(website.getUrl());
		if (selectMode) {
			holder.selectView.setVisibility(View.VISIBLE);
			if (website.isSelected()) {
				holder.selectView.setImageResource(R.drawable.bg_selected);
			} else {
				holder.selectView.setImageResource(R.drawable.bg_unselected);
			}
			final WebsiteViewHolder cHolder = holder;
			holder.selectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Flips the flag on the shared WebsiteInfo and redraws only this toggle, so
					// the rest of the list is not rebound.
					website.setSelected(!website.isSelected());
					if (website.isSelected()) {
						cHolder.selectView
								.setImageResource(R.drawable.bg_selected);
					} else {
						cHolder.selectView
								.setImageResource(R.drawable.bg_unselected);
					}
				}
			});
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
		return view;
	}

	private class WebsiteViewHolder {
		public TextView urlView;
		public TextView titleView;
		ImageView image;
		public ImageView selectView;
	}
}
