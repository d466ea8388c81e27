package com.oa.eastfirst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.common.WeatherInfo;

import java.util.ArrayList;

/**
 * One row per day of the forecast in DetailWeather: the day, the weather icon and the weather
 * text. The columns share the screen width: a quarter for the day, a quarter for the icon and
 * the rest for the text. The "N/A" placeholder rows carry title, icon and desc; rows parsed from
 * the weather service carry date, week, weather, temperatures, wind and iconRes.
 */
public class WeatherAdapter extends BaseAdapter {
    private ArrayList<WeatherInfo> weatherList;
    private Context context;
    private int screenWidth;

    public WeatherAdapter(ArrayList<WeatherInfo> weatherList, Context context, int screenWidth) {
        this.weatherList = weatherList;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    public void setData(ArrayList<WeatherInfo> weatherList) {
        this.weatherList = weatherList;
    }

    @Override
    public int getCount() {
        return weatherList == null ? 0 : weatherList.size();
    }

    @Override
    public Object getItem(int position) {
        return weatherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            holder.dayView = new TextView(context);
            holder.dayView.setGravity(Gravity.CENTER);
            holder.iconView = new ImageView(context);
            holder.descView = new TextView(context);
            holder.descView.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(holder.dayView, new LinearLayout.LayoutParams(screenWidth / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(holder.iconView, new LinearLayout.LayoutParams(screenWidth / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(holder.descView, new LinearLayout.LayoutParams(screenWidth / 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WeatherInfo info = weatherList.get(position);
        if (!TextUtils.isEmpty(info.title)) {
            holder.dayView.setText(info.title);
        } else {
            holder.dayView.setText(join(info.date, info.week));
        }
        holder.iconView.setImageResource(info.icon != 0 ? info.icon : info.iconRes);
        if (!TextUtils.isEmpty(info.desc)) {
            holder.descView.setText(info.desc);
        } else {
            // For example "多云 18~25℃ 北风3级".
            holder.descView.setText(join(info.weather, join(info.tempLow + "~" + info.tempHigh + "℃", info.wind)));
        }
        return convertView;
    }

    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }

    private static class ViewHolder {
        TextView dayView;
        ImageView iconView;
        TextView descView;
    }
}
