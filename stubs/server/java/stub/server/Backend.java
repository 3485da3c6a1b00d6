/*
 * Stands in for the state and the endpoints of the app's backend (see StubServer for the hosts and the
 * password rule): users, groups, topics, articles, likes, favourites, follows, comments, messages,
 * notifications and banners, held in memory and loaded from /seed.json. Endpoints, parameters and
 * response envelopes follow shared/inventory/api.md.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    static final String SEED = "/seed.json";
    static final String IMG = "http://img.shopfeed.example";
    static final String WEB = "http://m.shopfeed.example";
    static final String DEFAULT_COVER = "http://img.shopapp.example/default_poster.png";
    static final String TICKET_SALT = "YOUR_TICKET_SALT";
    static final String NO_COMMENT = "暂无评论";
    static final int PAGE = 10;

    // ---------------------------------------------------------------- response

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp text(int status, String type, String body) {
            return new Resp(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- entities

    static final class User {
        String uid, userName, password, nick, sex, intro, avatar, virtual, bind;
        boolean firstLogin;
    }

    static final class Group {
        int id, state;
        String name, pic, mainImg;
    }

    static final class Tag {
        String id, tagname, img, mainImg, intro;
        int category;
        boolean essence, hot;
        List<String> related = new ArrayList<>();
    }

    static final class Article {
        String id, articleId, userid, title, recommend, url, mainImg, imageSize, detail, refer, referLogo,
                articleType;
        int notSupport, readNum, shareNum;
        long ts;
        List<Integer> groups = new ArrayList<>();
        List<String> tags = new ArrayList<>();
    }

    static final class Comment {
        int id;
        String thread, uid, detail;
        long ts;
        Integer ref;
    }

    /** A comment message (7.1), a like message or a follow message (7.5). */
    static final class Msg {
        int id;
        String toUid, fromUid, articleId, detail, msgType;
        long ts;
        boolean read;
    }

    static final class Notice {
        int id;
        String to, title, eventType, target;
        long ts;
    }

    static final class Banner {
        int id, tagType;
        String title, img, eventType, target;
        long ts;
    }

    // ---------------------------------------------------------------- state

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Random random = new Random();
    private static final Map<String, byte[]> PNG_CACHE = new ConcurrentHashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Group> groups = new ArrayList<>();
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> likes = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> favs = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    private final Map<String, LinkedHashSet<Integer>> subs = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> tagFollows = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Msg> commentMsgs = new ArrayList<>();
    private final List<Msg> likeMsgs = new ArrayList<>();
    private final List<Msg> followMsgs = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Set<String> noticeRead = new HashSet<>();
    private final List<Banner> banners = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Reasons sent from the report page, by article id, in the order they came. */
    private final Map<String, List<String>> reports = new HashMap<>();
    private JsonObject appconfig = new JsonObject();
    private int hotOffset = 4;
    private int nextId = 1;

    static Backend fromSeed() {
        Backend b = new Backend();
        b.load();
        return b;
    }

    synchronized String captchaFor(String mobile) {
        return captchas.get(mobile);
    }

    /** The uid a device token was reported with, or null when it never was. */
    synchronized String tokenOwner(String token) {
        return tokens.get(token);
    }

    /** The reasons given in reports of this article, oldest first. */
    synchronized List<String> reportsOf(String articleId) {
        return new ArrayList<>(reports.getOrDefault(articleId, new ArrayList<>()));
    }

    /** (Re)loads the whole state from the seed file. */
    synchronized void load() {
        users.clear();
        groups.clear();
        tags.clear();
        articles.clear();
        likes.clear();
        favs.clear();
        follows.clear();
        subs.clear();
        tagFollows.clear();
        comments.clear();
        commentMsgs.clear();
        likeMsgs.clear();
        followMsgs.clear();
        notices.clear();
        noticeRead.clear();
        banners.clear();
        tokens.clear();
        captchas.clear();
        uploads.clear();
        reports.clear();
        nextId = 1;

        JsonObject seed;
        try (InputStream in = Backend.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException(SEED + " is not on the class path (stubs/server/data)");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        long now = now();

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = s(o, "uid");
            u.userName = s(o, "user_name");
            u.password = s(o, "password");
            u.nick = s(o, "nick_name");
            u.sex = s(o, "sex").isEmpty() ? "0" : s(o, "sex");
            u.intro = s(o, "intro");
            u.avatar = s(o, "avatar");
            u.virtual = s(o, "virtual").isEmpty() ? "0" : s(o, "virtual");
            u.firstLogin = o.has("first_login") && o.get("first_login").getAsBoolean();
            users.put(u.uid, u);
            bump(u.uid);
        }
        JsonArray gs = seed.getAsJsonArray("groups");
        for (int i = 0; i < gs.size(); i++) {
            JsonObject o = gs.get(i).getAsJsonObject();
            Group g = new Group();
            g.id = i + 1; // ids 1..N in list order (api.md 0.7-1)
            g.name = s(o, "name");
            g.pic = s(o, "pic");
            g.mainImg = s(o, "main_img").isEmpty() ? g.pic : s(o, "main_img");
            g.state = o.has("state") ? o.get("state").getAsInt() : 0;
            groups.add(g);
        }
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject o = e.getAsJsonObject();
            Tag t = new Tag();
            t.id = s(o, "id");
            t.tagname = s(o, "tagname");
            t.img = s(o, "img");
            t.mainImg = s(o, "main_img").isEmpty() ? t.img : s(o, "main_img");
            t.intro = s(o, "intro");
            t.category = o.has("category") ? o.get("category").getAsInt() : 0;
            t.essence = o.has("essence") && o.get("essence").getAsBoolean();
            t.hot = o.has("hot") && o.get("hot").getAsBoolean();
            if (o.has("related")) {
                for (JsonElement r : o.getAsJsonArray("related")) {
                    t.related.add(r.getAsString());
                }
            }
            tags.put(t.id, t);
            bump(t.id);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.id = s(o, "id");
            a.articleId = a.id;
            a.userid = s(o, "userid");
            a.title = s(o, "title");
            a.recommend = s(o, "recommend");
            a.url = s(o, "url").isEmpty() ? WEB + "/origin/" + a.id : s(o, "url");
            a.mainImg = s(o, "main_img").isEmpty() ? DEFAULT_COVER : s(o, "main_img");
            a.imageSize = imageSize(a.mainImg);
            a.detail = s(o, "detail");
            a.refer = s(o, "refer");
            a.referLogo = s(o, "refer_logo");
            a.articleType = s(o, "article_type").isEmpty() ? "0" : s(o, "article_type");
            a.notSupport = o.has("not_support") ? o.get("not_support").getAsInt() : 0;
            a.readNum = o.has("read_num") ? o.get("read_num").getAsInt() : 0;
            a.shareNum = o.has("share_num") ? o.get("share_num").getAsInt() : 0;
            a.ts = now - 60L * (o.has("minutes_ago") ? o.get("minutes_ago").getAsLong() : 0);
            if (o.has("groups")) {
                for (JsonElement g : o.getAsJsonArray("groups")) {
                    a.groups.add(g.getAsInt());
                }
            }
            if (o.has("tags")) {
                for (JsonElement t : o.getAsJsonArray("tags")) {
                    a.tags.add(t.getAsString());
                }
            }
            articles.put(a.id, a);
            bump(a.id);
        }
        // The relations below go through the same operations as the endpoints, so they make the
        // messages and counters a client would have made.
        if (seed.has("subscriptions")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("subscriptions").entrySet()) {
                LinkedHashSet<Integer> set = subsOf(e.getKey());
                for (JsonElement g : e.getValue().getAsJsonArray()) {
                    set.add(g.getAsInt());
                }
            }
        }
        if (seed.has("tag_follows")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tag_follows").entrySet()) {
                for (JsonElement t : e.getValue().getAsJsonArray()) {
                    tagFollowsOf(e.getKey()).add(t.getAsString());
                }
            }
        }
        if (seed.has("follows")) {
            for (JsonElement e : seed.getAsJsonArray("follows")) {
                follow(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
            }
        }
        if (seed.has("likes")) {
            for (JsonElement e : seed.getAsJsonArray("likes")) {
                like(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
            }
        }
        if (seed.has("favs")) {
            for (JsonElement e : seed.getAsJsonArray("favs")) {
                fav(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
            }
        }
        if (seed.has("forwards")) {
            for (JsonElement e : seed.getAsJsonArray("forwards")) {
                JsonObject o = e.getAsJsonObject();
                forward(s(o, "uid"), s(o, "id"), s(o, "title"), s(o, "recommend"));
            }
        }
        if (seed.has("comments")) {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("comments")) {
                JsonObject o = e.getAsJsonObject();
                int ref = o.has("ref") ? o.get("ref").getAsInt() : -1;
                Comment c = addComment(s(o, "article"), s(o, "uid"), s(o, "detail"),
                        ref >= 0 && ref < ids.size() ? ids.get(ref) : null);
                ids.add(c == null ? -1 : c.id);
            }
        }
        if (seed.has("banners")) {
            int order = 0;
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject o = e.getAsJsonObject();
                Banner b = new Banner();
                b.id = ++order;
                b.title = s(o, "title");
                b.img = s(o, "img");
                b.eventType = s(o, "event_type");
                b.target = s(o, "target");
                b.tagType = o.has("tag_type") ? o.get("tag_type").getAsInt() : 0;
                b.ts = now - 86400L;
                banners.add(b);
            }
        }
        if (seed.has("notifications")) {
            for (JsonElement e : seed.getAsJsonArray("notifications")) {
                JsonObject o = e.getAsJsonObject();
                Notice n = new Notice();
                n.id = nextId++;
                n.to = s(o, "to").isEmpty() ? "0" : s(o, "to");
                n.title = s(o, "title");
                n.eventType = s(o, "event_type");
                n.target = s(o, "target");
                n.ts = now - 60L * (o.has("minutes_ago") ? o.get("minutes_ago").getAsLong() : 0);
                notices.add(n);
            }
        }
        appconfig = seed.has("appconfig") ? seed.getAsJsonObject("appconfig").deepCopy() : new JsonObject();
        hotOffset = seed.has("hot_offset") ? Math.max(1, seed.get("hot_offset").getAsInt()) : 4;
    }

    private void bump(String id) {
        try {
            nextId = Math.max(nextId, Integer.parseInt(id) + 1);
        } catch (NumberFormatException ignored) {
            // non-numeric ids do not take part in the sequence
        }
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Resp handle(String method, String host, String path, Map<String, String> p,
                             Map<String, byte[]> files) {
        if (host.startsWith("img.") || path.toLowerCase(Locale.ROOT).endsWith(".png")) {
            return image(path);
        }
        switch (host) {
            case "cgi.shopfeed.example":
                return cgi(path, p);
            case "u.shopfeed.example":
                return account(path, p, files);
            case "u.shopapp.example":
                return thirdParty(path, p);
            case "m.shopfeed.example":
            case "m.shopapp.example":
                return page(host, path, p);
            default:
                return notFound(host + path);
        }
    }

    private Resp cgi(String path, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        switch (path) {
            // ---- articles
            case "/index/article":
                return json(data(list(page(feed(uid), page(p), size(p, "ctn", 12)), uid)));
            case "/index/article/detail":
                return articleDetail(p.containsKey("commentid") ? p.get("commentid") : p.get("id"), uid);
            case "/index/article/official_detail":
                return officialDetail(p.get("id"), uid);
            case "/index/article/r_al":
                return relevant(p.get("id"));
            case "/index/article/op":
                return articleOp(p, uid);
            case "/index/article/rec_al": {
                List<Article> mine = new ArrayList<>();
                for (Article a : articles.values()) {
                    if (a.userid.equals(uid)) {
                        mine.add(a);
                    }
                }
                mine.sort(NEWEST);
                return json(data(list(page(mine, page(p), PAGE), uid)));
            }
            case "/index/ugc/rec":
                return json(data(publish(p) ? 1 : 0));
            case "/index/ugc/transmit":
                return json(data(forward(uid, p.get("id"), p.get("title"), p.get("recommend")) != null ? 1 : 0));
            case "/index/ugc/rec_del":
                return json(data(deleteRecommend(p) ? 1 : 0));
            case "/index/appconfig/get":
                return json(appconfig);
            // ---- tags
            case "/index/tag/detail":
                return tagDetail(p, uid);
            case "/index/tag/op":
                return tagOp(p, uid);
            case "/index/tag/l":
                return tagList(p);
            case "/index/tag/daily_rec":
                return dailyTopic(uid);
            case "/index/tag/search":
                return searchTags(p);
            case "/index/tag/s_article":
                return searchArticles(p, uid);
            // ---- discovery
            case "/index/discovery/h_t":
                return hotTags(p, uid);
            case "/index/discovery/groups": {
                JsonArray list = new JsonArray();
                for (Group g : groups) {
                    list.add(groupItem(g));
                }
                return json(data(obj("list", list)));
            }
            case "/index/uc/subscribe":
                return subscribe(p, uid);
            case "/index/discovery/sub/act/add":
            case "/index/discovery/sub/act/del":
            case "/index/discovery/sub/act/check":
                return groupOp(path.substring(path.lastIndexOf('/') + 1), uid, p.get("gid"));
            case "/index/discovery":
                return groupPage(p, uid);
            case "/index/discovery/hot":
                return hotPage(p, uid);
            case "/index/discovery/b_n":
                return bannerList();
            // ---- users
            case "/index/uc/op/act/f":
            case "/index/uc/op/act/uf":
                return followOp(path.endsWith("/f"), p);
            case "/index/uc/op/act/check":
                return followCheck(uid, p.getOrDefault("fuid", ""));
            case "/index/uc/op/act/fl":
                return json(data(userList(page(new ArrayList<>(followingOf(uid)), page(p), PAGE))));
            case "/index/uc/op/act/fedl":
                return json(data(userList(page(followersOf(uid), page(p), PAGE))));
            case "/index/uc/op/act/f_c":
                return json(data(followingOf(uid).size()));
            case "/index/uc/op/act/fed_c":
                return json(data(followersOf(uid).size()));
            case "/index/uc/rec_fl":
                return recommendUsers(uid, page(p));
            // ---- messages
            case "/index/message/op":
                return messageOp(p, uid);
            case "/index/message/ctn":
                return json(data(obj("unread_num", String.valueOf(unread(p.getOrDefault("t", ""), uid)))));
            case "/index/message":
                return "follow".equals(p.get("t")) ? newFollows(uid, page(p)) : newLikes(uid, page(p));
            case "/index/message/notify":
                return notifications(uid, page(p));
            default:
                return notFound(path);
        }
    }

    private Resp account(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/account/ajax/login_process": {
                User u = byName(p.get("user_name"));
                if (u == null) {
                    return json(u("-1", "用户不存在", new JsonObject()));
                }
                // Only an empty password is refused here. The stored password is never compared,
                // so any non-empty password signs in an existing user name, whereas the backend's
                // login rejects a wrong password.
                if (empty(p.get("password"))) {
                    return json(u("-1", "密码错误", new JsonObject()));
                }
                return json(u("1", "", userRsm(u, false)));
            }
            case "/account/ajax/app_register_process":
                return register(p);
            case "/captcha":
                return sendCaptcha(p, false);
            case "/captcha/get_captcha":
                return sendCaptcha(p, true);
            case "/captcha/checkcaptcha":
            case "/captcha/mobile_reset_passwd_captcha": {
                String code = captchas.get(p.getOrDefault("mobile", ""));
                if (code != null && code.equals(p.get("captcha"))) {
                    return json(u("1", "验证成功", new JsonObject()));
                }
                return json(u("-1", "验证码错误", new JsonObject()));
            }
            case "/captcha/mobile_reset_passwd":
                return resetPassword(p);
            case "/comments/get_comments":
                return commentList(p);
            case "/comments/app_add_comments": {
                if (!authed(p)) {
                    return json(u("-1", "请先登录", new JsonObject()));
                }
                String detail = p.getOrDefault("detail", "");
                if (detail.trim().isEmpty()) {
                    return json(u("-1", "评论内容不能为空", new JsonObject()));
                }
                Integer ref = null;
                try {
                    int r = Integer.parseInt(p.getOrDefault("ref_comment_id", "0").trim());
                    ref = r == 0 ? null : r;
                } catch (NumberFormatException ignored) {
                    // no reply target
                }
                Comment c = addComment(p.get("article_id"), p.get("uid"), detail, ref);
                if (c == null) {
                    return json(u("-1", "文章不存在", new JsonObject()));
                }
                return json(u("1", "评论成功", obj("id", c.id)));
            }
            case "/people/ajax/user_info": {
                User u = users.get(p.getOrDefault("uid", ""));
                if (u == null) {
                    return json(new JsonObject());
                }
                JsonObject o = obj("uid", u.uid, "user_name", u.userName, "nick_name", u.nick, "sex", u.sex,
                        "intro", u.intro, "avatar_file", u.avatar, "header_img_max", u.avatar);
                return json(o);
            }
            case "/account/ajax/change_nickname": {
                if (!authed(p)) {
                    return json(u("-1", "请先登录", new JsonObject()));
                }
                User u = users.get(p.get("uid"));
                if (p.containsKey("nick_name")) {
                    String nick = p.get("nick_name").trim();
                    if (nick.isEmpty()) {
                        return json(u("-1", "昵称不能为空", new JsonObject()));
                    }
                    for (User other : users.values()) {
                        if (other != u && nick.equals(other.nick)) {
                            return json(u("-1", "昵称已被使用", new JsonObject()));
                        }
                    }
                    u.nick = nick;
                }
                if (p.containsKey("intro")) {
                    u.intro = p.get("intro");
                }
                if (p.containsKey("sex")) {
                    u.sex = p.get("sex");
                }
                return json(u("1", "修改成功", userRsm(u, false)));
            }
            case "/account/ajax/app_change_image": {
                byte[] file = files.get("aws_upload_file");
                if (!authed(p)) {
                    return json(u("-1", "请先登录", obj("url", "")));
                }
                if (file == null || file.length == 0) {
                    return json(u("-1", "上传失败", obj("url", "")));
                }
                User u = users.get(p.get("uid"));
                String path2 = "/upload/" + u.uid + "_" + (nextId++) + ".png";
                uploads.put(path2, file);
                u.avatar = IMG + path2;
                return json(u("1", "头像修改成功", obj("url", u.avatar)));
            }
            default:
                return notFound(path);
        }
    }

    private Resp thirdParty(String path, Map<String, String> p) {
        String kind;
        String key;
        switch (path) {
            case "/m/weixin/app_authorization":
                kind = "wx";
                // Exchanging the code gives the WeChat user: the WeChat stand-in's codes are "<openid>.<nonce>".
                key = p.get("code");
                if (key != null && key.indexOf('.') > 0) {
                    key = key.substring(0, key.indexOf('.'));
                }
                break;
            case "/account/openid/qq_app_login_callback":
                kind = "qq";
                key = first(p, "openid", "open_id", "uid", "access_token", "token", "code");
                break;
            case "/account/openid/weibo_app_login_callback":
                kind = "wb";
                key = first(p, "uid", "openid", "access_token", "token", "code");
                break;
            default:
                return notFound(path);
        }
        if (empty(key)) {
            JsonObject o = obj("errno", 0, "err", "授权失败", "rsm", new JsonObject());
            return json(o);
        }
        // No sign-in provider is asked to check the grant. The key is taken as given from the
        // request parameters, so any non-empty value signs in the user bound to kind:key, or
        // creates that user on first use.
        String bind = kind + ":" + key;
        User u = null;
        for (User x : users.values()) {
            if (bind.equals(x.bind)) {
                u = x;
            }
        }
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(nextId++);
            u.userName = kind + "_" + u.uid;
            u.nick = first(p, "nick_name", "nickname", "screen_name");
            if (empty(u.nick)) {
                u.nick = ("wx".equals(kind) ? "微信用户" : "qq".equals(kind) ? "QQ用户" : "微博用户") + u.uid;
            }
            u.sex = "0";
            u.intro = "";
            u.avatar = IMG + "/120x120/" + colour(u.uid) + "/avatar_" + u.uid + ".png";
            u.virtual = "0";
            u.firstLogin = true;
            u.bind = bind;
            users.put(u.uid, u);
        }
        // The app encrypts this plain password itself and logs in with user_name (api.md 1.5).
        u.password = Long.toString(Math.abs(random.nextLong()), 36);
        JsonObject o = obj("errno", 1, "err", "登录成功", "rsm", userRsm(u, true));
        return json(o);
    }

    // ---------------------------------------------------------------- account

    private Resp register(Map<String, String> p) {
        String mobile = first(p, "user_name", "mobile", "phone", "username");
        if (empty(mobile) || empty(p.get("password"))) {
            return json(u("-1", "手机号或密码不能为空", new JsonObject()));
        }
        if (byName(mobile) != null) {
            return json(u("-1", "该手机号已注册", new JsonObject()));
        }
        String code = first(p, "captcha", "code", "vercode", "smscode");
        if (!empty(code) && captchas.containsKey(mobile) && !captchas.get(mobile).equals(code)) {
            return json(u("-1", "验证码错误", new JsonObject()));
        }
        User u = new User();
        u.uid = String.valueOf(nextId++);
        u.userName = mobile;
        u.password = p.get("password");
        u.nick = empty(p.get("nick_name")) ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : p.get("nick_name");
        u.sex = "0";
        u.intro = "";
        u.avatar = IMG + "/120x120/" + colour(u.uid) + "/avatar_" + u.uid + ".png";
        u.virtual = "0";
        u.firstLogin = true;
        users.put(u.uid, u);
        captchas.remove(mobile);
        return json(u("1", "注册成功", userRsm(u, false)));
    }

    private Resp sendCaptcha(Map<String, String> p, boolean forReset) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("^1\\d{10}$")) {
            return json(u("-3", "手机号格式不正确", new JsonObject()));
        }
        if (!md5(mobile + TICKET_SALT).equalsIgnoreCase(p.getOrDefault("ticket", ""))) {
            return json(u("-3", "请求无效", new JsonObject()));
        }
        boolean known = byName(mobile) != null;
        if (forReset && !known) {
            return json(u("-3", "该手机号未注册", new JsonObject()));
        }
        if (!forReset && known) {
            return json(u("-3", "该手机号已注册", new JsonObject()));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, code);
        // No SMS is sent. The code is only printed to standard output and kept in captchas, where
        // captchaFor returns it, so a test reads it from there rather than from a phone.
        System.out.println("[stub-server] 短信验证码 " + mobile + ": " + code);
        return json(u("1", "验证码已发送", new JsonObject()));
    }

    private Resp resetPassword(Map<String, String> p) {
        String mobile = first(p, "mobile", "user_name", "phone");
        User u = byName(mobile);
        if (u == null) {
            return json(u("-1", "该手机号未注册", new JsonObject()));
        }
        String code = first(p, "captcha", "code");
        if (empty(code) || !code.equals(captchas.get(mobile))) {
            return json(u("-1", "验证码错误", new JsonObject()));
        }
        String pwd = first(p, "password", "new_password", "passwd");
        if (empty(pwd)) {
            return json(u("-1", "密码不能为空", new JsonObject()));
        }
        u.password = pwd;
        captchas.remove(mobile);
        return json(u("1", "密码重置成功", new JsonObject()));
    }

    private JsonObject userRsm(User u, boolean withPassword) {
        JsonObject o = obj("uid", u.uid, "user_name", u.userName, "nick_name", u.nick, "url", u.avatar,
                "avatar_file", u.avatar, "header_img_max", u.avatar, "sex", u.sex, "intro", u.intro,
                "is_first_login", u.firstLogin ? "1" : "0");
        if (withPassword) {
            o.addProperty("password", u.password);
        }
        return o;
    }

    private boolean authed(Map<String, String> p) {
        // A known uid with any non-empty password passes; the password is not checked against the
        // stored one. Every endpoint that calls this therefore treats the uid the client sends as
        // the signed-in user.
        return users.containsKey(p.getOrDefault("uid", "")) && !empty(p.get("password"));
    }

    private User byName(String name) {
        if (empty(name)) {
            return null;
        }
        for (User u : users.values()) {
            if (name.equals(u.userName)) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- articles

    private static final Comparator<Article> NEWEST = (a, b) -> a.ts != b.ts ? Long.compare(b.ts, a.ts)
            : Long.compare(num(b.id), num(a.id));

    private final Comparator<Article> POPULAR = (a, b) -> {
        int pa = score(a), pb = score(b);
        return pa != pb ? Integer.compare(pb, pa) : NEWEST.compare(a, b);
    };

    private int score(Article a) {
        return 3 * count(likes, a.id) + 3 * count(favs, a.id) + a.readNum;
    }

    private List<Article> feed(String uid) {
        Set<String> fol = followingOf(uid);
        Set<Integer> sg = subsOf(uid);
        Set<String> tf = tagFollowsOf(uid);
        boolean all = !users.containsKey(uid) || (fol.isEmpty() && sg.isEmpty() && tf.isEmpty());
        List<Article> out = new ArrayList<>();
        for (Article a : articles.values()) {
            boolean in = all || a.userid.equals(uid) || "1".equals(a.articleType) || fol.contains(a.userid);
            for (int g : a.groups) {
                in |= sg.contains(g);
            }
            for (String t : a.tags) {
                in |= tf.contains(t);
            }
            if (in) {
                out.add(a);
            }
        }
        out.sort(NEWEST);
        return out;
    }

    /** The union of the article fields the list beans read (api.md 2). */
    private JsonObject article(Article a, String viewer) {
        User u = users.get(a.userid);
        String liked = flag(likes, a.id, viewer);
        String faved = flag(favs, a.id, viewer);
        JsonArray gids = new JsonArray();
        StringBuilder groupsStr = new StringBuilder();
        for (int g : a.groups) {
            gids.add(String.valueOf(g));
            groupsStr.append(groupsStr.length() == 0 ? "" : ",").append(g);
        }
        return obj("id", a.id, "comment_id", a.id, "article_id", a.articleId, "userid", a.userid,
                "user_nick", u == null ? "" : u.nick, "user_avatar", u == null ? "" : u.avatar,
                "user_intro", u == null ? "" : u.intro, "title", a.title, "recommend", a.recommend,
                "url", a.url, "link", a.url, "share_url", WEB + "/article/" + a.id, "main_img", a.mainImg,
                "image_size", a.imageSize, "update_ts", String.valueOf(a.ts),
                "read_num", String.valueOf(a.readNum), "vote_num", String.valueOf(count(likes, a.id)),
                "fav_num", String.valueOf(count(favs, a.id)), "share_num", String.valueOf(a.shareNum),
                "is_vote", liked, "isVote", liked, "is_fav", faved, "isFav", faved,
                "follow", following(viewer, a.userid) ? "1" : "0", "article_type", a.articleType,
                "refer", a.refer, "refer_logo", a.referLogo, "not_support", a.notSupport,
                "groups", groupsStr.toString(), "article_groups", gids, "extra_info", "");
    }

    private JsonArray list(List<Article> items, String viewer) {
        JsonArray arr = new JsonArray();
        for (Article a : items) {
            arr.add(article(a, viewer));
        }
        return arr;
    }

    private Resp articleDetail(String id, String uid) {
        Article a = articles.get(id == null ? "" : id);
        if (a == null) {
            return missing("文章不存在");
        }
        a.readNum++;
        JsonObject o = article(a, uid);
        o.addProperty("detail", detailHtml(a));
        JsonArray tagArr = new JsonArray();
        for (int g : a.groups) {
            Group gr = group(g);
            if (gr != null) {
                tagArr.add(obj("id", String.valueOf(g), "tagname", gr.name, "type", 0));
            }
        }
        Set<String> related = new LinkedHashSet<>();
        for (String t : a.tags) {
            Tag tag = tags.get(t);
            if (tag != null) {
                tagArr.add(obj("id", tag.id, "tagname", tag.tagname, "type", 1));
                related.addAll(tag.related);
            }
        }
        related.removeAll(a.tags);
        JsonArray rel = new JsonArray();
        for (String t : related) {
            Tag tag = tags.get(t);
            if (tag != null) {
                rel.add(obj("id", tag.id, "tagname", tag.tagname, "img", tag.img,
                        "relate_num", String.valueOf(tagCount(tag.id)), "type", 1));
            }
        }
        o.add("tags", tagArr);
        o.add("relatedTags", rel);
        return json(data(o));
    }

    private Resp officialDetail(String id, String uid) {
        Article a = articles.get(id == null ? "" : id);
        if (a == null) {
            return missing("文章不存在");
        }
        a.readNum++;
        JsonObject o = article(a, uid);
        o.addProperty("content", detailHtml(a));
        return json(data(o));
    }

    private String detailHtml(Article a) {
        if (!empty(a.detail)) {
            return a.detail;
        }
        return "<p>" + esc(a.recommend) + "</p><p><img src=\"" + esc(a.mainImg) + "\"/></p>";
    }

    private Resp relevant(String id) {
        Article a = articles.get(id == null ? "" : id);
        if (a == null) {
            return json(data(new JsonArray()));
        }
        List<Article> rel = new ArrayList<>();
        for (Article b : articles.values()) {
            if (b == a || "1".equals(b.articleType) || b.articleId.equals(a.articleId)) {
                continue;
            }
            boolean near = false;
            for (String t : b.tags) {
                near |= a.tags.contains(t);
            }
            for (int g : b.groups) {
                near |= a.groups.contains(g);
            }
            if (near) {
                rel.add(b);
            }
        }
        rel.sort(POPULAR);
        return json(data(list(page(rel, 0, 6), null)));
    }

    private Resp articleOp(Map<String, String> p, String uid) {
        String act = p.getOrDefault("act", "");
        String t = p.getOrDefault("t", "");
        if ("l".equals(act)) {
            List<Map.Entry<String, Long>> mine = new ArrayList<>();
            for (Map.Entry<String, LinkedHashMap<String, Long>> e : favs.entrySet()) {
                Long ts = e.getValue().get(uid);
                if (ts != null && articles.containsKey(e.getKey())) {
                    mine.add(Map.entry(e.getKey(), ts));
                }
            }
            mine.sort((x, y) -> !x.getValue().equals(y.getValue()) ? Long.compare(y.getValue(), x.getValue())
                    : Long.compare(num(y.getKey()), num(x.getKey())));
            JsonArray arr = new JsonArray();
            for (Map.Entry<String, Long> e : page(mine, page(p), PAGE)) {
                JsonObject o = article(articles.get(e.getKey()), uid);
                o.addProperty("ts", String.valueOf(e.getValue()));
                arr.add(o);
            }
            return json(data(arr));
        }
        String id = p.getOrDefault("id", "");
        if (!users.containsKey(uid) || !articles.containsKey(id)) {
            return json(data(0));
        }
        boolean ok;
        if ("like".equals(t)) {
            ok = "add".equals(act) ? like(uid, id) : "del".equals(act) && unmark(likes, uid, id);
        } else if ("fav".equals(t)) {
            ok = "add".equals(act) ? fav(uid, id) : "del".equals(act) && unmark(favs, uid, id);
        } else {
            ok = false;
        }
        return json(data(ok ? 1 : 0));
    }

    boolean like(String uid, String id) {
        Article a = articles.get(id);
        if (a == null || !users.containsKey(uid)) {
            return false;
        }
        if (likes.computeIfAbsent(id, k -> new LinkedHashMap<>()).putIfAbsent(uid, now()) == null
                && !uid.equals(a.userid)) {
            Msg m = new Msg();
            m.id = nextId++;
            m.toUid = a.userid;
            m.fromUid = uid;
            m.articleId = id;
            m.msgType = "like";
            m.ts = now();
            likeMsgs.add(m);
        }
        return true;
    }

    boolean fav(String uid, String id) {
        Article a = articles.get(id);
        if (a == null || !users.containsKey(uid) || uid.equals(a.userid)) {
            return false;
        }
        favs.computeIfAbsent(id, k -> new LinkedHashMap<>()).putIfAbsent(uid, now());
        return true;
    }

    private boolean unmark(Map<String, LinkedHashMap<String, Long>> m, String uid, String id) {
        LinkedHashMap<String, Long> set = m.get(id);
        if (set != null) {
            set.remove(uid);
        }
        return true;
    }

    private boolean publish(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        if (!users.containsKey(uid) || empty(p.get("url"))) {
            return false;
        }
        List<Integer> gs = new ArrayList<>();
        List<String> ts = new ArrayList<>();
        try {
            JsonArray garr = JsonParser.parseString(p.getOrDefault("groups", "[]")).getAsJsonArray();
            for (JsonElement e : garr) {
                int g = Integer.parseInt(e.getAsJsonObject().get("id").getAsString());
                if (group(g) == null) {
                    return false;
                }
                if (!gs.contains(g)) {
                    gs.add(g);
                }
            }
            if (!empty(p.get("tags"))) {
                for (JsonElement e : JsonParser.parseString(p.get("tags")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String id = s(o, "id");
                    String name = s(o, "tagname").trim();
                    Tag t = empty(id) ? tagByName(name) : tags.get(id);
                    if (t == null && !name.isEmpty()) {
                        t = new Tag();
                        t.id = String.valueOf(nextId++);
                        t.tagname = name;
                        t.img = IMG + "/640x400/" + colour(name) + "/tag_" + t.id + ".png";
                        t.mainImg = t.img;
                        t.intro = "";
                        tags.put(t.id, t);
                    }
                    if (t != null && !ts.contains(t.id)) {
                        ts.add(t.id);
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        if (gs.isEmpty()) {
            return false;
        }
        Article a = new Article();
        a.id = String.valueOf(nextId++);
        a.articleId = a.id;
        a.userid = uid;
        a.title = p.getOrDefault("title", "");
        a.recommend = p.getOrDefault("recommend", "");
        a.url = p.get("url");
        a.mainImg = empty(p.get("main_img")) ? DEFAULT_COVER : p.get("main_img");
        a.imageSize = imageSize(a.mainImg);
        a.detail = p.getOrDefault("content", "");
        a.notSupport = empty(a.detail) ? 1 : 0;
        a.refer = host(a.url);
        a.referLogo = "";
        a.articleType = "0";
        a.ts = now();
        a.groups = gs;
        a.tags = ts;
        articles.put(a.id, a);
        return true;
    }

    Article forward(String uid, String id, String title, String recommend) {
        Article o = articles.get(id == null ? "" : id);
        if (o == null || !users.containsKey(uid) || empty(recommend) || recommend.trim().isEmpty()) {
            return null;
        }
        Article a = new Article();
        a.id = String.valueOf(nextId++);
        a.articleId = o.articleId;
        a.userid = uid;
        a.title = empty(title) ? o.title : title;
        a.recommend = recommend.trim();
        a.url = o.url;
        a.mainImg = o.mainImg;
        a.imageSize = o.imageSize;
        a.detail = o.detail;
        a.notSupport = o.notSupport;
        a.refer = o.refer;
        a.referLogo = o.referLogo;
        a.articleType = "0";
        a.ts = now();
        a.groups = new ArrayList<>(o.groups);
        a.tags = new ArrayList<>(o.tags);
        articles.put(a.id, a);
        o.shareNum++;
        return a;
    }

    private boolean deleteRecommend(Map<String, String> p) {
        if (!authed(p)) {
            return false;
        }
        Article a = articles.get(p.getOrDefault("ugc_id", ""));
        if (a == null || !a.userid.equals(p.get("uid"))) {
            return false;
        }
        articles.remove(a.id);
        likes.remove(a.id);
        favs.remove(a.id);
        likeMsgs.removeIf(m -> m.articleId.equals(a.id));
        return true;
    }

    // ---------------------------------------------------------------- comments

    Comment addComment(String thread, String uid, String detail, Integer ref) {
        Article a = articles.get(thread == null ? "" : thread);
        User from = users.get(uid == null ? "" : uid);
        if (a == null || from == null) {
            return null;
        }
        Comment c = new Comment();
        c.id = nextId++;
        c.thread = a.id;
        c.uid = uid;
        c.detail = detail;
        c.ts = now();
        Comment refC = null;
        if (ref != null) {
            for (Comment x : comments) {
                if (x.id == ref && x.thread.equals(a.id)) {
                    refC = x;
                }
            }
        }
        c.ref = refC == null ? null : refC.id;
        comments.add(c);
        Set<String> told = new HashSet<>();
        told.add(uid);
        if (refC != null && told.add(refC.uid)) {
            commentMsgs.add(commentMsg(refC.uid, c, a, "reply"));
        }
        if (told.add(a.userid)) {
            commentMsgs.add(commentMsg(a.userid, c, a, "comment"));
        }
        return c;
    }

    private Msg commentMsg(String to, Comment c, Article a, String type) {
        Msg m = new Msg();
        m.id = nextId++;
        m.toUid = to;
        m.fromUid = c.uid;
        m.articleId = a.id;
        m.detail = c.detail;
        m.msgType = type;
        m.ts = c.ts;
        return m;
    }

    private Resp commentList(Map<String, String> p) {
        String thread = p.getOrDefault("article_id", "");
        List<Comment> all = new ArrayList<>();
        for (Comment c : comments) {
            if (c.thread.equals(thread)) {
                all.add(c);
            }
        }
        all.sort((x, y) -> Integer.compare(y.id, x.id));
        int start = Math.max(0, intOf(p.get("start"), 0));
        int end = Math.min(all.size(), Math.max(start, intOf(p.get("end"), start + PAGE)));
        JsonArray ids = new JsonArray();
        JsonObject details = new JsonObject();
        for (int i = start; i < end; i++) {
            Comment c = all.get(i);
            User u = users.get(c.uid);
            JsonArray refs = new JsonArray();
            if (c.ref != null) {
                refs.add(c.ref);
            }
            ids.add(c.id);
            details.add(String.valueOf(c.id), obj("id", c.id, "uid", c.uid, "nick_name", u == null ? "" : u.nick,
                    "head_img", u == null ? "" : u.avatar, "detail", c.detail, "ts", c.ts, "ref_ids", refs));
        }
        JsonObject rsm = obj("comments_count", all.size(), "comments", ids, "comments_detail", details);
        return json(u("1", ids.size() == 0 ? NO_COMMENT : "", rsm));
    }

    // ---------------------------------------------------------------- tags

    private Resp tagDetail(Map<String, String> p, String uid) {
        boolean hot = "hot".equals(p.get("type"));
        List<Article> items = new ArrayList<>();
        JsonObject head;
        if (p.containsKey("gid")) {
            Group g = group(intOf(p.get("gid"), -1));
            if (g == null) {
                head = obj("id", "", "name", p.getOrDefault("tag", ""), "intro", "", "main_img", "",
                        "relate_num", "0", "share_url", "");
            } else {
                for (Article a : articles.values()) {
                    if (a.groups.contains(g.id)) {
                        items.add(a);
                    }
                }
                head = obj("id", String.valueOf(g.id), "name", g.name, "intro", "", "main_img", g.mainImg,
                        "relate_num", String.valueOf(items.size()), "share_url", WEB + "/group/" + g.id);
            }
        } else {
            Tag t = tags.get(p.getOrDefault("tagid", ""));
            if (t == null) {
                t = tagByName(p.getOrDefault("tag", "").trim());
            }
            if (t == null) {
                head = obj("id", "", "name", p.getOrDefault("tag", ""), "intro", "", "main_img", "",
                        "relate_num", "0", "share_url", "");
            } else {
                for (Article a : articles.values()) {
                    if (a.tags.contains(t.id)) {
                        items.add(a);
                    }
                }
                head = obj("id", t.id, "name", t.tagname, "intro", t.intro, "main_img", t.mainImg,
                        "relate_num", String.valueOf(items.size()), "share_url", WEB + "/tag/" + t.id);
            }
        }
        items.sort(hot ? POPULAR : NEWEST);
        head.add("list", list(page(items, page(p), PAGE), uid));
        return json(data(head));
    }

    private Resp tagOp(Map<String, String> p, String uid) {
        String act = p.getOrDefault("act", "");
        switch (act) {
            case "add":
            case "del": {
                String tagid = p.getOrDefault("tagid", "");
                if (!authed(p) || !tags.containsKey(tagid)) {
                    return json(data(0));
                }
                if ("add".equals(act)) {
                    tagFollowsOf(uid).add(tagid);
                } else {
                    tagFollowsOf(uid).remove(tagid);
                }
                return json(data(1));
            }
            case "idlist": {
                JsonArray gl = new JsonArray();
                for (int g : subsOf(uid)) {
                    gl.add(String.valueOf(g));
                }
                JsonArray tl = new JsonArray();
                for (String t : tagFollowsOf(uid)) {
                    tl.add(t);
                }
                return json(data(obj("group_list", gl, "tag_list", tl)));
            }
            case "list": {
                JsonArray list = new JsonArray();
                if (page(p) == 0) {
                    for (int gid : subsOf(uid)) {
                        Group g = group(gid);
                        if (g != null) {
                            list.add(obj("id", String.valueOf(g.id), "type", 0, "tagname", g.name, "img", g.pic,
                                    "ctn", String.valueOf(groupCount(g.id))));
                        }
                    }
                    for (String tid : tagFollowsOf(uid)) {
                        Tag t = tags.get(tid);
                        if (t != null) {
                            list.add(obj("id", t.id, "type", 1, "tagname", t.tagname, "img", t.img,
                                    "ctn", String.valueOf(tagCount(t.id))));
                        }
                    }
                }
                return json(data(obj("list", list)));
            }
            default:
                return json(data(0));
        }
    }

    private Resp tagList(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        JsonArray arr = new JsonArray();
        if ("ess".equals(type)) {
            for (Tag t : page(essenceTags(), page(p), PAGE)) {
                arr.add(selectedTopic(t));
            }
            return json(data(arr));
        }
        int cat = intOf(type, -1);
        for (Tag t : tags.values()) {
            if (t.category == cat && cat > 0) {
                arr.add(obj("id", t.id, "tagname", t.tagname));
            }
        }
        return json(data(arr));
    }

    private List<Tag> essenceTags() {
        List<Tag> out = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (t.essence && !relatedOf(t).isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    private List<Tag> relatedOf(Tag t) {
        List<Tag> out = new ArrayList<>();
        for (String r : t.related) {
            if (tags.containsKey(r)) {
                out.add(tags.get(r));
            }
        }
        return out;
    }

    private JsonObject selectedTopic(Tag t) {
        JsonArray rel = new JsonArray();
        for (Tag r : relatedOf(t)) {
            rel.add(obj("id", r.id, "tagname", r.tagname));
        }
        return obj("id", t.id, "tagname", t.tagname, "intro", t.intro, "ctn", String.valueOf(tagCount(t.id)),
                "img", t.img, "relatedTags", rel);
    }

    private Resp dailyTopic(String uid) {
        List<Tag> pool = essenceTags();
        if (pool.isEmpty()) {
            pool = new ArrayList<>(tags.values());
        }
        if (pool.isEmpty()) {
            return json(data(new JsonObject()));
        }
        int i = (int) Math.floorMod(LocalDate.now().toEpochDay() + num(uid), (long) pool.size());
        Tag t = pool.get(i);
        return json(data(obj("id", t.id, "img", t.img, "tagname", t.tagname, "intro", t.intro,
                "ctn", String.valueOf(tagCount(t.id)), "image_size", imageSize(t.img), "type", 1)));
    }

    private Resp searchTags(Map<String, String> p) {
        String k = p.getOrDefault("k", "").trim().toLowerCase(Locale.ROOT);
        List<Tag> found = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Tag t : tags.values()) {
                if (t.tagname.toLowerCase(Locale.ROOT).contains(k)) {
                    found.add(t);
                }
            }
        }
        JsonArray arr = new JsonArray();
        for (Tag t : page(found, page(p), PAGE)) {
            arr.add(obj("id", t.id, "tagname", t.tagname, "type", 1));
        }
        return json(data(obj("list", arr)));
    }

    private Resp searchArticles(Map<String, String> p, String uid) {
        String k = p.getOrDefault("k", "").trim().toLowerCase(Locale.ROOT);
        List<Article> found = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Article a : articles.values()) {
                if (a.title.toLowerCase(Locale.ROOT).contains(k) || a.recommend.toLowerCase(Locale.ROOT).contains(k)) {
                    found.add(a);
                }
            }
        }
        found.sort(NEWEST);
        return json(data(obj("list", list(page(found, page(p), PAGE), uid))));
    }

    private Resp hotTags(Map<String, String> p, String uid) {
        JsonArray arr = new JsonArray();
        if ("1".equals(p.get("simple"))) {
            for (Tag t : tags.values()) {
                if (t.hot) {
                    arr.add(obj("id", t.id, "tagname", t.tagname, "img", t.img));
                }
            }
            return json(data(obj("list", arr)));
        }
        List<Tag> hot = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (t.hot && tagCount(t.id) >= 2) { // each item needs at least 2 articles (api.md 4.7)
                hot.add(t);
            }
        }
        for (Tag t : page(hot, page(p), PAGE)) {
            List<Article> items = new ArrayList<>();
            for (Article a : articles.values()) {
                if (a.tags.contains(t.id)) {
                    items.add(a);
                }
            }
            items.sort(NEWEST);
            arr.add(obj("id", t.id, "tagname", t.tagname, "img", t.img, "ctn", String.valueOf(items.size()),
                    "list", list(page(items, 0, 4), uid)));
        }
        return json(data(obj("list", arr)));
    }

    private Tag tagByName(String name) {
        for (Tag t : tags.values()) {
            if (t.tagname.equals(name)) {
                return t;
            }
        }
        return null;
    }

    private int tagCount(String tagid) {
        int n = 0;
        for (Article a : articles.values()) {
            if (a.tags.contains(tagid)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- groups / discover

    private Group group(int id) {
        return id >= 1 && id <= groups.size() ? groups.get(id - 1) : null;
    }

    private int groupCount(int gid) {
        int n = 0;
        for (Article a : articles.values()) {
            if (a.groups.contains(gid)) {
                n++;
            }
        }
        return n;
    }

    private int groupFollowers(int gid) {
        int n = 0;
        for (Set<Integer> s : subs.values()) {
            if (s.contains(gid)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject groupItem(Group g) {
        return obj("id", String.valueOf(g.id), "group", g.name, "pic", g.pic,
                "article_num", String.valueOf(groupCount(g.id)), "state", g.state);
    }

    private Resp subscribe(Map<String, String> p, String uid) {
        if (p.containsKey("g")) {
            if (!users.containsKey(uid)) {
                return json(data(0));
            }
            LinkedHashSet<Integer> chosen = new LinkedHashSet<>();
            for (String s : p.get("g").split(",")) {
                if (s.trim().isEmpty()) {
                    continue;
                }
                Group g = group(intOf(s.trim(), -1));
                if (g == null) {
                    return json(data(0));
                }
                chosen.add(g.id);
            }
            if (chosen.isEmpty()) {
                return json(data(0));
            }
            LinkedHashSet<Integer> set = subsOf(uid);
            set.clear();
            set.addAll(chosen);
            users.get(uid).firstLogin = false;
            return json(data(1));
        }
        JsonArray list = new JsonArray();
        for (int gid : subsOf(uid)) {
            Group g = group(gid);
            if (g != null) {
                list.add(groupItem(g));
            }
        }
        return json(data(obj("list", list)));
    }

    private Resp groupOp(String act, String uid, String gidStr) {
        Group g = group(intOf(gidStr, -1));
        if (g == null || !users.containsKey(uid)) {
            return json(data(0));
        }
        LinkedHashSet<Integer> set = subsOf(uid);
        switch (act) {
            case "add":
                set.add(g.id);
                return json(data(1));
            case "del":
                set.remove(g.id);
                return json(data(1));
            default:
                return json(data(set.contains(g.id) ? 1 : 0));
        }
    }

    private Resp groupPage(Map<String, String> p, String uid) {
        Group g = group(intOf(p.get("gid"), -1));
        List<Article> items = new ArrayList<>();
        JsonObject head;
        if (g == null) {
            head = obj("id", "", "name", "", "main_img", "", "relate_num", "0", "type", "0", "followed", 0,
                    "follow_num", "0");
        } else {
            for (Article a : articles.values()) {
                if (a.groups.contains(g.id)) {
                    items.add(a);
                }
            }
            head = obj("id", String.valueOf(g.id), "name", g.name, "main_img", g.mainImg,
                    "relate_num", String.valueOf(items.size()), "type", "0",
                    "followed", subsOf(uid).contains(g.id) ? 1 : 0, "follow_num", String.valueOf(groupFollowers(g.id)));
        }
        items.sort(NEWEST);
        head.add("list", list(page(items, page(p), PAGE), uid));
        return json(data(head));
    }

    private Resp hotPage(Map<String, String> p, String uid) {
        List<Article> all = new ArrayList<>(articles.values());
        all.sort(POPULAR);
        JsonArray ess = new JsonArray();
        for (Tag t : essenceTags()) {
            ess.add(selectedTopic(t));
        }
        JsonArray hot = new JsonArray();
        for (Tag t : tags.values()) {
            if (t.hot) {
                hot.add(obj("id", t.id, "tagname", t.tagname, "img", t.img));
            }
        }
        return json(data(obj("list", list(page(all, page(p), PAGE), uid), "ess_tags", ess,
                "hot_tags", hot, "offset", hotOffset)));
    }

    private Resp bannerList() {
        JsonArray list = new JsonArray();
        for (Banner b : banners) {
            JsonElement info;
            switch (b.eventType) {
                case "0":
                    info = new com.google.gson.JsonPrimitive(b.target);
                    break;
                case "1":
                case "3":
                    if (!articles.containsKey(b.target)) {
                        continue;
                    }
                    info = obj("id", b.target);
                    break;
                case "2":
                    if (group(intOf(b.target, -1)) == null) {
                        continue;
                    }
                    info = obj("id", b.target);
                    break;
                case "4":
                    Tag t = tags.get(b.target);
                    if (t == null) {
                        continue;
                    }
                    info = obj("id", t.id, "tagname", t.tagname, "tag_type", b.tagType);
                    break;
                default:
                    continue;
            }
            list.add(obj("id", String.valueOf(b.id), "title", b.title, "img", b.img,
                    "link", "0".equals(b.eventType) ? b.target : "", "event_type", b.eventType, "event_info", info,
                    "listorder", String.valueOf(b.id), "client", "android", "add_ts", String.valueOf(b.ts),
                    "expire_ts", String.valueOf(b.ts + 30L * 86400), "flag", "1"));
        }
        return json(data(obj("list", list)));
    }

    // ---------------------------------------------------------------- users / follows

    boolean follow(String uid, String fuid) {
        if (!users.containsKey(uid) || !users.containsKey(fuid) || uid.equals(fuid)) {
            return false;
        }
        if (follows.computeIfAbsent(uid, k -> new LinkedHashMap<>()).putIfAbsent(fuid, now()) == null) {
            Msg m = new Msg();
            m.id = nextId++;
            m.toUid = fuid;
            m.fromUid = uid;
            m.msgType = "follow";
            m.ts = now();
            followMsgs.add(m);
        }
        return true;
    }

    private Resp followOp(boolean add, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String fuid = p.getOrDefault("fuid", "");
        boolean ok;
        if (!authed(p)) {
            ok = false;
        } else if (add) {
            ok = follow(uid, fuid);
        } else {
            LinkedHashMap<String, Long> m = follows.get(uid);
            if (m != null) {
                m.remove(fuid);
            }
            ok = users.containsKey(fuid);
        }
        return json(obj("errcode", ok ? 0 : 1, "data", ok ? 1 : 0));
    }

    private Resp followCheck(String uid, String fuid) {
        if (!fuid.contains(",")) {
            return json(data(following(uid, fuid.trim()) ? 1 : 0));
        }
        JsonArray arr = new JsonArray();
        for (String f : fuid.split(",")) {
            if (following(uid, f.trim())) {
                arr.add(f.trim());
            }
        }
        return json(data(arr));
    }

    private boolean following(String uid, String fuid) {
        LinkedHashMap<String, Long> m = uid == null ? null : follows.get(uid);
        return m != null && m.containsKey(fuid);
    }

    /** Followed uids, newest follow first. */
    private Set<String> followingOf(String uid) {
        LinkedHashMap<String, Long> m = follows.get(uid);
        LinkedHashSet<String> out = new LinkedHashSet<>();
        if (m != null) {
            List<String> keys = new ArrayList<>(m.keySet());
            for (int i = keys.size() - 1; i >= 0; i--) {
                if (users.containsKey(keys.get(i))) {
                    out.add(keys.get(i));
                }
            }
        }
        return out;
    }

    private List<String> followersOf(String uid) {
        List<Map.Entry<String, Long>> in = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> e : follows.entrySet()) {
            Long ts = e.getValue().get(uid);
            if (ts != null && users.containsKey(e.getKey())) {
                in.add(Map.entry(e.getKey(), ts));
            }
        }
        in.sort((x, y) -> !x.getValue().equals(y.getValue()) ? Long.compare(y.getValue(), x.getValue())
                : Long.compare(num(y.getKey()), num(x.getKey())));
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : in) {
            out.add(e.getKey());
        }
        return out;
    }

    private String recText(User u) {
        int n = 0;
        for (Article a : articles.values()) {
            if (a.userid.equals(u.uid)) {
                n++;
            }
        }
        return "推荐了" + n + "篇文章";
    }

    private JsonArray userList(Collection<String> uids) {
        JsonArray arr = new JsonArray();
        for (String id : uids) {
            User u = users.get(id);
            arr.add(obj("uid", u.uid, "nick_name", u.nick, "avatar_file", u.avatar, "intro", u.intro, "sex", u.sex,
                    "rec_text", recText(u)));
        }
        return arr;
    }

    private Resp recommendUsers(String uid, int page) {
        List<User> cands = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.uid.equals(uid) && !"2".equals(u.uid) && !following(uid, u.uid)) {
                cands.add(u);
            }
        }
        cands.sort((a, b) -> Integer.compare(followersOf(b.uid).size(), followersOf(a.uid).size()));
        List<User> pg = page(cands, page, PAGE);
        JsonArray arr = new JsonArray();
        if (pg.size() != 1) { // one user would break the array form of the follow check (api.md 6.2)
            for (User u : pg) {
                StringBuilder gs = new StringBuilder();
                for (int gid : subsOf(u.uid)) {
                    Group g = group(gid);
                    if (g != null) {
                        gs.append(gs.length() == 0 ? "" : ",").append(g.name);
                    }
                }
                arr.add(obj("uid", u.uid, "nick_name", u.nick, "sex", u.sex, "groups", gs.toString(), "intro", u.intro,
                        "avatar_file", u.avatar, "header_img_max", u.avatar, "virtual", u.virtual,
                        "rec_text", recText(u)));
            }
        }
        return json(data(arr));
    }

    // ---------------------------------------------------------------- messages

    private Resp messageOp(Map<String, String> p, String uid) {
        String act = p.getOrDefault("act", "");
        switch (act) {
            case "get": {
                List<Msg> mine = mineNewest(commentMsgs, uid);
                JsonArray arr = new JsonArray();
                for (Msg m : page(mine, page(p), size(p, "ctn", PAGE))) {
                    User from = users.get(m.fromUid);
                    Article a = articles.get(m.articleId);
                    String nick = from == null ? "" : from.nick;
                    String head = from == null ? "" : from.avatar;
                    JsonObject message = obj("nick_name", nick, "head_img", head, "reply_uid", m.fromUid,
                            "reply_nick_name", nick, "reply_head_img", head, "detail", m.detail,
                            "article_id", m.articleId, "article_title", a == null ? "" : a.title,
                            "article_url", WEB + "/article/" + m.articleId, "msg_type", m.msgType);
                    arr.add(obj("mid", String.valueOf(m.id), "readflag", m.read ? "1" : "0",
                            "ts", String.valueOf(m.ts), "message", message));
                }
                return json(data(arr));
            }
            case "read":
            case "del": {
                int mid = intOf(p.get("mid"), -1);
                for (Msg m : commentMsgs) {
                    if (m.id == mid) {
                        if ("read".equals(act)) {
                            m.read = true;
                        } else {
                            commentMsgs.remove(m);
                        }
                        return json(data(1));
                    }
                }
                return json(data(0));
            }
            case "report_token":
                tokens.put(p.getOrDefault("token", ""), uid);
                return json(data(1));
            case "del_token":
                tokens.remove(p.getOrDefault("token", ""));
                return json(data(1));
            default:
                return json(data(0));
        }
    }

    private List<Msg> mineNewest(List<Msg> all, String uid) {
        List<Msg> mine = new ArrayList<>();
        for (Msg m : all) {
            if (m.toUid.equals(uid)) {
                mine.add(m);
            }
        }
        mine.sort((x, y) -> x.ts != y.ts ? Long.compare(y.ts, x.ts) : Integer.compare(y.id, x.id));
        return mine;
    }

    private int unread(String t, String uid) {
        List<Msg> src;
        switch (t) {
            case "comment":
                src = commentMsgs;
                break;
            case "like":
                src = likeMsgs;
                break;
            case "follow":
                src = followMsgs;
                break;
            case "notify": {
                int n = 0;
                for (Notice x : noticesFor(uid)) {
                    if (!noticeRead.contains(uid + "/" + x.id)) {
                        n++;
                    }
                }
                return n;
            }
            default:
                return 0;
        }
        int n = 0;
        for (Msg m : src) {
            if (m.toUid.equals(uid) && !m.read) {
                n++;
            }
        }
        return n;
    }

    private Resp newLikes(String uid, int page) {
        JsonArray arr = new JsonArray();
        for (Msg m : page(mineNewest(likeMsgs, uid), page, PAGE)) {
            User from = users.get(m.fromUid);
            Article a = articles.get(m.articleId);
            arr.add(obj("id", m.articleId, "ugc_id", m.articleId, "title", a == null ? "" : a.title,
                    "userid", m.fromUid, "usernick", from == null ? "" : from.nick,
                    "userhead", from == null ? "" : from.avatar, "msg_ts", String.valueOf(m.ts),
                    "read_flag", m.read ? "1" : "0"));
            m.read = true; // no read call exists for these: a served page counts as read (api.md 7.5)
        }
        return json(data(obj("list", arr)));
    }

    private Resp newFollows(String uid, int page) {
        JsonArray arr = new JsonArray();
        for (Msg m : page(mineNewest(followMsgs, uid), page, PAGE)) {
            User from = users.get(m.fromUid);
            arr.add(obj("id", String.valueOf(m.id), "userid", m.fromUid, "usernick", from == null ? "" : from.nick,
                    "userhead", from == null ? "" : from.avatar, "msg_type", m.msgType,
                    "msg_ts", String.valueOf(m.ts), "read_flag", m.read ? "1" : "0"));
            m.read = true;
        }
        return json(data(obj("list", arr)));
    }

    private List<Notice> noticesFor(String uid) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : notices) {
            if ("0".equals(n.to) || n.to.equals(uid)) {
                out.add(n);
            }
        }
        out.sort((x, y) -> x.ts != y.ts ? Long.compare(y.ts, x.ts) : Integer.compare(y.id, x.id));
        return out;
    }

    private Resp notifications(String uid, int page) {
        JsonArray arr = new JsonArray();
        for (Notice n : page(noticesFor(uid), page, PAGE)) {
            arr.add(obj("title", n.title, "notify_ts", String.valueOf(n.ts), "event_type", n.eventType,
                    "event_info", n.target, "read_flag", noticeRead.contains(uid + "/" + n.id) ? "1" : "0"));
            noticeRead.add(uid + "/" + n.id);
        }
        return json(data(obj("list", arr)));
    }

    // ---------------------------------------------------------------- web pages and images

    private Resp page(String host, String path, Map<String, String> p) {
        String[] seg = path.substring(1).split("/");
        String title;
        StringBuilder body = new StringBuilder();
        if (host.equals("m.shopapp.example") && path.equals("/index/invite")) {
            User u = users.get(p.getOrDefault("id", ""));
            title = "邀请";
            body.append("<p>").append(esc(u == null ? "好友" : u.nick)).append(" 邀请你一起来发现好文章</p>");
        } else if (path.equals("/index/report") && p.containsKey("reason")) {
            // the form was sent: keep the report and confirm it
            String id = p.getOrDefault("articleid", "");
            reports.computeIfAbsent(id, k -> new ArrayList<>()).add(p.get("reason"));
            Article a = articles.get(id);
            title = "举报";
            body.append("<p>已收到你对《").append(esc(a != null ? a.title : p.getOrDefault("title", id)))
                    .append("》的举报，我们会尽快处理。</p>");
        } else if (path.equals("/index/report")) {
            title = "举报";
            body.append("<form method=\"post\"><p>举报文章：").append(esc(p.getOrDefault("title", ""))).append("</p>")
                    .append("<input type=\"hidden\" name=\"articleid\" value=\"")
                    .append(esc(p.getOrDefault("articleid", ""))).append("\"/>")
                    .append("<textarea name=\"reason\"></textarea><button type=\"submit\">提交</button></form>");
        } else if (seg.length >= 2 && (seg[0].equals("article") || seg[0].equals("origin"))
                && articles.containsKey(seg[1])) {
            Article a = articles.get(seg[1]);
            title = a.title;
            if (seg[0].equals("article")) {
                body.append("<p>").append(esc(a.recommend)).append("</p>");
            }
            body.append(detailHtml(a));
        } else if (seg.length >= 2 && seg[0].equals("tag") && tags.containsKey(seg[1])) {
            Tag t = tags.get(seg[1]);
            title = t.tagname;
            body.append("<p>").append(esc(t.intro)).append("</p>");
        } else if (seg.length >= 2 && seg[0].equals("group") && group(intOf(seg[1], -1)) != null) {
            title = group(intOf(seg[1], -1)).name;
        } else {
            return Resp.text(404, "text/html; charset=utf-8", "<html><body>404</body></html>");
        }
        return Resp.text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"/><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private Resp image(String path) {
        byte[] up = uploads.get(path);
        if (up != null) {
            return new Resp(200, "image/png", up);
        }
        // An image path with no upload gets a generated placeholder with status 200 rather than a
        // not-found answer. This covers any path on an img. host and any path ending in .png. The
        // generated bytes are cached by path in PNG_CACHE, which is static, so load does not clear
        // it.
        return new Resp(200, "image/png", PNG_CACHE.computeIfAbsent(path, Png::placeholder));
    }

    // ---------------------------------------------------------------- helpers

    private LinkedHashSet<Integer> subsOf(String uid) {
        return subs.computeIfAbsent(uid == null ? "" : uid, k -> new LinkedHashSet<>());
    }

    private LinkedHashSet<String> tagFollowsOf(String uid) {
        return tagFollows.computeIfAbsent(uid == null ? "" : uid, k -> new LinkedHashSet<>());
    }

    private static int count(Map<String, LinkedHashMap<String, Long>> m, String id) {
        LinkedHashMap<String, Long> s = m.get(id);
        return s == null ? 0 : s.size();
    }

    private static String flag(Map<String, LinkedHashMap<String, Long>> m, String id, String uid) {
        LinkedHashMap<String, Long> s = m.get(id);
        return s != null && uid != null && s.containsKey(uid) ? "1" : "0";
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = page * size;
        if (from >= all.size() || size <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int page(Map<String, String> p) {
        return Math.max(0, intOf(p.get("page"), 0));
    }

    private static int size(Map<String, String> p, String key, int dflt) {
        int n = intOf(p.get(key), dflt);
        return n > 0 ? Math.min(n, 100) : dflt;
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Real Unix seconds (java.time: not swapped for the fake clock where Robolectric instruments code). */
    private static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (!empty(p.get(k))) {
                return p.get(k);
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static final Pattern SIZE = Pattern.compile("/(\\d{1,4})x(\\d{1,4})/");

    /** "w,h" for an image this server draws (its path names the size), else "". */
    private static String imageSize(String url) {
        Matcher m = SIZE.matcher(url == null ? "" : url);
        return m.find() ? Integer.parseInt(m.group(1)) + "," + Integer.parseInt(m.group(2)) : "";
    }

    private static String colour(String key) {
        return String.format("%06x", (key.hashCode() * 2654435761L) & 0xffffffL);
    }

    private static String host(String url) {
        try {
            String h = new java.net.URI(url.trim()).getHost();
            return h == null ? "" : h;
        } catch (Exception e) {
            return "";
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** Builds an object from key/value pairs (String, Number, Boolean or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    private static JsonObject data(Object payload) {
        return obj("data", payload);
    }

    private static JsonObject u(String errno, String err, JsonObject rsm) {
        return obj("errno", errno, "err", err, "rsm", rsm);
    }

    private Resp json(JsonElement e) {
        return Resp.text(200, "application/json; charset=utf-8", gson.toJson(e));
    }

    private Resp missing(String err) {
        return Resp.text(404, "application/json; charset=utf-8", gson.toJson(obj("data", null, "err", err)));
    }

    private Resp notFound(String what) {
        return Resp.text(404, "application/json; charset=utf-8", gson.toJson(obj("err", "not found: " + what)));
    }
}
