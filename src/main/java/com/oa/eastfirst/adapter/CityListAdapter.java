/*
 * Shows a list of cities where each row is a Map and only the value under the key "Name" is
 * displayed. getView uses the holder pattern: a new row is inflated once and tagged with a
 * CityViewHolder. Recycled rows read that holder from the tag instead of looking up the TextView
 * again.
 */
package com.oa.eastfirst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlatra.wifi.R;

import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter {
    private List<? extends Map<String, ?>> items;
    private LayoutInflater inflater;
    private Context context;

    public CityListAdapter(Context context, List<? extends Map<String, ?>> items) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        CityViewHolder holder = null;

        if (null == convertView) {
            holder = new CityViewHolder();
            convertView = inflater.inflate(R.layout.city_list_item, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.item_city_name);
            convertView.setTag(holder);
        } else {
            // Reused rows skip inflation and findViewById and only receive new text below.
            holder = (CityViewHolder) convertView.getTag();
        }

        Map<String, ?> item = this.items.get(position);
        // A null entry skips setText, so a recycled row keeps the text it showed before.
        if (null != item) {
            // Uses toString() of the value, so non-String values such as numbers also display.
            holder.cityName.setText(item.get("Name").toString());
        }

        return convertView;
    }

    class CityViewHolder {
        private TextView cityName;
    }
}
