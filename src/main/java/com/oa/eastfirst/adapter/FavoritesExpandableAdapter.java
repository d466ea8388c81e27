/*
 * Shows favorite websites grouped under a time heading taken from each FavoriteGroup's
 * WebsitesInfo. Every group has exactly one child: either an empty-state text or a nested ListView
 * that lists all of the group's WebsiteInfo entries through a new WebsiteAdapter. Tapping a site
 * broadcasts its URL with the action com.dftt.addwebview and finishes the screen. A long press
 * opens a popup through FavoritesActivity.showPop, so the context must be a FavoritesActivity.
 */
package com.oa.eastfirst.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.FavoritesActivity;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.domain.WebsitesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹列表适配器，使用扩展列表形式
 */
public class FavoritesExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<FavoriteGroup> groups = new ArrayList<FavoriteGroup>();
	private ExpandableListView listView;
	private LayoutInflater inflater;
	private Drawable emptyDrawable;
	public static final int COUNT_LIMIT = 36;

	public static class FavoriteGroup {
		public WebsitesInfo info;
	}

	public FavoritesExpandableAdapter(Context context, int screenWidth,
			ExpandableListView listView) {
		this.context = context;
		this.listView = listView;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are fixed here.
		// With padding_textscan of 40 px they run from 1 to 40, a 39 px square.
		emptyDrawable = this.context.getResources().getDrawable(
				R.drawable.bg_text_left_nodata);
		int padding_textscan = this.context.getResources().getDimensionPixelSize(R.dimen.padding_textscan);
		emptyDrawable.setBounds(1, 1, padding_textscan, padding_textscan);
	}

	public List<FavoriteGroup> getGroups() {
		return groups;
	}

	/**
	 * A null list is replaced with an empty one, so the count methods never see null. A non-null
	 * list is kept by reference.
	 */
	public void setGroups(List<FavoriteGroup> groups) {
		this.groups = groups;
		if (groups == null) {
			this.groups = new ArrayList<FavoriteGroup>();
		}
	}

	/**
	 * Empties the current list object, which may be the one passed to setGroups.
	 */
	public void clearGroups() {
		this.groups.clear();
	}

	/**
	 * Shared by group rows, which use titleView and iconView, and child rows, which use listView.
	 */
	private class GroupViewHolder {
		private TextView titleView;
		private ImageView iconView;
		private ListView listView;
	}

	/**
	 * The child index is ignored, because the single child of a group is the group's whole website
	 * list.
	 */
	@Override
	public Object getChild(int group, int child) {
		return groups.get(group).info.getInfos();
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public View getChildView(final int group, int child, boolean isLastChild,
			View view, ViewGroup arg3) {
		final List<WebsiteInfo> infos = (List<WebsiteInfo>) getChild(group, child);
		// Empty groups always inflate a fresh text row, and that row carries no holder tag.
		if (infos == null || infos.size() == 0) {
			view = inflater.inflate(R.layout.history_textview, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			// 左图右文样式
			text.setCompoundDrawablePadding(20);
			text.setCompoundDrawables(emptyDrawable, null, null, null);
		} else {
			GroupViewHolder holder;
			if (view == null) {
				holder = new GroupViewHolder();
				view = inflater.inflate(R.layout.fav_listview, null);
				holder.listView = (ListView) view
						.findViewById(R.id.GridView_toolbar);
				view.setTag(holder);
			} else {
				holder = (GroupViewHolder) view.getTag();
				// A recycled view without a tag is the empty-state row, which has no nested list,
				// so a new list row is inflated instead.
				if (holder == null) {
					holder = new GroupViewHolder();
					view = inflater.inflate(R.layout.fav_listview, null);
					holder.listView = (ListView) view
							.findViewById(R.id.GridView_toolbar);
					view.setTag(holder);
				}
			}
			// A new WebsiteAdapter is built on every bind from the current list.
			holder.listView.setAdapter(createChildAdapter(infos));
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position inside the nested list picks the URL from this group's list.
					Intent intent = new Intent("com.dftt.addwebview");
					intent.putExtra("url", infos.get(position).getUrl());
					context.sendBroadcast(intent);
					((FavoritesActivity) context).finish();
				}
			});
			holder.listView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							((FavoritesActivity) context).showPop(view, 2,
									null, infos.get(position));
							return true;
						}
					});
		}
		return view;
	}

	@Override
	public int getChildrenCount(int arg0) {
		// One child per group, and that child holds the whole nested list.
		return 1;
	}

	@Override
	public Object getGroup(int group) {
		return getGroupInfo(group);
	}

	public WebsitesInfo getGroupInfo(int group) {
		return groups.get(group).info;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public View getGroupView(final int group, final boolean isExpanded,
			View view, ViewGroup arg3) {
		final GroupViewHolder holder;
		if (view == null) {
			holder = new GroupViewHolder();
			view = inflater.inflate(R.layout.fav_group_categroy, null);
			holder.titleView = (TextView) view.findViewById(R.id.item_text);
			holder.iconView = (ImageView) view.findViewById(R.id.item_image);
			view.setTag(holder);
		} else {
			holder = (GroupViewHolder) view.getTag();
		}
		// Stores the group position on the header view under the item_image key.
		view.setTag(R.id.item_image, group);
		// The heading text is the group's time string.
		holder.titleView.setText(getGroupInfo(group).getTime());

		if (!isExpanded) {
			holder.iconView.setBackgroundResource(R.drawable.expand0);
		} else {
			holder.iconView.setBackgroundResource(R.drawable.expand1);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	private WebsiteAdapter createChildAdapter(List<WebsiteInfo> websites) {
		WebsiteAdapter adapter = new WebsiteAdapter(context);
		adapter.setWebsites(websites);
		return adapter;
	}
}
