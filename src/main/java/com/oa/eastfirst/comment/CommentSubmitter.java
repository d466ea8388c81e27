/*
 * Sends a reply to an existing news comment and passes the server's answer back as a ReviewInfo.
 * submitComment stores the caller's listener, then postComment builds the form parameters and
 * starts a PostRequest. The parameters are the device and user fields inherited from ParamBuilder
 * plus the reply fields. A ReviewResponseHandler built for that request parses the JSON reply with
 * parseReviewInfo and hands the result, or null, to the listener.
 */
package com.oa.eastfirst.comment;

import android.content.Context;
import android.util.Log;

import com.oa.eastfirst.domain.CommentInfo;
import com.oa.eastfirst.domain.ReviewInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.JsonResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent constructor fills articleId, the device fields and the logged-in user's id, name and
 * avatar before any reply is built.
 */
public class CommentSubmitter extends ParamBuilder {
	/**
	 * Sent as both the name and the value of the callbackparam form field.
	 */
	public final static String callbackParam = "callbackparam";
	private ErrorListener listener;
	private String url = "http://aboutcomment.browser.example/comment/v1/comment/put/person";

	public CommentSubmitter(Context context, TopNewsInfo topNewsInfo, String userComment, String commentCount) {
		super(context, topNewsInfo, userComment, commentCount);

	}

	/**
	 * 提交评论 (异步)
	 * 
	 * @param commentInfo
	 *            所回复的评论对象
	 * @param paramsComment
	 *            用户评论内容
	 * @param syncFlag
	 *            是否同步
	 * @param listener
	 *            评论回调
	 */
	public void submitComment(final CommentInfo commentInfo, String paramsComment,String syncFlag,
			ErrorListener listener) {
		// The response handler keeps the listener it was built with, so each call's listener gets
		// its own result.
		this.listener = listener;
		postComment(commentInfo, paramsComment,syncFlag);
	}

	/**
	 * 提交评论 (异步)
	 * 
	 * @param commentInfo
	 *            所回复的评论对象
	 * @param paramsComment
	 *            用户评论内容
	 * @param syncFlag
	 * 						是否同步
	 */
	private void postComment(CommentInfo commentInfo, String paramsComment,String syncFlag) {

		// The parameter list is built at this point, so each request carries the article id and
		// user fields from when this object was made.
		PostRequest request = new PostRequest(context, url, buildParams(commentInfo, paramsComment,syncFlag));
		ReviewResponseHandler handler = new ReviewResponseHandler(context, listener);
		request.execute(handler);

	}

	/**
	 * Base device parameters come first and the reply fields after them. commentInfo must not be
	 * null, since its rowkey, ck, ding and rev are read directly. The int counters become strings,
	 * so a ding of 5 is sent as "5".
	 */
	private List<NameValuePair> buildParams(CommentInfo commentInfo, String paramsComment,String syncFlag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.addAll(getBaseParams());
		params.add(new BasicNameValuePair("aid", articleId));
		params.add(new BasicNameValuePair("rowkey", commentInfo.getRowkey()));
		params.add(new BasicNameValuePair("content", paramsComment));
		params.add(new BasicNameValuePair("reviewto", commentInfo.getCk()));
		params.add(new BasicNameValuePair("ding", commentInfo.getDing() + ""));
		params.add(new BasicNameValuePair("rev", commentInfo.getRev() + ""));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("userpic", userPic));
		params.add(new BasicNameValuePair("issyncart", syncFlag));
		params.add(new BasicNameValuePair("callbackparam", callbackParam));
		return params;
	}

	/**
	 * Returns null when code is not 200, so the listener then receives null instead of a
	 * ReviewInfo. Any missing key makes getInt, getString or getLong throw JSONException, which
	 * leaves this method.
	 */
	private ReviewInfo parseReviewInfo(JSONObject rspData) throws JSONException {
		ReviewInfo info = null;

		int code = rspData.getInt("code");
		if (code != 200) {
			return null;
		}
		CommentInfo commentInfo = null;

		// Without a "comment" object, commentInfo stays null. The review list then holds one null
		// entry, and the last ReviewInfo argument is null too.
		if (rspData.has("comment")) {
			JSONObject json = rspData.getJSONObject("comment");
			String aid = json.getString("aid");
			String ck = json.getString("ck");
			String content = json.getString("content");
			long cts = json.getLong("cts");
			String date = json.getString("date");
			int ding = json.getInt("ding");
			int idx = json.getInt("idx");
			int isRoboot = json.getInt("isRoboot");
			int isban = json.getInt("isban");
			int isblack = json.getInt("isblack");
			int issyncart = json.getInt("issyncart");
			int rev = json.getInt("rev");
			String reviewto = json.getString("reviewto");
			String rowkey = json.getString("rowkey");
			String userid = json.getString("userid");
			String username = json.getString("username");
			String userpic = json.getString("userpic");
			commentInfo = new CommentInfo(aid, ck, content, cts, date, ding, idx, isRoboot, isban, isblack, issyncart,
					rev, reviewto, rowkey, userid, username, userpic, false);
		}

		int isban = rspData.getInt("isban");
		int isblack = rspData.getInt("isblack");
		String msg = rspData.getString("msg");

		List<CommentInfo> review = new ArrayList<>();
		review.add(commentInfo);
		// Fields that this response does not carry are filled with empty strings and zeros.
		// newsInfo is the article passed to the constructor.
		info = new ReviewInfo(code, review, "", isban, isblack, msg, "", 0, 0, newsInfo, commentInfo);

		return info;
	}

	/**
	 * A non-static inner class, so it can call the enclosing parseReviewInfo and read its
	 * newsInfo.
	 */
	class ReviewResponseHandler extends JsonResponseHandler {

		private final ErrorListener replyListener;

		public ReviewResponseHandler(Context context, ErrorListener errorListener) {
			super(context, errorListener);
			this.replyListener = errorListener;
		}

		@Override
		public void parseJson(JSONObject rspData) throws JSONException {
			Log.e("tag", "revu===>" + rspData);
			// The raw response is logged at error level before it is parsed.
			ReviewInfo info = parseReviewInfo(rspData);
			replyListener.onData(info);
		}

	}

}
