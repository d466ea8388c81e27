/*
 * Lists hot search words where the first entry is a disabled title row and the rest are tappable
 * words. Two view types are used so recycled rows keep the matching layout. Only the first word
 * row, at position 1, shows the hot icon, and a tap hands the text view and word to a
 * CommentClickCallback.
 */
package com.oa.eastfirst.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.listener.CommentClickCallback;

import java.util.List;

/**
 * 热门搜索页面搜索关键字列表
 */

public class HotWordsAdapter extends BaseAdapter {

	public HotWordsAdapter(Context context, List<String> words) {
		this.context = context;
		this.words = words;
		inflater = LayoutInflater.from(context);

	}

	static final int TYPE_TITLE = 0;
	static final int TYPE_ITEM = 1;

	List<String> words;
	LayoutInflater inflater;
	Context context;
	CommentClickCallback listener;

	public void setOnHotWordClickListener(CommentClickCallback listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		Log.e("tag", "size===>" + words.size());
		// words must be non-null. The title counts as a row, so a title plus 5 words gives 6 rows.
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TextView hotWords;
		final ImageView hotIcon;
		View v = convertView;
		switch (getItemViewType(position)) {
		case TYPE_TITLE:
			if (v == null) {
				v = inflater.inflate(R.layout.item_hotwords_title, null);
			}
			TextView text = (TextView) v.findViewById(R.id.text_title);
			text.setText(words.get(position));
			v.setEnabled(false);
			break;
		case TYPE_ITEM:
			if (v == null) {
				v = inflater.inflate(R.layout.item_hotwords, null);
			}
			hotWords = (TextView) v.findViewById(R.id.text_hotwords);
			hotIcon = (ImageView) v.findViewById(R.id.img_hot);
			// Position 1 is the first word after the title, so it alone gets the icon. The else
			// branch clears the icon on recycled rows.
			if(position ==1){
				hotIcon.setVisibility(View.VISIBLE);
			}else{
				hotIcon.setVisibility(View.GONE);
			}
			hotWords.setText(words.get(position));
			hotWords.setTag(words.get(position));
			hotIcon.setImageResource(R.drawable.hot);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The callback is invoked directly, so it must be set before any word is
					// tapped.
					listener.onClick(hotWords, words.get(position));

				}
			});
			break;
		}
		return v;
	}
}
