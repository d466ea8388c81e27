/*
 * Lists saved favorites. Each FavoritesItem is unwrapped to its TopNewsInfo, and the row shows the
 * news topic and, in the view with id time, the news source. Rows are inflated from the
 * profit_detail layout once and reused through a FavoritesViewHolder stored in the view's tag.
 */
package com.oa.eastfirst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.entity.FavoritesItem;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter2 extends BaseAdapter {
    List<FavoritesItem> items = new ArrayList<FavoritesItem>();
    private Context context;
    private LayoutInflater inflater;

    public FavoritesAdapter2(Context context, List<FavoritesItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is held by reference, so changes to it appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        FavoritesViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.profit_detail, null);
            holder = new FavoritesViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            // Reused rows take their holder from the tag and skip findViewById.
            holder = (FavoritesViewHolder) view.getTag();
        }
        // Every item is expected to carry a TopNewsInfo, since topic and source are read from it
        // directly.
        TopNewsInfo topNewsInfo = items.get(index).getTopNewsInfo();
        holder.title.setText(topNewsInfo.getTopic());
        // The time field receives the source string, not a timestamp.
        holder.time.setText(topNewsInfo.getSource());
        return view;
    }

    class FavoritesViewHolder {
        TextView title;
        TextView time;
    }
}
