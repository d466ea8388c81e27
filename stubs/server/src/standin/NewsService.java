/*
 * Part of the stand-in for the app's remote servers (see StandInServer): the news service
 * (tjv1.browser.example/app/...: channels, news lists with the video channel and the novel and app rows,
 * related news and videos, search, hot words),
 * the article pages (portal.example/API/GetHtml.aspx), the channel upload (tjv1.stats.example/appinfo/put)
 * and the comments (aboutcomment.browser.example/comment/v1/...). News and channels come from
 * data/channels.tsv, data/news.tsv and data/promoted.tsv; comments, likes, searches and uploaded channels are kept in memory.
 */
package standin;

import static standin.StandInServer.esc;
import static standin.StandInServer.json;
import static standin.StandInServer.map;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Req;
import standin.StandInServer.Resp;

class NewsService {

    static final String NEWS_BASE = "http://tjv1.browser.example/app/newspool?type=";
    static final String ARTICLE_BASE = "http://portal.example/news/";
    static final String IMAGE_BASE = "http://imgmini.news.example/news/";
    static final String VIDEO_BASE = "http://down.example/Resource/video/";
    /** The video channel the app inserts as its second tab: every item with a video. */
    static final String VIDEO_TYPE = "799999";

    private final List<Map<String, String>> channels;
    private final List<Map<String, String>> items;
    private final List<Map<String, String>> ads;
    private final List<Map<String, String>> promoted;
    private int nextAd;
    private final List<String> hotWords = new ArrayList<String>();
    private final List<String> banWords = new ArrayList<String>();
    private final long startedAt = System.currentTimeMillis();

    private final Map<String, Integer> searches = new HashMap<String, Integer>();
    private final Map<String, List<Map<String, String>>> uploaded = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    private int nextCk = 1;

    static class Comment {
        String aid, ck, content, date, reviewto, rowkey, userid, username, userpic;
        long cts;
        int idx, issyncart, rev;
        final Set<String> likes = new HashSet<String>();
    }

    NewsService(File dataDir) throws IOException {
        channels = StandInServer.readTable(dataDir, "channels.tsv");
        items = StandInServer.readTable(dataDir, "news.tsv");
        ads = StandInServer.readTable(dataDir, "ads.tsv");
        promoted = StandInServer.readTable(dataDir, "promoted.tsv");
        for (String w : Files.readAllLines(new File(dataDir, "hotwords.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!w.trim().isEmpty()) {
                hotWords.add(w.trim());
            }
        }
        for (String w : Files.readAllLines(new File(dataDir, "banwords.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!w.trim().isEmpty()) {
                banWords.add(w.trim());
            }
        }
    }

    // ---------------------------------------------------------------- /app/...

    synchronized Resp handle(String p, Req r) throws Exception {
        switch (p) {
            case "/app/columns02":
                return json(columns(r));
            case "/app/newspool":
                return newsList(r);
            case "/app/related":
                return related(r, false);
            case "/app/relatedvideo":
                return related(r, true);
            case "/app/search":
                return search(r);
            case "/app/hotwords":
                return hotWords(r.getInt("num", 10));
            case "/app/ads":
                return ads(r.getInt("num", 3));
            case "/app/homeconfig":
                return StandInServer.services.homeConfig(r);
            default:
                return StandInServer.text(404, "application/json; charset=utf-8",
                        Json.write(map("stat", 404, "msg", "no such call " + p)));
        }
    }

    /** E1: the saved upload of this user or device, else the data file's channels; the city as a local tab. */
    private List<Object> columns(Req r) {
        List<Map<String, String>> source = uploaded.get(r.get("ttaccid"));
        if (source == null) {
            source = uploaded.get(r.any("ime", "AndroidId"));
        }
        if (source == null) {
            source = uploaded.get("addr:" + r.remote);
        }
        if (source == null) {
            source = channels;
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> c : source) {
            String type = c.get("type");
            list.add(map("type", type, "name", c.get("name"),
                    "url", c.containsKey("url") && !c.get("url").isEmpty() ? c.get("url") : NEWS_BASE + type,
                    "isup", Integer.parseInt(c.get("isup").isEmpty() ? "1" : c.get("isup"))));
        }
        String city = r.get("city").replaceAll("[市县区]$", "");
        boolean named = false;
        for (Map<String, String> c : source) {
            named |= c.get("name").equals(city);
        }
        if (!city.isEmpty() && !named) {
            list.add(Math.min(3, list.size()), map("type", "local", "name", city, "url",
                    NEWS_BASE + "local&city=" + java.net.URLEncoder.encode(city, StandardCharsets.UTF_8), "isup", 1));
        }
        return list;
    }

    /** E2: keeps the uploaded channel list (form field info) for the user, device or address that sent it. */
    synchronized Resp uploadChannels(Req r) {
        // The user (accid) or device (ime); the upload of ChannelTitleUploader names neither: its address then.
        String key = r.any("accid", "ttaccid", "ime", "imei", "AndroidId");
        if (key.isEmpty()) {
            key = "addr:" + r.remote;
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            Object parsed = Json.parse(r.get("info").trim());
            for (Object o : (List<?>) parsed) {
                Map<?, ?> m = (Map<?, ?>) o;
                Map<String, String> c = new LinkedHashMap<String, String>();
                for (String k : new String[] {"type", "name", "url", "isup"}) {
                    c.put(k, m.get(k) == null ? "" : String.valueOf(m.get(k)));
                }
                list.add(c);
            }
        } catch (RuntimeException e) {
            return json(map("stat", 2, "msg", "info is not a channel array: " + e.getMessage()));
        }
        uploaded.put(key, list);
        return json(map("stat", 0, "msg", "ok", "count", list.size()));
    }

    /** News items of a channel (of the video channel: the video items) after the item whose rowkey is startkey. */
    private Resp newsList(Req r) {
        String type = r.get("type");
        String city = r.get("city");
        List<Map<String, String>> match = new ArrayList<Map<String, String>>();
        for (Map<String, String> it : items) {
            if (type.isEmpty() || (VIDEO_TYPE.equals(type) ? "1".equals(it.get("video")) : it.get("type").equals(type))) {
                match.add(it);
            }
        }
        String after = r.any("startkey", "endkey", "rowkey", "lastkey");
        List<Object> page = page(match, after, r.getInt("num", 10), city);
        String endkey = page.isEmpty() ? "" : (String) ((Map<?, ?>) page.get(page.size() - 1)).get("rowkey");
        if (after.isEmpty()) {
            mixPromoted(type, page);
        }
        return json(map("stat", 0, "msg", page.isEmpty() ? "没有更多了" : "", "type", type, "endkey", endkey,
                "data", page));
    }

    /**
     * B12: the novel and app rows of promoted.tsv for this channel, each put at its place in the first page.
     * A row goes only before the page's last news item, whose rowkey the app sends back for the next page.
     * A novel row carries its book of novels.tsv; an app row the apps of all lines with its row name.
     */
    private void mixPromoted(String type, List<Object> page) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
        Map<String, Integer> places = new HashMap<String, Integer>();
        for (Map<String, String> p : promoted) {
            String key = p.get("row");
            if (!p.get("channel").equals(type) || Integer.parseInt(p.get("at")) >= page.size()) {
                continue;
            }
            Map<String, Object> row = rows.get(key);
            if (row == null) {
                row = map("rowkey", key, "type", p.get("kind"), "date", StandInServer.now().substring(0, 16),
                        "ts", String.valueOf(startedAt), "miniimg", new ArrayList<Object>(), "lbimg", new ArrayList<Object>());
                rows.put(key, row);
                places.put(key, Integer.parseInt(p.get("at")));
            }
            if ("novel_flag".equals(p.get("kind"))) {
                Map<String, Object> book = StandInServer.services.novel(p.get("book"));
                row.put("novel", 1);
                row.put("novelInfo", book);
                row.put("topic", book.get("bookname"));
                row.put("url", book.get("link"));
                continue;
            }
            String pkg = p.get("pkg");
            Map<String, Object> app = map("title", p.get("title"), "pkg", pkg,
                    "url", "http://down.example/Resource/download/" + pkg + ".apk",
                    "detail", "http://down.example/app/" + pkg + ".html",
                    "imageUrl", "http://imgmini.news.example/app/" + pkg + ".png",
                    "size", p.get("size"), "downcount", p.get("downcount"), "tips", p.get("tips"));
            @SuppressWarnings("unchecked")
            List<Object> apps = (List<Object>) row.computeIfAbsent("webSiteInfos", k -> new ArrayList<Object>());
            apps.add(app);
            row.putIfAbsent("topic", p.get("title"));
            row.putIfAbsent("url", app.get("detail"));
        }
        // In the order of their places, so that each place counts in the page as it is shown.
        rows.keySet().stream().sorted((a, b) -> places.get(a) - places.get(b))
                .forEach(k -> page.add(places.get(k), rows.get(k)));
    }

    private List<Object> page(List<Map<String, String>> match, String after, int num, String city) {
        int from = 0;
        if (!after.isEmpty()) {
            for (int i = 0; i < match.size(); i++) {
                if (match.get(i).get("rowkey").equals(after)) {
                    from = i + 1;
                }
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (int i = from; i < match.size() && out.size() < num; i++) {
            out.add(item(match.get(i), city));
        }
        return out;
    }

    /** One TopNewsInfo as JSON; date and ts are counted back from now, comment_count from the comments. */
    Map<String, Object> item(Map<String, String> it, String city) {
        String rk = it.get("rowkey");
        long ts = startedAt - Long.parseLong(it.get("minutes")) * 60000L;
        int imgs = Integer.parseInt(it.get("images"));
        List<Object> mini = new ArrayList<Object>();
        for (int i = 0; i < Math.max(1, imgs); i++) {
            mini.add(map("src", IMAGE_BASE + rk + "_" + i + ".jpg", "imgwidth", 228, "imgheight", 152));
        }
        boolean video = "1".equals(it.get("video"));
        // lbimg: the large picture of a picture item, and the cover of a video item (its player shows it)
        int count = 0, ding = 0;
        for (Comment c : comments.values()) {
            if (c.aid.equals(rk)) {
                count++;
                ding += c.likes.size();
            }
        }
        String topic = it.get("topic").replace("{city}", city == null || city.isEmpty() ? "本地" : city);
        return map("rowkey", rk, "type", it.get("type"), "topic", topic, "source", it.get("source"),
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ts)), "ts", String.valueOf(ts),
                "url", ARTICLE_BASE + rk + ".html", "miniimg", mini, "miniimg_size", mini.size(),
                "lbimg", imgs >= 3 || video ? mini.subList(0, 1) : new ArrayList<Object>(), "ispicnews", imgs >= 3 ? 1 : 0,
                "videonews", video ? 1 : 0, "video_link", video ? VIDEO_BASE + rk + ".mp4" : "",
                "videoalltime", video ? String.valueOf(Long.parseLong(it.get("seconds")) * 1000) : "0",
                "comment_count", count, "ding", ding, "recommendtype", it.get("flag"),
                "re", flag(it, "re"), "jian", flag(it, "jian"), "tu", flag(it, "tu"), "tuiguang", flag(it, "tuiguang"),
                "zhuanti", flag(it, "zhuanti"), "nuan", flag(it, "nuan"), "novel", flag(it, "novel"),
                "vedio", video ? 1 : 0);
    }

    private static int flag(Map<String, String> it, String name) {
        return name.equals(it.get("flag")) ? 1 : 0;
    }

    private Map<String, String> byUrl(String url) {
        String u = url == null ? "" : url;
        for (Map<String, String> it : items) {
            String rk = it.get("rowkey");
            if (u.contains("/" + rk + ".html") || u.equals(rk)) {
                return it;
            }
        }
        return null;
    }

    /** Related news (same channel first, then others) or related videos, never the article itself. */
    private Resp related(Req r, boolean videos) {
        Map<String, String> self = byUrl(r.any("url", "rowkey", "aid"));
        String type = self != null ? self.get("type") : r.get("type");
        List<Object> out = new ArrayList<Object>();
        int num = r.getInt("num", 5);
        for (int pass = 0; pass < 2; pass++) {
            for (Map<String, String> it : items) {
                if (out.size() >= num || it == self || videos != "1".equals(it.get("video"))) {
                    continue;
                }
                if ((pass == 0) == it.get("type").equals(type)) {
                    out.add(item(it, null));
                }
            }
        }
        return json(map("stat", 0, "msg", "", "data", out));
    }

    /** Keyword search: items whose title or text holds every word; paged by stkey (last rowkey). */
    private Resp search(Req r) {
        String kw = r.any("keywords", "keyword", "kw", "q").trim();
        if (kw.isEmpty()) {
            return json(map("stat", 5, "msg", "请输入关键词"));
        }
        String[] words = kw.split("[\\s,]+");
        List<Map<String, String>> match = new ArrayList<Map<String, String>>();
        for (Map<String, String> it : items) {
            String text = it.get("topic") + " " + it.get("body") + " " + it.get("source");
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                match.add(it);
            }
        }
        List<Object> page = page(match, r.get("stkey"), r.getInt("num", 20), null);
        if (page.isEmpty()) {
            return json(map("stat", 6, "msg", "没有找到相关新闻"));
        }
        if (r.get("stkey").isEmpty()) {
            searches.merge(kw, 1, Integer::sum);
        }
        int done = r.getInt("lastcol", 0) + page.size();
        return json(map("stat", 0, "msg", "", "stkey", ((Map<?, ?>) page.get(page.size() - 1)).get("rowkey"),
                "lastcol", String.valueOf(done), "splitwordsarr", String.join(",", words), "total", match.size(),
                "data", page));
    }

    /** Hot words: the most searched here first, then the data file's list. */
    private Resp hotWords(int num) {
        List<String> out = new ArrayList<String>();
        searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            if (!out.contains(e.getKey())) {
                out.add(e.getKey());
            }
        });
        for (String w : hotWords) {
            if (!out.contains(w)) {
                out.add(w);
            }
        }
        return json(map("stat", 0, "msg", "", "data", out.subList(0, Math.min(num, out.size()))));
    }

    /** Promoted items (tuiguang 1), taken in turn: each call starts after the last one shown. */
    private Resp ads(int num) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < Math.min(num, ads.size()); i++) {
            Map<String, String> ad = ads.get((nextAd + i) % ads.size());
            Map<String, String> row = new LinkedHashMap<String, String>(ad);
            row.put("type", "ad");
            row.put("minutes", "0");
            row.put("video", "0");
            row.put("flag", "tuiguang");
            Map<String, Object> item = item(row, null);
            item.put("url", ad.get("url"));
            out.add(item);
        }
        nextAd = (nextAd + out.size()) % Math.max(1, ads.size());
        return json(map("stat", 0, "msg", "", "data", out));
    }

    /** E3: the article page of a news item (its text from news.tsv), cut point div#news_check at the end. */
    synchronized Resp articlePage(String url) {
        Map<String, String> it = byUrl(url);
        if (it == null) {
            return StandInServer.text(404, "text/html; charset=utf-8",
                    "<html><body><p>文章不存在: " + esc(url) + "</p></body></html>");
        }
        Map<String, Object> view = item(it, null);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc((String) view.get("topic"))).append("</title></head><body><h1 id=\"title\">")
                .append(esc((String) view.get("topic"))).append("</h1><p id=\"source\">").append(esc(it.get("source")))
                .append(' ').append(view.get("date")).append("</p><div id=\"content\">");
        for (String para : it.get("body").split("\\s*\\|\\s*")) {
            sb.append("<p>").append(esc(para)).append("</p>");
        }
        sb.append("<img src=\"").append(IMAGE_BASE).append(it.get("rowkey")).append("_0.jpg\"/></div>")
                .append("<div id=\"news_check\"><p>评论 ").append(view.get("comment_count")).append("</p></div>")
                .append("</body></html>");
        return StandInServer.text(200, "text/html; charset=utf-8", sb.toString());
    }

    // ---------------------------------------------------------------- comments

    synchronized Resp comments(String p, Req r) {
        String aid = r.any("aid", "rowkey");
        String user = r.any("userid", "accid", "ime", "deviceId", "androidId");
        switch (p) {
            case "/comment/v1/comment/put":
            case "/comment/v1/comment/put/person": {
                String content = r.get("content").trim();
                if (aid.isEmpty() || content.isEmpty()) {
                    return json(map("code", 400, "isban", 0, "isblack", 0, "msg", "评论内容不能为空"));
                }
                for (String w : banWords) {
                    if (content.contains(w)) {
                        return json(map("code", 200, "isban", 1, "isblack", 0, "msg", "评论含有敏感词"));
                    }
                }
                Comment parent = comments.get(r.get("reviewto"));
                Comment c = new Comment();
                c.aid = aid;
                c.ck = String.valueOf(nextCk++);
                c.content = content;
                c.cts = System.currentTimeMillis();
                c.date = StandInServer.now();
                c.reviewto = parent == null ? "" : parent.ck;
                c.rowkey = r.get("rowkey", aid);
                c.userid = user;
                c.username = r.get("username", "匿名用户");
                c.userpic = r.get("userpic", "http://imgmini.news.example/ttapp/default.png");
                c.issyncart = r.getInt("issyncart", 0);
                c.idx = count(aid, c.reviewto) + 1;
                if (parent != null) {
                    parent.rev++;
                }
                comments.put(c.ck, c);
                return json(map("code", 200, "isban", 0, "isblack", 0, "msg", "评论成功", "comment", view(c)));
            }
            case "/comment/v1/comment/get":
            case "/comment/v1/comment/reviews": {
                String parent = p.endsWith("reviews") ? r.any("ck", "reviewto") : "";
                List<Comment> all = new ArrayList<Comment>();
                for (Comment c : comments.values()) {
                    if (c.aid.equals(aid) && c.reviewto.equals(parent)) {
                        all.add(0, c);
                    }
                }
                if ("hot".equals(r.get("sort"))) {
                    all.sort((a, b) -> b.likes.size() - a.likes.size());
                }
                String after = r.get("endkey");
                int from = 0;
                for (int i = 0; i < all.size() && !after.isEmpty(); i++) {
                    if (all.get(i).ck.equals(after)) {
                        from = i + 1;
                    }
                }
                List<Object> page = new ArrayList<Object>();
                int num = r.getInt("num", 20);
                for (int i = from; i < all.size() && page.size() < num; i++) {
                    page.add(view(all.get(i)));
                }
                Map<String, Object> m = map("code", 200, "isban", 0, "isblack", 0, "msg", "",
                        "totalrev", count(aid, null), "endkey",
                        page.isEmpty() ? "" : ((Map<?, ?>) page.get(page.size() - 1)).get("ck"), "data", page);
                if (!parent.isEmpty() && comments.containsKey(parent)) {
                    m.put("comment", view(comments.get(parent)));
                }
                return json(m);
            }
            case "/comment/v1/comment/ding": {
                Comment c = comments.get(r.get("ck"));
                if (c == null) {
                    return json(map("code", 404, "msg", "评论不存在"));
                }
                boolean added = c.likes.add(user);
                return json(map("code", 200, "msg", added ? "点赞成功" : "已经赞过了", "ding", c.likes.size(),
                        "ck", c.ck));
            }
            case "/comment/v1/comment/del": {
                Comment c = comments.get(r.get("ck"));
                if (c == null) {
                    return json(map("code", 404, "msg", "评论不存在"));
                }
                if (!c.userid.equals(user)) {
                    return json(map("code", 403, "msg", "只能删除自己的评论"));
                }
                comments.remove(c.ck);
                comments.values().removeIf(x -> x.reviewto.equals(c.ck));
                Comment parent = comments.get(c.reviewto);
                if (parent != null) {
                    parent.rev--;
                }
                return json(map("code", 200, "msg", "删除成功", "ck", c.ck, "totalrev", count(c.aid, null)));
            }
            default:
                return json(map("code", 404, "msg", "no such call " + p));
        }
    }

    private int count(String aid, String reviewto) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.aid.equals(aid) && (reviewto == null || c.reviewto.equals(reviewto))) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> view(Comment c) {
        return map("aid", c.aid, "ck", c.ck, "content", c.content, "cts", c.cts, "date", c.date, "ding",
                c.likes.size(), "idx", c.idx, "isRoboot", 0, "isban", 0, "isblack", 0, "issyncart", c.issyncart,
                "rev", c.rev, "reviewto", c.reviewto, "rowkey", c.rowkey, "userid", c.userid, "username",
                c.username, "userpic", c.userpic);
    }
}
