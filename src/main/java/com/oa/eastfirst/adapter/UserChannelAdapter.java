package com.oa.eastfirst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oa.eastfirst.ChannelManagerActivity;
import com.oa.eastfirst.domain.TitleInfo;

import java.util.ArrayList;

/**
 * Channel cells of the user's own grid in ChannelManagerActivity. In edit state a tap on a cell
 * other than the first two asks the listener to remove it; outside edit state a long press on the
 * grid asks the listener to enter edit state.
 */
public class UserChannelAdapter extends ChannelAdapter {
    private ChannelActionListener listener;
    private int editState = ChannelManagerActivity.COMPELETE;

    public interface ChannelActionListener {
        void onItemAction(int position, View view, ViewGroup parent);

        void onEditRequested();
    }

    public UserChannelAdapter(Context context, ArrayList<TitleInfo> titles) {
        super(context, titles);
    }

    public void setListener(ChannelActionListener listener) {
        this.listener = listener;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public void addTitle(TitleInfo titleInfo) {
        titles.add(titleInfo);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        titles.remove(position);
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // The first two channels are fixed and never removed.
        if (editState == ChannelManagerActivity.EDITOR && position > 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(position, view, parent);
                    }
                }
            });
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        // The long press is taken from the grid itself, so plain taps still reach its item
        // click listener.
        ((AdapterView<?>) parent).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> grid, View item, int pos, long id) {
                if (editState != ChannelManagerActivity.EDITOR && listener != null) {
                    listener.onEditRequested();
                    return true;
                }
                return false;
            }
        });
        return view;
    }
}
