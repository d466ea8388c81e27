package com.oa.eastfirst.adapter;

import android.content.Context;

import com.oa.eastfirst.domain.UserCommentInfo;

import java.util.List;

/**
 * Rows of the users who praised a comment (CommentZanListActivity), one row of the given layout
 * per UserCommentInfo.
 */
public class CommentZanAdapter extends CommonAdapter<UserCommentInfo> {

    public CommentZanAdapter(Context context, List<UserCommentInfo> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, UserCommentInfo item, int position) {
        // UserCommentInfo carries no fields yet, so each row shows the layout as inflated.
    }
}
