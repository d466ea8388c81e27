package com.oa.eastfirst.listener;

import android.view.View;

/**
 * 列表条目中某个控件被点击（评论的点赞/删除、热词等），object 为该条目的数据。
 */
public interface CommentClickCallback {

	void onClick(View view, Object object);
}
