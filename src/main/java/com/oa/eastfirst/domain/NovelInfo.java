package com.oa.eastfirst.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One book of the novel list. The list arrives as the "data" array of the answer
 * {"stat","page","pagesize","total","data":[...]}, objects with the keys bookname, authorname,
 * categoryname, categoryurl, imgurl, introuction and link.
 */
public class NovelInfo implements Serializable {

    private String authorname;
    private String bookname;
    private String categoryname;
    private String categoryurl;
    private String imgurl;
    private String introuction;
    private String link;

    /**
     * Parses the novel list into feed items, each a novel row (isNovel()) whose url and topic are
     * the book's link and name. Returns an empty list when the text is not such an answer.
     */
    public static ArrayList<TopNewsInfo> json2Novel(String json) {
        ArrayList<TopNewsInfo> news = new ArrayList<TopNewsInfo>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                NovelInfo novelInfo = new NovelInfo();
                novelInfo.setAuthorname(obj.optString("authorname"));
                novelInfo.setBookname(obj.optString("bookname"));
                novelInfo.setCategoryname(obj.optString("categoryname"));
                novelInfo.setCategoryurl(obj.optString("categoryurl"));
                novelInfo.setImgurl(obj.optString("imgurl"));
                novelInfo.setIntrouction(obj.optString("introuction"));
                novelInfo.setLink(obj.optString("link"));
                TopNewsInfo info = new TopNewsInfo();
                info.setNovel(1);
                info.setUrl(novelInfo.getLink());
                info.setTopic(novelInfo.getBookname());
                info.setNovelInfo(novelInfo);
                news.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return news;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getCategoryurl() {
        return categoryurl;
    }

    public void setCategoryurl(String categoryurl) {
        this.categoryurl = categoryurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIntrouction() {
        return introuction;
    }

    public void setIntrouction(String introuction) {
        this.introuction = introuction;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
