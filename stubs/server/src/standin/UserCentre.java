/*
 * Part of the stand-in for the app's remote servers (see StandInServer): the user centre
 * (user.portal.example, user.app.example, https user.account.example, user.example) and the points pages
 * (points.example, api.browser.example/public/api?type=eh, /history2/...). It keeps the accounts, their
 * phone and third-party logins, the SMS codes it "sent" (written to the log), points earned and exchanged.
 */
package standin;

import static standin.StandInServer.esc;
import static standin.StandInServer.json;
import static standin.StandInServer.map;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import standin.StandInServer.Req;
import standin.StandInServer.Resp;

class UserCentre {

    static final int PHONE = 1;
    static final long CODE_WAIT_MS = 60 * 1000L;
    static final long CODE_VALID_MS = 10 * 60 * 1000L;

    /** Points (in cents, as LoginInfo.getBonus() reads them) given for each task. */
    static final int READ_BONUS = 10, SHARE_BONUS = 50, FIRST_SHARE_BONUS = 100, AD_SHARE_BONUS = 20, NEW_USER_BONUS = 200;

    static class Login {
        String loginname, password = "", binddate;
        int usertype;
        Account account;
    }

    static class Account {
        String accid, nickname = "", email = "", figureurl = "";
        int sex;
        int bonus;
        final List<Login> logins = new ArrayList<Login>();
        final List<Map<String, Object>> earnings = new ArrayList<Map<String, Object>>();
        final Set<String> tasksDone = new HashSet<String>();
    }

    static class Code {
        String code, type;
        long sentAt;
    }

    private final Map<String, Login> logins = new HashMap<String, Login>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final List<Map<String, Object>> exchanges = new ArrayList<Map<String, Object>>();
    private final Set<String> deviceTasks = new HashSet<String>();
    private final Random random = new Random();
    private int nextAccid = 10000001;

    UserCentre(File dataDir) throws IOException {
        // Exchanges other users made before the server came up (the ticker shows them after the live ones).
        for (Map<String, String> row : StandInServer.readTable(dataDir, "exchanges.tsv")) {
            exchanges.add(map("account", row.get("account"), "time", row.get("time"), "name", row.get("name"),
                    "accid", ""));
        }
    }

    synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    // ---------------------------------------------------------------- user centre

    synchronized Resp handle(String p, Req r) {
        String name = r.any("accountname", "loginname", "phone", "mobile");
        switch (p) {
            case "/ucenter/user/checkuser": {
                Login l = logins.get(name);
                return ok("", map("accountname", name, "registered", l != null ? 1 : 0));
            }
            case "/sendmsg/reg_active":
                return sendCode(name, r.get("type", "reg"));
            case "/sendmsg/verify":
                return checkCode(name, r.get("type", "reg"), r.get("code"), false)
                        ? ok("验证成功", map("accountname", name)) : err(4, "手机号或验证码错误");
            case "/ucenter/user/register":
                return register(name, r);
            case "/ucenter/otheruser/login":
            case "/ucenter/user/login": {
                Login l = logins.get(name);
                if (l == null || l.usertype != PHONE) {
                    return err(1, "该账号未注册");
                }
                if (!l.password.equals(r.get("password"))) {
                    return err(3, "密码错误");
                }
                return ok("登录成功", accountData(l));
            }
            case "/ucenter/user/resetpwd": {
                Login l = logins.get(name);
                if (l == null || l.usertype != PHONE) {
                    return err(1, "该账号未注册");
                }
                if (r.get("password").isEmpty()) {
                    return err(2, "密码不能为空");
                }
                if (!checkCode(name, "reset", r.get("code"), true)) {
                    return err(4, "手机号或验证码错误");
                }
                l.password = r.get("password");
                return ok("密码已重置", null);
            }
            case "/ucenter/user/update": {
                Login l = logins.get(name);
                if (l == null || l.usertype != PHONE) {
                    return err(1, "该账号未注册");
                }
                if (!l.password.equals(r.get("oldpwd"))) {
                    return err(3, "原密码错误");
                }
                if (r.get("newpwd").isEmpty()) {
                    return err(2, "新密码不能为空");
                }
                l.password = r.get("newpwd");
                return ok("修改成功", null);
            }
            case "/ucenter/user/modify": {
                Account a = accounts.get(r.get("accid"));
                if (a == null) {
                    return err(1, "账号不存在");
                }
                if (!r.get("nickname").isEmpty()) {
                    a.nickname = r.get("nickname");
                }
                if (!r.get("sex").isEmpty()) {
                    a.sex = r.getInt("sex", a.sex);
                }
                if (!r.get("figureurl").isEmpty()) {
                    a.figureurl = r.get("figureurl");
                }
                return ok("修改成功", accountData(firstLogin(a)));
            }
            case "/ucenter/bonus/read": {
                Account a = accounts.get(r.get("accid"));
                if (a == null) {
                    return err(1, "账号不存在");
                }
                String url = r.get("url");
                int added = 0;
                if (!url.isEmpty() && a.tasksDone.add("read:" + url)) {
                    added = earn(a, r.get("title", url), url, READ_BONUS);
                }
                Map<String, Object> d = bonusData(a);
                d.put("add", added);
                return ok("", d);
            }
            case "/ucenter/otheruser/otherlogin": {
                Login l = logins.get(name);
                return ok("", map("exist", l != null ? 1 : 0, "accid", l == null ? "" : l.account.accid));
            }
            case "/ucenter/otheruser/getuid": {
                Login l = logins.get(name);
                if (l == null) {
                    l = newLogin(newAccount(r), name, r.getInt("usertype", 3));
                }
                return ok("", accountData(l));
            }
            case "/ucenter/otheruser/checkprofile": {
                Account a = accounts.get(r.get("accid"));
                if (a == null) {
                    return err(1, "账号不存在");
                }
                boolean complete = !a.nickname.isEmpty() && a.sex != 0;
                Map<String, Object> m = map("stat", complete ? 0 : 6, "msg", complete ? "" : "资料不完整", "data",
                        map("accid", a.accid, "complete", complete ? 1 : 0));
                return json(m);
            }
            case "/ucenter/otheruser/autologin": {
                Account a = accounts.get(r.get("accid"));
                Login l = a != null ? firstLogin(a) : logins.get(name);
                if (l == null) {
                    return err(1, "账号不存在");
                }
                return ok("登录成功", accountData(l));
            }
            case "/ucenter/otheruser/getaccoutsbyuid": {
                Account a = accounts.get(r.get("accid"));
                if (a == null) {
                    Login l = logins.get(r.get("accid"));
                    a = l == null ? null : l.account;
                }
                if (a == null) {
                    return err(1, "账号不存在");
                }
                return ok("", loginList(a));
            }
            case "/ucenter/otheruser/binding":
                return bind(r);
            default:
                return StandInServer.text(404, "application/json; charset=utf-8",
                        Json.write(map("stat", 404, "msg", "no such call " + p)));
        }
    }

    private Resp sendCode(String phone, String type) {
        if (!phone.matches("1\\d{10}")) {
            return err(4, "手机号格式错误");
        }
        Login l = logins.get(phone);
        if (type.equals("reg") && l != null) {
            return err(1, "该手机号已注册");
        }
        if (!type.equals("reg") && l == null) {
            return err(1, "该手机号未注册");
        }
        Code old = codes.get(phone);
        long now = System.currentTimeMillis();
        if (old != null && now - old.sentAt < CODE_WAIT_MS) {
            return err(3, "请" + ((CODE_WAIT_MS - (now - old.sentAt)) / 1000 + 1) + "秒后再试");
        }
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.type = type;
        c.sentAt = now;
        codes.put(phone, c);
        StandInServer.log("SMS to " + phone + " (" + type + "): code " + c.code);
        return ok("验证码已发送", map("accountname", phone, "wait", CODE_WAIT_MS / 1000));
    }

    private boolean checkCode(String phone, String type, String code, boolean consume) {
        Code c = codes.get(phone);
        boolean good = c != null && c.code.equals(code) && c.type.equals(type)
                && System.currentTimeMillis() - c.sentAt < CODE_VALID_MS;
        if (good && consume) {
            codes.remove(phone);
        }
        return good;
    }

    private Resp register(String phone, Req r) {
        if (logins.containsKey(phone)) {
            return err(1, "该手机号已注册");
        }
        if (r.get("password").isEmpty()) {
            return err(2, "密码不能为空");
        }
        if (!checkCode(phone, "reg", r.get("code"), true)) {
            return err(4, "手机号或验证码错误");
        }
        Login l = newLogin(newAccount(r), phone, PHONE);
        l.password = r.get("password");
        return ok("注册成功", accountData(l));
    }

    /** E8: binds a third-party login (loginname, usertype) to the account named by accid, made when new. */
    private Resp bind(Req r) {
        String key = r.get("accid");
        String name = r.get("loginname");
        if (name.isEmpty()) {
            return err(1, "账号不能为空");
        }
        Account a = accounts.get(key);
        if (a == null && logins.containsKey(key)) {
            a = logins.get(key).account;
        }
        Login l = logins.get(name);
        if (a == null) {
            a = l != null ? l.account : newAccount(r);
        }
        if (l == null) {
            l = newLogin(a, name, r.getInt("usertype", 3));
        } else if (l.account != a) {
            return err(2, "该账号已绑定其他用户");
        }
        if (a.nickname.isEmpty()) {
            a.nickname = r.get("nickname");
        }
        if (a.figureurl.isEmpty()) {
            a.figureurl = r.get("figureurl");
        }
        if (a.sex == 0) {
            a.sex = r.getInt("sex", 0);
        }
        return ok("绑定成功", loginList(a));
    }

    private Account newAccount(Req r) {
        Account a = new Account();
        a.accid = String.valueOf(nextAccid++);
        a.nickname = r.get("nickname");
        a.sex = r.getInt("sex", 0);
        a.figureurl = r.get("figureurl");
        a.email = r.get("email");
        accounts.put(a.accid, a);
        return a;
    }

    private Login newLogin(Account a, String name, int usertype) {
        Login l = new Login();
        l.loginname = name;
        l.usertype = usertype;
        l.binddate = StandInServer.now();
        l.account = a;
        a.logins.add(l);
        logins.put(name, l);
        return l;
    }

    private static Login firstLogin(Account a) {
        return a.logins.get(0);
    }

    private Map<String, Object> accountData(Login l) {
        Account a = l.account;
        Map<String, Object> d = map("accid", a.accid, "loginname", l.loginname, "usertype", l.usertype,
                "nickname", a.nickname, "sex", a.sex, "email", a.email, "figureurl", a.figureurl,
                "binddate", l.binddate);
        d.putAll(bonusData(a));
        return d;
    }

    private List<Object> loginList(Account a) {
        List<Object> list = new ArrayList<Object>();
        for (Login l : a.logins) {
            list.add(map("accid", a.accid, "usertype", l.usertype, "loginname", l.loginname, "binddate", l.binddate,
                    "nickname", a.nickname, "sex", a.sex, "email", a.email, "figureurl", a.figureurl));
        }
        return list;
    }

    private Map<String, Object> bonusData(Account a) {
        int yesterday = 0, today = 0;
        for (Map<String, Object> e : a.earnings) {
            if (StandInServer.today(1).equals(e.get("dt"))) {
                yesterday += (Integer) e.get("cents");
            } else if (StandInServer.today(0).equals(e.get("dt"))) {
                today += (Integer) e.get("cents");
            }
        }
        return map("bonus", a.bonus, "yesterdaybonus", yesterday, "todaybonus", today);
    }

    private int earn(Account a, String title, String url, int cents) {
        a.bonus += cents;
        a.earnings.add(map("title", title, "url", url, "dt", StandInServer.today(0), "cents", cents));
        return cents;
    }

    static Resp ok(String msg, Object data) {
        Map<String, Object> m = map("stat", 0, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return json(m);
    }

    static Resp err(int stat, String msg) {
        return json(map("stat", stat, "msg", msg));
    }

    // ---------------------------------------------------------------- earnings (E6)

    synchronized Resp urlBonus(Req r) {
        Account a = accounts.get(r.get("accid"));
        List<Object> list = new ArrayList<Object>();
        if (a != null) {
            String from = r.get("starttime", "00000000"), to = r.get("endtime", "99999999");
            for (int i = a.earnings.size() - 1; i >= 0; i--) {
                Map<String, Object> e = a.earnings.get(i);
                String dt = (String) e.get("dt");
                if (dt.compareTo(from) >= 0 && dt.compareTo(to) <= 0) {
                    list.add(map("title", e.get("title"), "url", e.get("url"), "dt", dt,
                            "bonus", String.format("%.2f", (Integer) e.get("cents") / 100.0)));
                }
            }
        }
        return json(map("stat", a == null ? 1 : 0, "msg", a == null ? "未登录" : "", "data", list));
    }

    // ---------------------------------------------------------------- points pages, tasks, exchanges

    synchronized Resp points(String p, Req r) {
        Account a = accounts.get(r.any("accid", "ttaccid", "userid"));
        switch (p) {
            case "/taskfinish/share":
            case "/taskfinish/firstshare": {
                if (a == null) {
                    return err(1, "未登录");
                }
                boolean first = p.endsWith("firstshare");
                if (first && !a.tasksDone.add("firstshare")) {
                    return ok("已领取", map("add", 0, "bonus", a.bonus));
                }
                int add = earn(a, first ? "首次分享" : "分享", r.get("url"), first ? FIRST_SHARE_BONUS : SHARE_BONUS);
                return ok("", map("add", add, "bonus", a.bonus));
            }
            case "/taskfinish/adshare": {
                // E13: the ad's ShareResultUrl; XML, success 1 the first time this device or user shares the ad.
                String who = a != null ? a.accid : r.any("ime", "imei", "AndroidId", "aid", "deviceId");
                boolean first = deviceTasks.add(who + "/ad" + r.get("adid"));
                if (first && a != null) {
                    earn(a, "分享广告", r.get("adid"), AD_SHARE_BONUS);
                }
                return StandInServer.text(200, "text/xml; charset=utf-8", "<r><success>" + (first ? 1 : 0)
                        + "</success><bonus>" + (a == null ? 0 : a.bonus) + "</bonus></r>");
            }
            case "/mall/exchange": {
                if (a == null) {
                    return err(1, "未登录");
                }
                int cost = r.getInt("cost", 0);
                String goods = r.get("name");
                if (goods.isEmpty() || cost <= 0) {
                    return err(4, "商品无效");
                }
                if (a.bonus < cost) {
                    return err(2, "积分不足");
                }
                a.bonus -= cost;
                String who = firstLogin(a).loginname;
                String shown = who.length() > 7 ? who.substring(0, 3) + "****" + who.substring(who.length() - 4) : who;
                exchanges.add(0, map("account", shown, "time", StandInServer.now(), "name", goods, "accid", a.accid));
                return ok("兑换成功", map("bonus", a.bonus));
            }
            default:
                break;
        }
        // Pages: point?k=, integralrule, mall/success|failure, history?accid=, history/detail/id/N,
        // reglog/newuser?k=, test.html, autoLogin/login.
        if (p.startsWith("/reglog/newuser") && a != null && a.tasksDone.add("newuser")) {
            earn(a, "新用户注册", "", NEW_USER_BONUS);
        }
        StringBuilder body = new StringBuilder();
        if (a == null) {
            body.append("<p id=\"login\">未登录</p>");
        } else {
            body.append("<p id=\"bonus\">").append(esc(a.nickname)).append(" 积分: ")
                    .append(String.format("%.2f", a.bonus / 100.0)).append("</p><ul id=\"earnings\">");
            for (Map<String, Object> e : a.earnings) {
                body.append("<li>").append(e.get("dt")).append(' ').append(esc((String) e.get("title"))).append(" +")
                        .append(e.get("cents")).append("</li>");
            }
            body.append("</ul>").append(exchangeList(a.accid));
        }
        return page(r.host + r.path, body.toString());
    }

    synchronized Resp exchangeTicker(int max) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> e : exchanges) {
            if (list.size() >= max) {
                break;
            }
            list.add(map("account", e.get("account"), "time", e.get("time"), "name", e.get("name")));
        }
        return json(list);
    }

    synchronized Resp exchangeHistoryPage(String accid) {
        Account a = accounts.get(accid);
        return page("兑换记录", a == null ? "<p>账号不存在</p>" : exchangeList(accid));
    }

    private String exchangeList(String accid) {
        StringBuilder sb = new StringBuilder("<ul id=\"exchanges\">");
        for (Map<String, Object> e : exchanges) {
            if (accid.equals(e.get("accid"))) {
                sb.append("<li>").append(e.get("time")).append(' ').append(esc((String) e.get("name"))).append("</li>");
            }
        }
        return sb.append("</ul>").toString();
    }

    static Resp page(String title, String body) {
        return StandInServer.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }
}
