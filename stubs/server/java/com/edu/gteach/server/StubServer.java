/*
 * Stand-in for the app's own server (not to be had): an HTTP server on 127.0.0.1 (JDK httpserver),
 * state in memory loaded from seed.json, answering every Service endpoint the app calls with
 * replies computed from the request and the state. It also serves solid-colour PNGs
 * (/img/RRGGBB.png) and uploaded photos (/upload/...). Orders are created unpaid; only
 * markPaid/markPaidFor, called by a test, mark one paid.
 */
package com.edu.gteach.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** In-memory server for the app; tests read its public state and may mark orders paid. */
public class StubServer {
    private static StubServer instance;
    /** The server's own base URL, "http://127.0.0.1:PORT/". */
    public final String base;
    /** Seed data (authors of seeded posts/comments are no users) and recorded state; read-only for tests. */
    public final List<JsonObject> authors = new ArrayList<>(), courses = new ArrayList<>(), sets = new ArrayList<>(),
            books = new ArrayList<>(), posts = new ArrayList<>(), relations = new ArrayList<>(),
            orders = new ArrayList<>(), plays = new ArrayList<>(), feedback = new ArrayList<>();
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** "userId:exercisesType" → {step, is_end, score}. */
    public final Map<String, JsonObject> scores = new HashMap<>();
    /** "userId:wordId" → status 1 掌握 / 2 模糊 / 3 陌生. */
    public final Map<String, Integer> mastery = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int lastLogin, nextId = 1000;

    record Part(String name, String file, byte[] data) {}

    /** Starts the one server of this JVM (later calls return the same) and sets `gteach.server` to its URL. */
    public static synchronized String start() {
        if (instance == null) try {
            instance = new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("gteach.server", instance.base);
        return instance.base;
    }

    public static StubServer get() { return instance; }

    private StubServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), UTF_8)).getAsJsonObject();
        imgs(seed);
        List<List<JsonObject>> lists = List.of(authors, courses, sets, books, posts, relations);
        String[] names = {"authors", "courses", "sets", "books", "posts", "relations"};
        for (int k = 0; k < names.length; k++)
            for (JsonElement e : seed.getAsJsonArray(names[k])) lists.get(k).add(e.getAsJsonObject());
        for (JsonObject c : courses)
            for (JsonElement e : c.getAsJsonArray("videos"))
                put(e.getAsJsonObject(), "curriculum_id", i(c, "id"), "created_at", s(c, "created_at"),
                        "updated_at", s(c, "created_at"), "curriculum_video_path", base + "video/" + i(e.getAsJsonObject(), "id") + ".mp4");
        for (JsonObject b : books)
            for (JsonElement e : b.getAsJsonArray("words"))
                put(e.getAsJsonObject(), "type", i(b, "id"), "created_at", s(b, "created_at"), "updated_at", s(b, "created_at"));
        for (JsonObject r : relations)
            put(r, "id", ++nextId, "r_f_id", i(r, "r_f_id"), "c_id", i(r, "c_id"), "r_content", s(r, "r_content"), "r_img", "");
        http.createContext("/", this::handle);
        http.start();
    }

    /** Marks an order paid (tests only); false if there is no such order. */
    public synchronized boolean markPaid(int orderId) {
        JsonObject o = find(orders, orderId);
        if (o != null) put(o, "status", "1", "updated_at", now());
        return o != null;
    }

    /** Marks the user's latest order for the item paid, creating it first if there is none (tests only); returns the order id. */
    public synchronized int markPaidFor(int userId, int cId, String brandType) {
        JsonObject it = item(brandType, cId), o = null;
        if (it == null) throw new IllegalArgumentException("no " + brandType + " " + cId);
        for (JsonObject x : orders)
            if (s(x, "user_id").equals("" + userId) && s(x, "brand_type").equals(brandType) && s(x, "c_id").equals("" + cId)) o = x;
        if (o == null) o = order(userId, brandType, it, "test", "");
        markPaid(i(o, "id"));
        return i(o, "id");
    }

    /** The last code sent to this phone, or null. */
    public synchronized Integer smsCode(String phone) { return codes.get(phone); }

    private JsonObject api(String p, Map<String, String> q, List<Part> parts) {
        int me = q.containsKey("user_id") ? n(q.get("user_id")) : lastLogin;
        switch (p) {
            case "api/sendSms": {
                String ph = v(q, "phone");
                if (!ph.matches("1\\d{10}")) return res(1, "手机号格式不正确", null);
                int c;
                do c = 1000 + random.nextInt(9000); while (Objects.equals(codes.get(ph), c));
                codes.put(ph, c);
                return ok(obj("smsCode", c));
            }
            case "api/login": {
                JsonObject u;
                int ch = n(q.get("channel"));
                if (ch == 1) {
                    String ph = v(q, "phone");
                    Integer c = codes.get(ph);
                    if (c == null || !v(q, "message").equals(c.toString())) return res(1, "验证码错误", null);
                    codes.remove(ph);
                    u = users.values().stream().filter(x -> s(x, "phone").equals(ph)).findFirst()
                            .orElseGet(() -> newUser(1, ph, "", "用户" + ph.substring(7), ""));
                } else if (ch == 2 && !v(q, "openid").isEmpty()) {
                    String oid = v(q, "openid");
                    u = users.values().stream().filter(x -> s(x, "openid").equals(oid)).findFirst()
                            .orElseGet(() -> newUser(2, "", oid, v(q, "nick_name"), v(q, "head_portrait")));
                } else return res(1, "登录参数错误", null);
                lastLogin = i(u, "id");
                return ok(put(u, "login_at", now()).deepCopy());
            }
            case "api/editorUserInfo": {
                JsonObject u = users.get(n(q.get("userId")));
                if (u == null) return fail("用户不存在");
                if (q.containsKey("sex")) put(u, "sex", "" + n(q.get("sex")));
                if (!v(q, "nickName").isEmpty()) put(u, "nick_name", v(q, "nickName"), "user_name", v(q, "nickName"));
                for (Part f : parts) if (f.name().equals("headPortrait") && f.data().length > 0) put(u, "head_portrait", store(f));
                put(u, "updated_at", now());
                return ok(s(u, "head_portrait"));
            }
            case "api/get-index-info": {
                int day = (int) LocalDate.now().toEpochDay();
                List<JsonObject> ws = words(null, 0, 0);
                JsonArray banner = arr(courses.stream().map(c -> obj("id", i(c, "id"), "img_path", s(c, "curriculum_photo_path"),
                        "url", "", "created_at", s(c, "created_at"), "updated_at", s(c, "created_at"))).toList());
                JsonObject hot = posts.stream().max(Comparator.comparingInt((JsonObject x) -> count(1, i(x, "id")))
                        .thenComparingInt(x -> i(x, "id"))).orElse(null);
                return ok(obj("banner", banner, "day_curriculum", course(courses.get(day % courses.size()), me),
                        "day_words", ws.get(day % ws.size()), "new_exercises", set(newest(), me),
                        "hot_forum", hot == null ? JsonNull.INSTANCE : hotForum(hot, me)));
            }
            case "api/user-curriculum-list": {
                JsonArray all = new JsonArray(), free = new JsonArray(), paid = new JsonArray();
                for (JsonObject c : courses) {
                    JsonObject o = course(c, me);
                    all.add(o);
                    ("0.00".equals(s(c, "curriculum_price")) ? free : paid).add(o);
                }
                return ok(obj("all", all, "free", free, "no_free", paid));
            }
            case "api/get-curriculum-by-id": {
                JsonObject c = find(courses, n(q.get("id")));
                if (c == null) return res(1, "课程不存在", null);
                JsonArray vs = new JsonArray();
                c.getAsJsonArray("videos").forEach(e -> vs.add(video(e.getAsJsonObject())));
                return ok(obj("curriculum", course(c, me), "list", vs,
                        "comment_list", comments(r -> i(r, "r_type") == 3 && i(r, "c_id") == i(c, "id"))));
            }
            case "api/user-video-play": {
                JsonObject v = video(n(q.get("video_id")));
                if (v == null || me == 0) return res(1, me == 0 ? "请先登录" : "视频不存在", "");
                plays.add(obj("user_id", me, "video_id", i(v, "id"), "curriculum_id", i(v, "curriculum_id"),
                        "date", LocalDate.now().toString()));
                return ok("");
            }
            case "api/get-exercises-type-list":
                return ok(arr(sets.stream().map(e -> set(e, me)).toList()));
            case "api/get-exercises-list": {
                JsonObject e = find(sets, n(q.get("exercises_type_id"))), v = video(n(q.get("id")));
                if (e == null && v == null)
                    return res(1, "没有习题", obj("is_end", 0, "is_buy", 0, "list", new JsonArray()));
                if (e != null) return ok(obj("is_end", i(score(me, i(e, "id")), "is_end"), "is_buy", bought(me, "exercises", e),
                        "list", questions(e)));
                return ok(obj("is_end", 0, "is_buy", bought(me, "curriculum", find(courses, i(v, "curriculum_id"))),
                        "list", questions(v)));
            }
            case "api/exercises-user-scores": {
                if (me == 0) return fail("请先登录");
                scores.put(me + ":" + n(q.get("exercises_type")),
                        obj("step", n(q.get("step")), "is_end", n(q.get("is_end")), "score", n(q.get("score"))));
                return ok("");
            }
            case "api/user-remember-words":
                return ok(arr(books.stream().map(b -> book(b, me)).toList()));
            case "api/get-words-list": {
                JsonObject b = find(books, n(q.get("type")));
                if (b == null) return res(1, "词书不存在", null);
                return ok(obj("list", b.getAsJsonArray("words").deepCopy(), "step", s(book(b, me), "words_wrong_count")));
            }
            case "api/user-word-mastery": {
                int st = n(q.get("status")), wid = n(q.get("words_id"));
                if (me == 0 || find(words(null, 0, 0), wid) == null || st < 1 || st > 3) return fail("参数错误");
                mastery.put(me + ":" + wid, st);
                return ok("");
            }
            case "api/wrong-word-log": {
                JsonObject b = find(books, n(q.get("type")));
                if (b == null) return res(1, "词书不存在", null);
                return ok(obj("mosheng", arr(words(b, me, 3)), "mohu", arr(words(b, me, 2)), "zhangwo", arr(words(b, me, 1))));
            }
            case "api/getForumList":
                return ok(postList(x -> i(x, "type") == n(q.get("type")), me));
            case "api/getForumDetail": {
                JsonObject x = find(posts, n(q.get("id")));
                if (x == null) return res(1, "帖子不存在", obj("comment", new JsonArray()));
                return ok(put(post(x, me), "comment", comments(r -> i(r, "r_type") == 3 && i(r, "r_f_id") == i(x, "id"))));
            }
            case "api/doForumRelation": {
                int t = n(q.get("rType")), u = n(q.get("rUserId")), f = n(q.get("rFId")), c = n(q.get("c_id"));
                if (u == 0) return fail("请先登录");
                if (t < 1 || t > 3 || (f > 0 ? find(posts, f) == null : t != 3 || find(courses, c) == null))
                    return fail("参数错误");
                if (t == 3 || has(u, t, f) == 0)
                    relations.add(obj("id", ++nextId, "r_type", t, "r_user_id", u, "r_f_id", f, "c_id", f > 0 ? 0 : c,
                            "r_content", v(q, "rContent"), "r_img", v(q, "rImg"), "created_at", now()));
                return ok("");
            }
            case "api/cancelForumRelation": {
                int f = n(q.get("rFId")), u = n(q.get("rUseId")), t = n(q.get("rType"));
                List<JsonObject> l = rels(r -> i(r, "r_f_id") == f && i(r, "r_user_id") == u && i(r, "r_type") == t);
                if (l.isEmpty()) return fail("没有可取消的记录");
                relations.remove(l.get(l.size() - 1));
                return ok("");
            }
            case "api/doForum": {
                int u = n(q.get("fUserId")), t = n(q.get("fType"));
                if (!users.containsKey(u)) return fail("请先登录");
                if (v(q, "fTheme").isEmpty() && v(q, "fContent").isEmpty()) return fail("内容不能为空");
                JsonArray im = new JsonArray();
                for (Part f : parts) if (f.data().length > 0) im.add(store(f));
                posts.add(obj("id", ++nextId, "type", t >= 1 && t <= 3 ? t : 1, "f_user_id", u, "f_theme", v(q, "fTheme"),
                        "f_content", v(q, "fContent"), "f_img", im, "created_at", now()));
                return ok("" + nextId);
            }
            case "api/getMyActivity":
                if (!"activity".equals(q.get("type"))) return ok(postList(x -> has(me, 2, i(x, "id")) == 1, me));
                return ok(obj("participation", postList(x -> !rels(r -> i(r, "r_f_id") == i(x, "id") && i(r, "r_user_id") == me).isEmpty(), me),
                        "posting", postList(x -> i(x, "f_user_id") == me, me)));
            case "api/search-key-words": {
                String k = v(q, "key_words").trim().toLowerCase();
                JsonArray a = new JsonArray();
                if (!k.isEmpty() && n(q.get("type")) == 0) {
                    for (JsonObject c : courses)
                        if (has(k, c, "curriculum_title", "curriculum_text", "curriculum_teacher")) a.add(course(c, me));
                } else if (!k.isEmpty()) a = postList(x -> has(k, x, "f_theme", "f_content"), me);
                return a.size() == 0 ? res(1, "没有找到相关内容", a) : ok(a);
            }
            case "api/checkOrder": {
                String br = v(q, "brand_type");
                JsonObject it = item(br, n(q.get("c_id"))), u = users.getOrDefault(me, new JsonObject());
                if (it == null) return res(1, "商品不存在", null);
                boolean cur = br.equals("curriculum");
                return ok(obj("title", s(it, cur ? "curriculum_title" : "name"), "content", s(it, cur ? "curriculum_text" : "content"),
                        "curriculum_teacher", s(it, "curriculum_teacher"), "user_name", s(u, "nick_name"), "user_mobile", s(u, "phone"),
                        "total", price(br, it), "pic_img", s(it, cur ? "curriculum_photo_path" : "pic_path")));
            }
            case "api/payment": {
                String br = v(q, "brand_type");
                JsonObject it = item(br, n(q.get("c_id")));
                if (it == null || !users.containsKey(me)) return fail("下单失败");
                JsonObject o = order(me, br, it, v(q, "pay_type"), v(q, "referralCode"));
                return ok("out_trade_no=" + s(o, "order_no") + "&total_amount=" + s(o, "price") + "&subject=" + s(o, "c_title"));
            }
            case "api/orderList": {
                List<JsonObject> l = orders.stream().filter(o -> s(o, "user_id").equals("" + n(q.get("userId")))).toList();
                return ok(arr(l).deepCopy());
            }
            case "api/orderDetail": {
                JsonObject o = find(orders, n(q.get("id")));
                return o == null ? res(1, "订单不存在", null) : ok(o.deepCopy());
            }
            case "api/addComment":
                if (v(q, "content").trim().isEmpty()) return fail("内容不能为空");
                feedback.add(obj("user_id", me, "content", v(q, "content"), "mobile", v(q, "mobile"),
                        "user_name", v(q, "user_name"), "created_at", now()));
                return ok("");
            default:
                return null;
        }
    }

    private JsonObject newUser(int channel, String phone, String openid, String nick, String head) {
        int id = users.size() + 1;
        String t = now(), name = nick.isEmpty() ? "用户" + id : nick;
        JsonObject u = obj("id", id, "channel", channel, "phone", phone, "openid", openid, "nick_name", name, "user_name", name,
                "head_portrait", head.isEmpty() ? img(new String[]{"90caf9", "a5d6a7", "ffcc80", "ce93d8"}[id % 4]) : head,
                "sex", "0", "is_vip", 0, "free_time", "", "created_at", t, "updated_at", t, "login_at", t);
        users.put(id, u);
        return u;
    }

    private JsonObject order(int user, String brand, JsonObject it, String channel, String referral) {
        String t = now();
        JsonObject o = obj("id", ++nextId, "order_no", t.replaceAll("\\D", "") + nextId, "user_id", "" + user,
                "c_id", s(it, "id"), "c_title", s(it, brand.equals("curriculum") ? "curriculum_title" : "name"),
                "c_teacher", s(it, "curriculum_teacher"), "price", price(brand, it), "status", "0", "channel", channel,
                "brand_type", brand, "referral_code", referral, "created_at", t, "updated_at", "");
        orders.add(o);
        return o;
    }

    private JsonObject item(String brand, int id) {
        return "curriculum".equals(brand) ? find(courses, id) : "exercises".equals(brand) ? find(sets, id) : null;
    }

    private static String price(String brand, JsonObject it) {
        return s(it, brand.equals("curriculum") ? "curriculum_price" : "et_price");
    }

    /** The purchase rule: free ("0.00") or a paid order of this user for the item. */
    private int bought(int me, String brand, JsonObject it) {
        return "0.00".equals(price(brand, it)) || orders.stream().anyMatch(o -> s(o, "user_id").equals("" + me)
                && s(o, "brand_type").equals(brand) && s(o, "c_id").equals(s(it, "id")) && s(o, "status").equals("1")) ? 1 : 0;
    }

    private JsonObject course(JsonObject c, int me) {
        int id = i(c, "id");
        Set<Integer> seen = new HashSet<>();
        String first = null;
        for (JsonObject p : plays)
            if (i(p, "user_id") == me && i(p, "curriculum_id") == id) {
                seen.add(i(p, "video_id"));
                if (first == null) first = s(p, "date");
            }
        long paid = orders.stream().filter(o -> s(o, "brand_type").equals("curriculum") && s(o, "c_id").equals("" + id)
                && s(o, "status").equals("1")).count();
        return put(copy(c, "videos"), "updated_at", s(c, "created_at"), "video_count", c.getAsJsonArray("videos").size(),
                "buy_count", i(c, "buy_count") + paid, "is_buy", bought(me, "curriculum", c),
                "is_comment", rels(r -> i(r, "c_id") == id && i(r, "r_user_id") == me).isEmpty() ? 0 : 1, "look_num", seen.size(),
                "look_day", first == null ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(first), LocalDate.now()) + 1);
    }

    private JsonObject video(int id) {
        for (JsonObject c : courses)
            for (JsonElement e : c.getAsJsonArray("videos")) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject video(JsonObject v) {
        return put(copy(v, "questions"), "total_count", v.getAsJsonArray("questions").size(),
                "wrong_count", 0, "step", 0, "is_end", 0, "score", 0);
    }

    private JsonObject newest() {
        return sets.stream().max(Comparator.comparing((JsonObject e) -> s(e, "created_at"))).orElseThrow();
    }

    private JsonObject score(int me, int type) { return scores.getOrDefault(me + ":" + type, new JsonObject()); }

    private JsonObject set(JsonObject e, int me) {
        JsonObject sc = score(me, i(e, "id"));
        return put(copy(e, "questions"), "updated_at", s(e, "created_at"), "score", i(sc, "score"), "step", i(sc, "step"),
                "is_end", i(sc, "is_end"), "is_buy", bought(me, "exercises", e), "status", 1, "type", 1, "is_index", e == newest() ? 1 : 0);
    }

    /** Questions of a set or video as ExerciseListBean list items; the answer is the right option's text. */
    private static JsonArray questions(JsonObject holder) {
        JsonArray out = new JsonArray();
        for (JsonElement e : holder.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject(), ans = obj("true_answer", s(q, "t"));
            JsonArray a = q.getAsJsonArray("a");
            for (int j = 0; j < 4; j++) ans.addProperty("answers" + (j + 1), j < a.size() ? a.get(j).getAsString() : "");
            JsonArray one = new JsonArray();
            one.add(ans);
            out.add(obj("id", out.size() + 1, "topic_content", "<p>" + s(q, "q") + "</p>", "answers", one));
        }
        return out;
    }

    private JsonObject book(JsonObject b, int me) {
        int[] st = new int[4];
        JsonArray w = b.getAsJsonArray("words");
        for (JsonElement e : w) st[mastery.getOrDefault(me + ":" + i(e.getAsJsonObject(), "id"), 0)]++;
        return put(copy(b, "words"), "status", 1, "type", i(b, "id"), "updated_at", s(b, "created_at"), "words_count", w.size(),
                "words_status_z", st[1], "words_status_h", st[2], "words_status_m", st[3], "words_wrong_count", st[1] + st[2] + st[3]);
    }

    /** Copies of the words of a book (null: of all books) with this user's status (status 0: all). */
    private List<JsonObject> words(JsonObject b, int me, int status) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject x : b == null ? books : List.of(b))
            for (JsonElement e : x.getAsJsonArray("words"))
                if (status == 0 || mastery.getOrDefault(me + ":" + i(e.getAsJsonObject(), "id"), 0) == status)
                    a.add(e.getAsJsonObject().deepCopy());
        return a;
    }

    private List<JsonObject> rels(Predicate<JsonObject> p) { return relations.stream().filter(p).toList(); }

    private int count(int type, int post) { return rels(r -> i(r, "r_type") == type && i(r, "r_f_id") == post).size(); }

    private int has(int user, int type, int post) {
        return rels(r -> i(r, "r_type") == type && i(r, "r_f_id") == post && i(r, "r_user_id") == user).isEmpty() ? 0 : 1;
    }

    private static boolean has(String k, JsonObject o, String... keys) {
        for (String x : keys) if (s(o, x).toLowerCase().contains(k)) return true;
        return false;
    }

    private JsonObject person(int id) {
        JsonObject u = users.getOrDefault(id, find(authors, id));
        return u != null ? u : obj("nick_name", "", "head_portrait", img("9e9e9e"));
    }

    private JsonArray comments(Predicate<JsonObject> p) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rels(p)) {
            JsonObject u = person(i(r, "r_user_id"));
            String t = s(r, "created_at");
            a.add(obj("r_user_id", i(r, "r_user_id"), "r_content", s(r, "r_content"), "created_at", t, "time", t.substring(5, 16),
                    "name", s(u, "nick_name"), "head_portrait", s(u, "head_portrait")));
        }
        return a;
    }

    /** A post in the HotData shape with this user's isGood/isCollect/isComment. */
    private JsonObject post(JsonObject x, int me) {
        int id = i(x, "id");
        JsonObject u = person(i(x, "f_user_id"));
        String t = s(x, "created_at");
        return put(x.deepCopy(), "userName", s(u, "nick_name"), "headPortrait", s(u, "head_portrait"), "doGood", count(1, id),
                "doCollect", count(2, id), "doComment", count(3, id), "isGood", has(me, 1, id), "isCollect", has(me, 2, id),
                "isComment", has(me, 3, id), "is_comment", has(me, 3, id), "time", t.substring(5, 16), "updated_at", t);
    }

    /** Posts newest first. */
    private JsonArray postList(Predicate<JsonObject> p, int me) {
        JsonArray a = new JsonArray();
        for (int k = posts.size() - 1; k >= 0; k--) if (p.test(posts.get(k))) a.add(post(posts.get(k), me));
        return a;
    }

    /** The hot post with its latest relation (counts and the acting user in f_user). */
    private JsonObject hotForum(JsonObject x, int me) {
        int id = i(x, "id");
        List<JsonObject> l = rels(r -> i(r, "r_f_id") == id);
        JsonObject r = l.isEmpty() ? obj("id", 0, "r_type", 0, "r_user_id", 0, "r_f_id", id, "r_content", "", "r_img", "",
                "created_at", s(x, "created_at")) : l.get(l.size() - 1).deepCopy();
        JsonObject u = person(i(r, "r_user_id"));
        put(r, "c_id", i(r, "c_id") == 0 ? "" : s(r, "c_id"), "updated_at", s(r, "created_at"), "is_index", 1,
                "doGood", count(1, id), "doCollect", count(2, id), "doComment", count(3, id), "f_user",
                obj("id", i(r, "r_user_id"), "name", s(u, "nick_name"), "nick_name", s(u, "nick_name"), "head_portrait", s(u, "head_portrait")));
        return put(post(x, me), "relation", r);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8", path = ex.getRequestURI().getPath();
        int status = 200;
        try {
            if (path.startsWith("/img/") || path.startsWith("/upload/")) {
                out = file(path.substring(1));
                type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
                if (out == null) status = 404;
            } else {
                Map<String, String> q = new HashMap<>();
                List<Part> parts = new ArrayList<>();
                form(ex.getRequestURI().getRawQuery(), q);
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (ct.startsWith("multipart/")) multipart(body, ct, q, parts);
                else if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), q);
                JsonObject r;
                synchronized (this) {
                    r = api(path.substring(1), q, parts);
                }
                if (r == null) status = 404;
                out = (r == null ? res(404, "没有这个接口", null) : r).toString().getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = res(500, e.toString(), null).toString().getBytes(UTF_8);
        }
        if (out == null) out = new byte[0];
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A stored upload, or a generated solid-colour PNG for img/RRGGBB.png. */
    private synchronized byte[] file(String name) throws IOException {
        Matcher m = Pattern.compile("img/([0-9a-fA-F]{6})\\.png").matcher(name);
        if (!files.containsKey(name) && m.matches()) {
            BufferedImage im = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[240 * 160];
            Arrays.fill(px, Integer.parseInt(m.group(1), 16));
            im.setRGB(0, 0, 240, 160, px, 0, 240);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(im, "png", bo);
            files.put(name, bo.toByteArray());
        }
        return files.get(name);
    }

    private String store(Part f) {
        Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(f.file());
        String name = "upload/" + ++nextId + (m.find() ? m.group() : "");
        files.put(name, f.data());
        return base + name;
    }

    private static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            q.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    /** Text parts go into q, parts with a filename into parts. */
    private static void multipart(byte[] body, String ct, Map<String, String> q, List<Part> parts) {
        String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String p : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
            int h = p.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(p.substring(0, h).getBytes(ISO_8859_1), UTF_8), data = p.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file == null) q.put(String.valueOf(name), new String(data.getBytes(ISO_8859_1), UTF_8));
            else parts.add(new Part(String.valueOf(name), file, data.getBytes(ISO_8859_1)));
        }
    }

    private static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- JSON helpers ----

    private void imgs(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(this::imgs);
        else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            if (m.getKey().equals("f_img")) {
                JsonArray a = new JsonArray();
                m.getValue().getAsJsonArray().forEach(x -> a.add(img(x.getAsString())));
                m.setValue(a);
            } else if (m.getKey().endsWith("_path") || m.getKey().equals("head_portrait"))
                m.setValue(new JsonPrimitive(img(m.getValue().getAsString())));
            else imgs(m.getValue());
        }
    }

    private String img(String colour) { return base + "img/" + colour + ".png"; }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static JsonObject ok(Object data) { return res(0, "成功", data); }

    private static JsonObject fail(String msg) { return res(1, msg, ""); }

    private static JsonObject res(int code, String msg, Object data) {
        JsonObject o = obj("code", code, "msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(data.toString()));
        return o;
    }

    private static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int j = 0; j < kv.length; j += 2) {
            Object x = kv[j + 1];
            if (x instanceof JsonElement) o.add((String) kv[j], (JsonElement) x);
            else if (x instanceof Number) o.addProperty((String) kv[j], (Number) x);
            else o.addProperty((String) kv[j], x == null ? "" : x.toString());
        }
        return o;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject copy(JsonObject o, String drop) {
        JsonObject c = o.deepCopy();
        c.remove(drop);
        return c;
    }

    private static JsonObject find(List<JsonObject> l, int id) {
        for (JsonObject o : l) if (i(o, "id") == id) return o;
        return null;
    }

    private static int i(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }

    private static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static String v(Map<String, String> q, String k) { return q.getOrDefault(k, ""); }

    private static int n(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
