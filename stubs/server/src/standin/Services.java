/*
 * Part of the stand-in for the app's remote servers (see StandInServer): weather
 * (www.weather-service.example/Tools/GetWeather.aspx, "cmd:" text), the theme store's wallpapers and fonts
 * (XML, api.browser.example/tools/...), novels, the home config XML, feedback (api.example), statistics
 * (tjv1.stats.example, tj.portal.example), the Wi-Fi vendor (account.vendor.example,
 * key.vendor.example:1210), the update check and downloads (down.example), and the pages WebViews load.
 */
package standin;

import static standin.StandInServer.esc;
import static standin.StandInServer.json;
import static standin.StandInServer.map;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import standin.StandInServer.Req;
import standin.StandInServer.Resp;

class Services {

    private final File dataDir;
    private final List<Map<String, String>> weather, novels, wallpapers, fonts;
    private final Properties update = new Properties();

    private final Map<String, Integer> stats = new HashMap<String, Integer>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final Map<String, String> wifiUids = new HashMap<String, String>();

    Services(File dataDir) throws IOException {
        this.dataDir = dataDir;
        weather = StandInServer.readTable(dataDir, "weather.tsv");
        novels = StandInServer.readTable(dataDir, "novels.tsv");
        wallpapers = StandInServer.readTable(dataDir, "wallpapers.tsv");
        fonts = StandInServer.readTable(dataDir, "fonts.tsv");
        try (InputStream in = Files.newInputStream(new File(dataDir, "update.properties").toPath())) {
            update.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- weather (E4)

    /**
     * "cmd:" then one row a day, '|' between rows: date,week,weather,high,low,wind. The city is matched
     * without its 市/县/区 suffix; "name:url" (non-CN locales) is matched by name. No match: "cmd:" alone.
     */
    Resp weather(Req r) {
        String city = r.get("city");
        if (city.contains(":")) {
            city = city.substring(0, city.indexOf(':'));
        }
        city = city.trim().replaceAll("(市|县|区|自治州|地区)$", "");
        StringBuilder sb = new StringBuilder("cmd:");
        for (Map<String, String> row : weather) {
            if (!city.isEmpty() && (row.get("city").equals(city) || row.get("en").equalsIgnoreCase(city))) {
                Calendar day = Calendar.getInstance();
                String[] days = row.get("days").split(";");
                for (int i = 0; i < days.length; i++) {
                    if (i > 0) {
                        sb.append('|');
                    }
                    String[] f = days[i].split(",");
                    sb.append(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).append(',')
                            .append(new SimpleDateFormat("EEEE", Locale.CHINA).format(day.getTime())).append(',')
                            .append(f[0]).append(',').append(f[1]).append(',').append(f[2]).append(',').append(f[3]);
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            }
        }
        return StandInServer.text(200, "text/plain; charset=utf-8", sb.toString());
    }

    // ---------------------------------------------------------------- theme store, cities

    Resp tools(String p, Req r) {
        int page = r.getInt("page", 0), size = Math.max(1, r.getInt("size", r.getInt("pagesize", 12)));
        switch (p) {
            case "/tools/wallpaper.aspx":
            case "/tools/wallpapertag.aspx": {
                String tag = r.get("tag");
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> w : wallpapers) {
                    if (tag.isEmpty() || w.get("tag").equals(tag)) {
                        list.add(w);
                    }
                }
                String cat = r.get("cat", "new");
                list.sort(cat.equals("hot") ? (a, b) -> Integer.parseInt(b.get("hot")) - Integer.parseInt(a.get("hot"))
                        : (a, b) -> b.get("date").compareTo(a.get("date")));
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Wallpapers total=\"")
                        .append(list.size()).append("\" page=\"").append(page).append("\" cat=\"").append(esc(cat))
                        .append("\" tag=\"").append(esc(tag)).append("\">");
                for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
                    Map<String, String> w = list.get(i);
                    String id = w.get("id");
                    sb.append("<Wallpaper><Id>").append(id).append("</Id><Title>").append(esc(w.get("title")))
                            .append("</Title><Tag>").append(esc(w.get("tag"))).append("</Tag><Hot>").append(w.get("hot"))
                            .append("</Hot><Date>").append(w.get("date")).append("</Date><ThumbUrl>")
                            .append("http://imgmini.news.example/wallpaper/").append(id).append("_thumb.jpg</ThumbUrl><FullUrl>")
                            .append("http://imgmini.news.example/wallpaper/").append(id).append(".jpg</FullUrl></Wallpaper>");
                }
                return StandInServer.text(200, "text/xml; charset=utf-8", sb.append("</Wallpapers>").toString());
            }
            case "/tools/font.aspx": {
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Fonts total=\"")
                        .append(fonts.size()).append("\" page=\"").append(page).append("\">");
                for (int i = page * size; i < fonts.size() && i < (page + 1) * size; i++) {
                    Map<String, String> f = fonts.get(i);
                    String id = f.get("id");
                    sb.append("<Font><Id>").append(id).append("</Id><Title>").append(esc(f.get("title")))
                            .append("</Title><ThumbUrl>http://imgmini.news.example/font/").append(id)
                            .append(".png</ThumbUrl><FileUrl>http://down.example/Resource/font/").append(id)
                            .append(".ttf</FileUrl><Size>").append(fontBytes(id).length).append("</Size></Font>");
                }
                return StandInServer.text(200, "text/xml; charset=utf-8", sb.append("</Fonts>").toString());
            }
            case "/tools/getcity.aspx": {
                StringBuilder sb = new StringBuilder();
                String prov = r.get("province");
                for (Map<String, String> row : weather) {
                    if (prov.isEmpty() || row.get("province").equals(prov)) {
                        sb.append(sb.length() == 0 ? "" : "|").append(row.get("province")).append(',').append(row.get("city"));
                    }
                }
                return StandInServer.text(200, "text/plain; charset=utf-8", sb.toString());
            }
            default:
                return StandInServer.text(404, "text/plain", "no such tool " + p);
        }
    }

    // ---------------------------------------------------------------- novels

    /** api.browser.example/public/api?type=novel&page=N&pagesize=M (page from 1), optional category. */
    Resp novels(Req r) {
        int page = Math.max(1, r.getInt("page", 1)), size = Math.max(1, r.getInt("pagesize", 9));
        String cat = r.get("category");
        List<Object> out = new ArrayList<Object>();
        int total = 0;
        for (int i = 0; i < novels.size(); i++) {
            Map<String, String> n = novels.get(i);
            if (!cat.isEmpty() && !n.get("categoryname").equals(cat)) {
                continue;
            }
            if (total >= (page - 1) * size && out.size() < size) {
                out.add(book(n));
            }
            total++;
        }
        return json(map("stat", 0, "msg", "", "page", page, "pagesize", size, "total", total, "data", out));
    }

    /** The novel of novels.tsv with this id as NovelInfo JSON (a news feed's novel row), or null. */
    Map<String, Object> novel(String id) {
        for (Map<String, String> n : novels) {
            if (n.get("id").equals(id)) {
                return book(n);
            }
        }
        return null;
    }

    private static Map<String, Object> book(Map<String, String> n) {
        String id = n.get("id");
        return map("bookname", n.get("bookname"), "authorname", n.get("authorname"), "categoryname",
                n.get("categoryname"), "categoryurl", "http://api.browser.example/novel/category?name="
                        + java.net.URLEncoder.encode(n.get("categoryname"), StandardCharsets.UTF_8),
                "imgurl", "http://imgmini.news.example/book/" + id + ".jpg", "introuction", n.get("introuction"),
                "link", "http://api.browser.example/novel/read?id=" + id);
    }

    // ---------------------------------------------------------------- home config (section 4)

    Resp homeConfig(Req r) throws IOException {
        File f = new File(dataDir, "homeconfig.xml");
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(f.lastModified()));
        String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${TimeStamp}", stamp);
        return StandInServer.text(200, "text/xml; charset=utf-8", xml);
    }

    // ---------------------------------------------------------------- feedback, stats, wifi

    synchronized Resp feedback(Req r) {
        String msg = r.get("suggestMsg").trim();
        if (msg.isEmpty()) {
            return json(map("data", map("result", 0, "msg", "内容不能为空")));
        }
        Map<String, String> f = new HashMap<String, String>(r.params);
        feedback.add(f);
        StandInServer.log("feedback #" + feedback.size() + " from " + r.get("contactWay") + ": " + msg);
        return json(map("data", map("result", 1, "id", feedback.size())));
    }

    /** Statistics calls (open, push state, video, share, ...): counted per path; the count is the answer. */
    synchronized Resp stats(String p, Req r) {
        int n = stats.merge(p, 1, Integer::sum);
        return json(map("stat", 0, "msg", "ok", "event", p, "count", n));
    }

    /**
     * E11 getSDKConfig: code 1000 with the config as plain JSON text in res (the JniUtil stand-in hands it on
     * unchanged); the hover link is on only for a device this server registered. E12 doSdkReg: one uid per device (imei, android id, mac or the whole query).
     */
    synchronized Resp wifi(String p, Req r) {
        if (p.equals("/getsdkconfig")) {
            int registered = wifiUids.containsValue(r.any("uid")) ? 1 : 0;
            return json(map("code", 1000, "msg", "ok", "res", "{\"publicWifiConnFlag\":1,\"hoverFlag\":" + registered
                    + ",\"clickUrl\":\"http://www.homepage.example/\",\"publicWifiLevel\":2}"));
        }
        String device = r.any("imei", "ime", "androidid", "AndroidId", "androidId", "mac", "deviceid");
        if (device.isEmpty()) {
            device = String.valueOf(r.params);
        }
        String uid = wifiUids.get(device);
        if (uid == null) {
            uid = String.valueOf(20000001 + wifiUids.size());
            wifiUids.put(device, uid);
        }
        String jeid = String.format("%08x", device.hashCode());
        return json(map("code", 1000, "msg", "ok", "res", map("jeid", jeid, "uid", uid)));
    }

    // ---------------------------------------------------------------- update check, downloads

    Resp resource(String p, Req r) throws IOException {
        if (p.equals("/resource/update")) {
            return update(r);
        }
        String name = p.substring(p.lastIndexOf('/') + 1);
        Resp resp;
        if (p.startsWith("/resource/download/") && name.endsWith(".apk")) {
            resp = new Resp(200, "application/vnd.android.package-archive",
                    name.equals("browser.apk") ? apk() : StandInServer.zipFile(name, "download " + name));
        } else if (p.startsWith("/resource/font/") && name.endsWith(".ttf")) {
            resp = new Resp(200, "application/octet-stream", fontBytes(name.substring(0, name.length() - 4)));
        } else if (p.startsWith("/resource/video/") && name.endsWith(".mp4")) {
            byte[] b = new byte[32 * 1024];
            byte[] key = name.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < b.length; i++) {
                b[i] = key[i % key.length];
            }
            resp = new Resp(200, "video/mp4", b);
        } else {
            return StandInServer.text(404, "text/plain", "no such file " + name);
        }
        resp.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
        return resp;
    }

    /** Update check: the newest build when it is newer than vercode (the caller's versionCode). */
    Resp update(Req r) throws IOException {
        int latest = Integer.parseInt(update.getProperty("vercode"));
        int have = r.getInt("vercode", r.getInt("versionCode", 0));
        boolean newer = latest > have;
        return json(map("stat", 0, "msg", "", "hasupdate", newer ? 1 : 0, "versionCode", latest,
                "versionName", update.getProperty("vername"), "url", "http://down.example/Resource/download/browser.apk",
                "size", apk().length, "desc", newer ? update.getProperty("desc") : ""));
    }

    private byte[] apk() throws IOException {
        return StandInServer.zipFile("browser", "version " + update.getProperty("vername") + " ("
                + update.getProperty("vercode") + ")\n" + update.getProperty("desc"));
    }

    private byte[] fontBytes(String id) {
        byte[] b = new byte[4096 + Math.abs(id.hashCode() % 4096)];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + id.hashCode());
        }
        return b;
    }

    // ---------------------------------------------------------------- pages

    /** Pages WebViews load (home, nav, share, novels' links, ...): the host, the path and what was sent. */
    Resp page(Req r) {
        StringBuilder sb = new StringBuilder("<ul id=\"params\">");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            sb.append("<li>").append(esc(e.getKey())).append('=').append(esc(e.getValue())).append("</li>");
        }
        sb.append("</ul>");
        if (r.path.startsWith("/novel/home") || r.path.startsWith("/novel/category")) {
            sb.append("<ul id=\"books\">");
            for (Map<String, String> n : novels) {
                if (r.get("name").isEmpty() || n.get("categoryname").equals(r.get("name"))) {
                    sb.append("<li><a href=\"http://api.browser.example/novel/read?id=").append(n.get("id")).append("\">")
                            .append(esc(n.get("bookname"))).append("</a></li>");
                }
            }
            sb.append("</ul>");
        }
        if (r.path.startsWith("/novel/read")) {
            for (Map<String, String> n : novels) {
                if (n.get("id").equals(r.get("id"))) {
                    sb.append("<h2>").append(esc(n.get("bookname"))).append("</h2><p>").append(esc(n.get("authorname")))
                            .append("</p><p>").append(esc(n.get("introuction"))).append("</p>");
                }
            }
        }
        return UserCentre.page(r.host + r.path, sb.toString());
    }
}
