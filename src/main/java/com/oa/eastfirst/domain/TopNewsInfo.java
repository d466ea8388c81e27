package com.oa.eastfirst.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One news feed item. The int flags are 1 for yes and 0 for no; a novel row carries a NovelInfo
 * and an app row its WebsiteInfo list.
 */
public class TopNewsInfo implements Serializable {

    private String date;
    private int ispicnews;
    private List<Image> lbimg;
    private List<Image> miniimg;
    private int miniimg_size;
    private String rowkey;
    private String source;
    private String recommendtype;
    private String topic;
    private String type;
    private String url;
    private int tuiguang;
    private int jian;
    private int re;
    private int vedio;
    private int zhuanti;
    private int nuan;
    private int tu;
    private int novel;
    private int videonews;
    private String video_link;
    private String videoalltime;
    private String ts;
    private String comment_count;
    private boolean fav;
    private NovelInfo novelInfo;
    private List<WebsiteInfo> webSiteInfos;

    public TopNewsInfo() {
    }

    public TopNewsInfo(String date, int ispicnews, List<Image> lbimg, List<Image> miniimg, int miniimg_size,
            String rowkey, String source, String recommendtype, String topic, String type, String url,
            int tuiguang, int jian, int re, int vedio, int zhuanti, int nuan, int tu, int novel, int videonews,
            String video_link, String videoalltime) {
        this.date = date;
        this.ispicnews = ispicnews;
        this.lbimg = lbimg;
        this.miniimg = miniimg;
        this.miniimg_size = miniimg_size;
        this.rowkey = rowkey;
        this.source = source;
        this.recommendtype = recommendtype;
        this.topic = topic;
        this.type = type;
        this.url = url;
        this.tuiguang = tuiguang;
        this.jian = jian;
        this.re = re;
        this.vedio = vedio;
        this.zhuanti = zhuanti;
        this.nuan = nuan;
        this.tu = tu;
        this.novel = novel;
        this.videonews = videonews;
        this.video_link = video_link;
        this.videoalltime = videoalltime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIspicnews() {
        return ispicnews;
    }

    public void setIspicnews(int ispicnews) {
        this.ispicnews = ispicnews;
    }

    public List<Image> getLbimg() {
        return lbimg;
    }

    public void setLbimg(List<Image> lbimg) {
        this.lbimg = lbimg;
    }

    public List<Image> getMiniimg() {
        return miniimg;
    }

    public void setMiniimg(List<Image> miniimg) {
        this.miniimg = miniimg;
    }

    public int getMiniimg_size() {
        return miniimg_size;
    }

    public void setMiniimg_size(int miniimg_size) {
        this.miniimg_size = miniimg_size;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 推广 (promoted) */
    public boolean isTuiguang() {
        return tuiguang == 1;
    }

    public void setTuiguang(int tuiguang) {
        this.tuiguang = tuiguang;
    }

    /** 荐 (recommended) */
    public boolean isJian() {
        return jian == 1;
    }

    public void setJian(int jian) {
        this.jian = jian;
    }

    /** 热 (hot) */
    public boolean isRe() {
        return re == 1;
    }

    public void setRe(int re) {
        this.re = re;
    }

    /** 视频 label */
    public boolean isVedio() {
        return vedio == 1;
    }

    public void setVedio(int vedio) {
        this.vedio = vedio;
    }

    /** 专题 (topic) */
    public boolean isZhuanti() {
        return zhuanti == 1;
    }

    public void setZhuanti(int zhuanti) {
        this.zhuanti = zhuanti;
    }

    /** 暖 (warm) */
    public boolean isNuan() {
        return nuan == 1;
    }

    public void setNuan(int nuan) {
        this.nuan = nuan;
    }

    /** 图 (picture) */
    public boolean isTu() {
        return tu == 1;
    }

    public void setTu(int tu) {
        this.tu = tu;
    }

    /** A novel row; its book is in getNovelInfo(). */
    public boolean isNovel() {
        return novel == 1;
    }

    public void setNovel(int novel) {
        this.novel = novel;
    }

    public int getVideonews() {
        return videonews;
    }

    public void setVideonews(int videonews) {
        this.videonews = videonews;
    }

    /** A video item, played from getVideo_link(). */
    public boolean isVedioNews() {
        return videonews == 1;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public String getVideoalltime() {
        return videoalltime;
    }

    public void setVideoalltime(String videoalltime) {
        this.videoalltime = videoalltime;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public NovelInfo getNovelInfo() {
        return novelInfo;
    }

    public void setNovelInfo(NovelInfo novelInfo) {
        this.novelInfo = novelInfo;
    }

    public List<WebsiteInfo> getWebSiteInfos() {
        return webSiteInfos;
    }

    public void setWebSiteInfos(List<WebsiteInfo> webSiteInfos) {
        this.webSiteInfos = webSiteInfos;
    }
}
