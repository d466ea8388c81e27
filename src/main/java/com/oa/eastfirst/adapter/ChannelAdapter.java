/*
 * Backs a list or grid of channel titles kept in a List of TitleInfo that callers can replace,
 * insert into or remove from. Most changes are followed by notifyDataSetChanged; replaceTitles and
 * setEditable are not. getView builds each cell and blanks it in two cases: the last title when
 * editing is off, and the position stored by setSelectedPosition. removeSelected deletes that
 * stored position and resets it to -1, so setSelectedPosition must come first.
 */
package com.oa.eastfirst.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.domain.TitleInfo;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    public List<TitleInfo> titles;
    boolean editable = true;
    /**
     * -1 means no cell is blanked, since getView compares it against real positions, which start
     * at 0.
     */
    public int selectedPosition = -1;
    private Context context;
    private View itemLayout;
    private TextView itemText;

    public ChannelAdapter(Context context, List<TitleInfo> titles) {
        this.context = context;
        this.titles = titles;
    }

    public void setTitles(List<TitleInfo> titles) {
        this.titles = titles;
        notifyDataSetChanged();// 更新数据
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no cells instead of reading the list.
        return (titles == null) ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    public TitleInfo getTitle(int position) {
        if (titles != null && titles.size() != 0) {
            return titles.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"ResourceAsColor", "ViewHolder"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call and never reuses convertView. Each cell therefore
        // starts with the layout's default visibility, and a GONE set below cannot carry over to
        // another position.
        convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        itemText = (TextView) convertView.findViewById(R.id.text_item);
        itemLayout = convertView.findViewById(R.id.rl_text_item);
        TitleInfo titleInfo = getTitle(position);
        itemText.setTextColor(AppContext.getColor(R.color.channel_text_color_normal));
        itemText.setText(titleInfo.getName());

        // 判断是否可以编辑
        if (!editable) {
            // 不可编辑时隐藏最后一项
            if (position == titles.size() - 1) {
                itemText.setText("");
                itemText.setVisibility(View.GONE);
            }
        }
        // Dims cells to 60% only in night mode without theme mode; every other combination sets
        // alpha back to 1.
        if (!BaseApplication.isThemeMode && BaseApplication.isNightMode) {
            ViewHelper.setAlpha(convertView, 0.6f);
        } else {
            ViewHelper.setAlpha(convertView, 1f);
        }

        if (selectedPosition == position) {
            itemText.setText("");
            itemText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public List<TitleInfo> getTitles() {
        return titles;
    }

    public void addTitle(int position, TitleInfo titleInfo) {
        titles.add(position, titleInfo);
        notifyDataSetChanged();// 更新数据
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * While selectedPosition is still -1, List.remove(int) throws IndexOutOfBoundsException, so a
     * selection must be set first.
     */
    public void removeSelected() {
        titles.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void replaceTitles(List<TitleInfo> newTitles) {
        // Swaps the list without notifying; the caller must call notifyDataSetChanged for the new
        // titles to appear.
        this.titles = newTitles;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Existing cells are not refreshed; the last cell is hidden or shown again only on the next
     * notifyDataSetChanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

}
