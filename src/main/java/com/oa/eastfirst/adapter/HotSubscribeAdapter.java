/*
 * Lists up to eight hot subscription words, shows the hot icon on the first row only, and passes a
 * tapped row's text view and word to a CommentClickCallback.
 */
package com.oa.eastfirst.adapter;

import android.content.Context;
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
 * 热门订阅
 */

public class HotSubscribeAdapter extends BaseAdapter {

	public HotSubscribeAdapter(Context context, List<String> words) {
		this.context = context;
		this.words = words;
		inflater = LayoutInflater.from(context);

	}

	List<String> words;
	LayoutInflater inflater;
	Context context;
	CommentClickCallback listener;

	public void setOnHotWordClickListener(CommentClickCallback listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (words == null) {
			return 0;
		}
		// Caps the row count at eight: 12 words give 8 rows and 5 give 5, while a null list gives
		// 0.
		return words.size()<=8?words.size():8;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
		if (v == null) {
			v = inflater.inflate(R.layout.item_hotsubscribe, null);
		}
		// Children are looked up on every bind, since no holder is kept.
		hotWords = (TextView) v.findViewById(R.id.text_hotwords);
		hotIcon = (ImageView) v.findViewById(R.id.img_hot);
		hotWords.setText(words.get(position));
		hotWords.setTag(words.get(position));
		updateHotIcon(position, hotWords, hotIcon);
		// The callback is invoked directly, so setOnHotWordClickListener has to be called before
		// any row is tapped.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(hotWords, words.get(position));

			}
		});
		return v;
	}

	/**
	 * Only position 0 shows the hot icon. Visibility is set both ways because rows are recycled.
	 */
	private void updateHotIcon(int pos, TextView view, ImageView hotImg) {
		switch (pos) {
		case 0:
			hotImg.setVisibility(View.VISIBLE);
			break;
		default:
			hotImg.setVisibility(View.GONE);
			break;
		}
	}

}
