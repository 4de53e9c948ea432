package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.robot.common.utils.crypto.CryptoUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.Backend.Refused;
import backend.Backend.Req;

/**
 * The server's endpoints (part of the backend stand-in, see Backend): each does its real work on the state seeded
 * from data.json. Phone numbers, codes and ids arrive encrypted with the app's CryptoUtils, as the app sends them.
 */
public class Endpoints {
    /** The data of an answer that also carries an md5 of it (BaseRespWithMd5). */
    public static class WithMd5 {
        public final Object data;
        public final String md5;

        WithMd5(Object data, String md5) {
            this.data = data;
            this.md5 = md5;
        }
    }

    /** An SMS code the server sent: its phone, kind and the time it runs out. */
    static class SmsCode {
        String mobile, code, type;
        long expiresAt;
    }

    final JsonObject seed;
    final List<JsonObject> scenics = new ArrayList<>();
    final Map<String, SmsCode> codes = new HashMap<>();
    /** Phone number -> user. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> exchangeCodes = new HashMap<>();
    public final List<String> sms = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    /** Uploaded and seeded media files by name, served at /media?name=. */
    final Map<String, byte[]> media = new HashMap<>();
    final List<JsonObject> notes = new ArrayList<>();
    private String baseUrl;
    private final Backend server;
    private final Random random = new Random();
    private int sequence = 1000;
    /** Token -> the time it runs out (the expires_in the login gave). */
    final Map<String, Long> tokenExpiry = new HashMap<>();
    /** Token -> the device (deviceImei header) its login came from. */
    final Map<String, String> tokenDevice = new HashMap<>();
    /** Token -> why the server ended its session: -601 ran out or ended by the server, -602 a login on another device. */
    final Map<String, Refused> endedSessions = new HashMap<>();
    /** The devices (deviceImei header) the server holds an activation for: from device/active, device/refresh, a login. */
    final java.util.Set<String> devices = new java.util.HashSet<>();
    /** How far the server's clock runs ahead of the real one (passTime). */
    private volatile long clockAhead;

    Endpoints(Backend server) {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/host/backend/data.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubs/host/backend/data.json", e);
        }
        for (JsonElement e : seed.getAsJsonArray("scenics")) scenics.add(e.getAsJsonObject());
        baseUrl = server.url();
        this.server = server;
        media.put("cover.png", PNG);
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("coverUrl", baseUrl + "media?name=cover.png");
            v.addProperty("img", baseUrl + "media?name=cover.png");
            v.addProperty("materialUrl", baseUrl + "media?name=" + v.get("id").getAsString() + ".mp4");
            media.put(v.get("id").getAsString() + ".mp4", NOTE_MP4);
            v.addProperty("published", 1);
            v.addProperty("showStatus", 1);
            notes.add(v);
        }
        for (JsonObject sp : scenics) sp.addProperty("img", baseUrl + "media?name=cover.png");
        for (String art : new String[]{"banners", "themes", "hotCities"}) {
            for (JsonElement e : seed.getAsJsonArray(art)) {
                e.getAsJsonObject().addProperty("img", baseUrl + "media?name=cover.png");
                e.getAsJsonObject().addProperty("imgMin", baseUrl + "media?name=cover.png");
                e.getAsJsonObject().addProperty("minImg", baseUrl + "media?name=cover.png");
            }
        }

        for (String path : new String[]{"device/active", "device/launch", "device/refresh", "log/behavior", "log/click", "log/front"}) {
            server.route(path, req -> {
                if (path.equals("device/active") || path.equals("device/refresh")) devices.add(req.header("deviceImei"));
                return report(path, req);
            });
        }
        server.route("push/token", req -> {
            optionalUser(req);
            return report("push/token", req);
        });
        server.route("app/version", req -> new WithMd5(seed.get("lastVersion"), md5(seed.get("lastVersion").toString())));
        server.route("ad/banners", req -> published(seed.getAsJsonArray("banners")));
        server.route("dict/mapping", req -> dict(req.param("key")));
        server.route("sms/code", this::sendCode);
        server.route("user/login", this::login);
        server.route("user/logout", req -> tokens.remove(req.header("token")) != null);
        server.route("user/delete", this::deleteAccount);
        server.route("user/identity", this::authIdentity);
        server.route("user/info", req -> shown(user(req)));
        server.route("area/list", this::areas);
        server.route("scenic/home", req -> home());
        server.route("scenic/list", req -> page(sorted(req, filter(req)), req.intParam("page", 1), req.intParam("pageCount", 20)));
        server.route("scenic/theme/list", req -> page(filter(req), req.intParam("page", 1), req.intParam("pageCount", 20)));
        server.route("scenic/rank", req -> nextRankBatch());
        server.route("scenic/hot", req -> page(ranked(), req.intParam("page", 1), req.intParam("size", 10)));
        server.route("scenic/themes", req -> linked(seed.getAsJsonArray("themes"), "themes"));
        server.route("scenic/filter/condition", req -> filterCondition());
        server.route("vip/services", req -> seed.get("services"));
        server.route("vip/recommend", req -> recommend());
        server.route("pay/channels", req -> seed.get("payChannels"));
        server.route("help/questions", req -> published(seed.getAsJsonArray("questions")));
        server.route("mine/menus", req -> seed.get("mineMenus"));
        server.route("mine/history", req -> history(user(req)));
        server.route("ticket/list", req -> user(req).getAsJsonArray("tickets"));
        server.route("video/note/list", req -> page(videos(req), req.intParam("page", 1), 10));
        server.route("scenic/search/words", req -> searchWords());
        server.route("scenic/search/pre", this::preSearch);
        server.route("scenic/search/recommend", this::searchRecommend);
        server.route("scenic/detail", this::detail);
        server.route("scenic/visit", this::visit);
        server.route("scenic/self/detail", this::selfDetail);
        server.route("scenic/follow/status", req -> followStatus(user(req), req.param("scenicId")));
        server.route("scenic/follow", req -> follow(user(req), req.param("scenicId")));
        server.route("scenic/unfollow", req -> unfollow(user(req), req.param("scenicIds")));
        server.route("attention/list", req -> page(spots(user(req).getAsJsonArray("follows")), req.intParam("page", 1), 10));
        server.route("attention/cancel", req -> unfollow(user(req), req.param("ids")));
        server.route("footmark/list", req -> page(spots(user(req).getAsJsonArray("footmarks")), req.intParam("page", 1), 10));
        server.route("footmark/delete", this::deleteFootmark);
        server.route("vip/exchange", this::exchangeVip);
        server.route("vip/active", this::activeVip);
        server.route("vip/order", req -> vipOfOrder(user(req), req.param("orderNo")));
        server.route("vip/give/services", req -> seed.get("services"));
        server.route("vip/give/result", req -> vipOfOrder(user(req), req.param("orderNo")));
        server.route("vip/give/records", this::giftRecords);
        server.route("vip/share/card", this::shareCard);
        server.route("pay/order", this::orderPay);
        server.route("pay/status", req -> payStatus(user(req), req.param("orderNo")));
        server.route("order/list", this::orderList);
        server.route("ticket/buy/info", this::buyInfo);
        server.route("ticket/detail", req -> ticketOfOrder(user(req), req.param("orderNo")));
        server.route("ticket/latest", this::latestTicket);
        server.route("ticket/read", this::markTicketRead);
        server.route("ticket/exchange/info", this::exchangeInfo);
        server.route("ticket/exchange", this::exchangeTicket);
        server.route("mine/travel", this::travel);
        server.route("mine/travel/scenics", this::travelScenics);
        server.route("video/note/search", this::searchNotes);
        server.route("video/list", req -> page(videos(req), req.intParam("page", 1), 10));
        server.route("video/address/search", this::searchAddress);
        server.route("video/note/mine", this::mineNotes);
        server.route("video/note/delete", this::deleteNote);
        server.route("video/note/publish", req -> saveNote(req, null));
        server.route("video/note/update/video", req -> saveNote(req, req.param("id")));
        server.route("video/note/update", req -> saveNote(req, req.param("id")));
        server.route("media", req -> req.param("name").startsWith("qr-") ? qrPng(req.param("name").substring(3)) : media.get(req.param("name")));
    }

    // ---------------------------------------------------------------- helpers

    private Object report(String path, Req req) {
        JsonObject r = req.body == null ? new JsonObject() : req.body.deepCopy();
        r.addProperty("path", path);
        req.params.forEach(r::addProperty);
        reports.add(r);
        return null;
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static JsonArray published(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("published").getAsInt() == 1) out.add(e);
        }
        return out;
    }

    private Object dict(String key) {
        JsonObject dicts = seed.getAsJsonObject("dicts");
        if (key == null || !dicts.has(key)) throw new Refused(-1, "没有该字典项");
        JsonObject d = new JsonObject();
        d.addProperty("name", key);
        d.add("value", dicts.get(key));
        return d;
    }

    /**
     * The user of the request's token: a 401 refusal without a live token, -601/-602 for a session the server ended,
     * -603 for a device the server holds no activation for.
     */
    JsonObject user(Req req) {
        JsonObject u = optionalUser(req);
        if (u == null && endedSessions.containsKey(req.header("token"))) throw endedSessions.get(req.header("token"));
        if (u == null) throw new Refused(401, "请先登录");
        if (!devices.contains(req.header("deviceImei"))) throw new Refused(-603, "设备未激活");
        return u;
    }

    JsonObject optionalUser(Req req) {
        String mobile = tokens.get(req.header("token"));
        if (mobile != null && now() > tokenExpiry.getOrDefault(req.header("token"), Long.MAX_VALUE)) {
            tokens.remove(req.header("token"));
            endedSessions.put(req.header("token"), new Refused(-601, "登录已过期，请重新登录"));
            return null;
        }
        return mobile == null ? null : users.get(mobile);
    }

    /** The server's clock. */
    long now() {
        return System.currentTimeMillis() + clockAhead;
    }

    /** Lets ms pass on the server's clock (codes and tokens run out as they would). */
    public void passTime(long ms) {
        clockAhead += ms;
    }

    /** A phone number as the server shows it to others: 138****5678. */
    static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Page {@code page} (from 1) of {@code size} items, as BasePagingResp. */
    static JsonObject page(List<JsonObject> items, int page, int size) {
        JsonObject p = new JsonObject();
        JsonArray records = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(items.size(), from + size); i++) records.add(items.get(i));
        p.add("records", records);
        p.addProperty("first", page <= 1);
        p.addProperty("last", from + size >= items.size());
        p.addProperty("total", items.size());
        return p;
    }

    // ---------------------------------------------------------------- account

    private Object sendCode(Req req) {
        String mobile = CryptoUtils.decrypt(req.param("mobile"));
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Refused(-1, "手机号格式不正确");
        SmsCode sc = new SmsCode();
        sc.mobile = mobile;
        sc.type = req.param("type") == null ? "MOBILE_VERIFICATION_CODE_SIGN_IN" : req.param("type");
        sc.code = String.format("%06d", random.nextInt(1000000));
        sc.expiresAt = now() + 5 * 60 * 1000;
        String id = "sms" + (++sequence);
        codes.put(id, sc);
        sms.add(mobile + ":" + sc.code);
        System.out.println("[backend] SMS to " + mobile + ": code " + sc.code);
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        return r;
    }

    /** Checks an SMS code of the given kind for the phone, and uses it up. */
    private void checkCode(Req req, String mobile, String type) {
        SmsCode sc = codes.get(req.param("msgId"));
        String code = CryptoUtils.decrypt(req.param("msgCode"));
        if (sc == null || !sc.mobile.equals(mobile) || !sc.type.equals(type) || !sc.code.equals(code)) {
            throw new Refused(-1, "验证码错误");
        }
        if (now() > sc.expiresAt) throw new Refused(-1, "验证码已过期");
        codes.remove(req.param("msgId"));
    }

    /** The operator publishes a new app version; its package is served at download/hjd-<apkVersion>.apk. */
    public synchronized void publishVersion(int codeId, String apkVersion, String desc, int forceUpdate) {
        String apkName = "hjd-" + apkVersion + ".apk";
        byte[] apk = ("hjd " + apkVersion + " package").getBytes(StandardCharsets.UTF_8);
        media.put(apkName, apk);
        server.route("download/" + apkName, req -> media.get(apkName));
        JsonObject v = new JsonObject();
        v.addProperty("codeId", codeId);
        v.addProperty("apkName", apkName);
        v.addProperty("apkVersion", apkVersion);
        v.addProperty("desc", desc);
        v.addProperty("forceUpdate", forceUpdate);
        v.addProperty("downloadLink", baseUrl + "download/" + apkName);
        seed.add("lastVersion", v);
    }

    /** As checkCode, for the screens that send the SMS code as typed (VIP exchange and activation). */
    private void checkPlainCode(Req req, String mobile, String type) {
        SmsCode sc = codes.get(req.param("msgId"));
        if (sc == null || !sc.mobile.equals(mobile) || !sc.type.equals(type) || !sc.code.equals(req.param("msgCode"))) {
            throw new Refused(-1, "验证码错误");
        }
        if (now() > sc.expiresAt) throw new Refused(-1, "验证码已过期");
        codes.remove(req.param("msgId"));
    }

    /** The latest SMS code sent to the phone (what the person reads on the phone's messages). */
    public String lastCode(String mobile) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).startsWith(mobile + ":")) return sms.get(i).substring(mobile.length() + 1);
        }
        return null;
    }

    private Object login(Req req) {
        String mobile = CryptoUtils.decrypt(req.param("mobile"));
        checkCode(req, mobile, "MOBILE_VERIFICATION_CODE_SIGN_IN");
        JsonObject u = userOf(mobile);
        // one session per phone: the new login ends the others, one of another device with -602
        String device = req.header("deviceImei");
        for (String old : new ArrayList<>(tokens.keySet())) {
            if (!tokens.get(old).equals(mobile)) continue;
            tokens.remove(old);
            endedSessions.put(old, java.util.Objects.equals(device, tokenDevice.get(old)) ? new Refused(-601, "登录已过期，请重新登录")
                    : new Refused(-602, "账号已在其他设备登录"));
        }
        devices.add(device);
        String token = "tk" + Long.toHexString(random.nextLong());
        tokens.put(token, mobile);
        tokenDevice.put(token, device);
        tokenExpiry.put(token, now() + 7200 * 1000L);
        u.addProperty("access_token", token);
        JsonObject r = new JsonObject();
        r.addProperty("mobile", CryptoUtils.encrypt(mobile));
        r.addProperty("access_token", token);
        r.addProperty("expires_in", "7200");
        r.addProperty("pub_key", "");
        return r;
    }

    private Object deleteAccount(Req req) {
        JsonObject u = user(req);
        String mobile = CryptoUtils.decrypt(req.param("mobile"));
        if (!u.get("mobile").getAsString().equals(mobile)) throw new Refused(-1, "手机号不一致");
        checkCode(req, mobile, "MOBILE_VERIFICATION_CODE_USER_CANCLE");
        users.remove(mobile);
        tokens.values().removeIf(mobile::equals);
        return null;
    }

    private Object authIdentity(Req req) {
        JsonObject u = user(req);
        String name = CryptoUtils.decrypt(req.param("name"));
        String idNo = CryptoUtils.decrypt(req.param("idCardNo"));
        if (name == null || name.isEmpty() || idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            throw new Refused(-1, "身份信息不正确");
        }
        checkPlainCode(req, u.get("mobile").getAsString(), "MOBILE_VERIFICATION_CODE_SIGN_IN");
        u.addProperty("name", req.param("name"));
        u.addProperty("idNo", req.param("idCardNo"));
        u.addProperty("auth", 1);
        return shown(u);
    }

    /** The user as the app reads it: the phone number goes out encrypted, like the name and id number. */
    static JsonObject shown(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.addProperty("mobile", CryptoUtils.encrypt(u.get("mobile").getAsString()));
        for (String list : new String[]{"tickets", "follows", "footmarks", "cards", "gifts"}) v.remove(list);
        return v;
    }

    // ---------------------------------------------------------------- scenic spots

    private Object areas(Req req) throws Exception {
        String md5 = md5(seed.get("areas").toString());
        return new WithMd5(md5.equals(req.param("md5")) ? null : seed.get("areas"), md5);
    }

    private List<JsonObject> ranked() {
        return scenics.stream().sorted(Comparator.comparingInt((JsonObject s) -> s.get("hot").getAsInt()).reversed())
                .collect(Collectors.toList());
    }

    /** How many hot spots the home block shows; "换一批" asks for the next as many of the ranking. */
    static final int HOT_BLOCK = 4;
    private int rankFrom = HOT_BLOCK;

    private List<JsonObject> nextRankBatch() {
        List<JsonObject> all = ranked(), batch = new ArrayList<>();
        for (int i = 0; i < HOT_BLOCK; i++) batch.add(all.get((rankFrom + i) % all.size()));
        rankFrom = (rankFrom + HOT_BLOCK) % all.size();
        return batch;
    }

    private JsonObject home() {
        JsonObject h = new JsonObject();
        h.add("banners", published(seed.getAsJsonArray("banners")));
        h.add("hotCitys", linked(seed.getAsJsonArray("hotCities"), "city"));
        JsonArray hot = new JsonArray();
        ranked().stream().limit(HOT_BLOCK).forEach(hot::add);
        h.add("hotScenes", hot);
        h.add("popularThemes", linked(seed.getAsJsonArray("themes"), "themes"));
        return h;
    }

    /** The spots that match the request's province, city, keyword, theme and hot city. */
    private List<JsonObject> filter(Req req) {
        String province = req.param("province"), city = req.param("city"), keyword = req.param("keyword");
        String theme = req.param("popularThemeIds"), hotCity = req.param("hotPopularCityName");
        Predicate<JsonObject> p = s -> true;
        if (province != null && !province.isEmpty()) p = p.and(s -> s.get("province").getAsString().equals(province));
        if (city != null && !city.isEmpty()) p = p.and(s -> s.get("city").getAsString().equals(city));
        if (hotCity != null && !hotCity.isEmpty()) p = p.and(s -> s.get("city").getAsString().equals(hotCity));
        if (keyword != null && !keyword.isEmpty()) {
            p = p.and(s -> s.get("sname").getAsString().contains(keyword) || s.get("address").getAsString().contains(keyword));
        }
        if (theme != null && !theme.isEmpty() && !"0".equals(theme)) {
            p = p.and(s -> s.getAsJsonArray("themes").contains(JsonParser.parseString(theme)));
        }
        return scenics.stream().filter(p).collect(Collectors.toList());
    }

    /** With "人气高" (clockSort) the spots go most popular first. */
    private List<JsonObject> sorted(Req req, List<JsonObject> spots) {
        if (!"true".equals(req.param("clockSort"))) return spots;
        return spots.stream().sorted(Comparator.comparingInt((JsonObject s) -> s.get("hot").getAsInt()).reversed())
                .collect(Collectors.toList());
    }

    /** Hot cities (by name) or themes (by id) with the number of spots linked to each. */
    private JsonArray linked(JsonArray items, String by) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("linkScenicNum", scenics.stream().filter(s -> "city".equals(by)
                    ? s.get("city").equals(o.get("name")) : s.getAsJsonArray("themes").contains(o.get("id"))).count());
            out.add(o);
        }
        return out;
    }

    private JsonObject filterCondition() {
        JsonObject c = new JsonObject();
        JsonArray levels = new JsonArray();
        scenics.stream().map(s -> s.get("level").getAsString()).distinct().sorted().forEach(levels::add);
        c.add("levels", levels);
        JsonArray classes = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("themes")) {
            JsonObject cat = new JsonObject();
            cat.add("classificationId", t.getAsJsonObject().get("id"));
            cat.add("recommendName", t.getAsJsonObject().get("name"));
            cat.add("sortNo", t.getAsJsonObject().get("sortNo"));
            classes.add(cat);
        }
        c.add("recommendClass", classes);
        return c;
    }

    private JsonObject recommend() {
        JsonObject r = new JsonObject();
        JsonArray good = new JsonArray();
        ranked().stream().limit(6).forEach(good::add);
        r.add("goodScenicDtoList", good);
        r.add("goodLineDtoList", new JsonArray());
        return r;
    }

    // ---------------------------------------------------------------- mine

    private JsonObject history(JsonObject u) {
        JsonObject h = new JsonObject();
        int verified = 0;
        for (JsonElement t : u.getAsJsonArray("tickets")) {
            if (t.getAsJsonObject().get("status").getAsInt() == 2) verified++;
        }
        int foot = u.getAsJsonArray("footmarks").size(), follow = u.getAsJsonArray("follows").size();
        h.addProperty("cumulativeVerifyCount", verified);
        h.addProperty("footPrintCount", foot);
        h.addProperty("followCount", follow);
        h.addProperty("cumulativeVerifyCountStr", String.valueOf(verified));
        h.addProperty("footPrintCountStr", String.valueOf(foot));
        h.addProperty("followCountStr", String.valueOf(follow));
        return h;
    }

    // ---------------------------------------------------------------- search, detail, follow, footprints

    private JsonArray searchWords() {
        JsonArray out = new JsonArray();
        long id = 1;
        for (JsonElement w : seed.getAsJsonArray("recommendWords")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.add("name", w);
            out.add(o);
        }
        return out;
    }

    private JsonArray preSearch(Req req) {
        String word = req.param("word");
        JsonArray out = new JsonArray();
        if (word == null || word.trim().isEmpty()) return out;
        for (JsonObject s : scenics) {
            if (!s.get("sname").getAsString().contains(word.trim())) continue;
            JsonObject r = new JsonObject();
            r.add("province", s.get("province"));
            r.add("city", s.get("city"));
            r.add("oneRelationWord", s.get("sname"));
            r.addProperty("type", 1);
            r.add("scenicId", s.get("scenicId"));
            out.add(r);
        }
        return out;
    }

    private JsonObject searchRecommend(Req req) {
        String province = req.param("province"), city = req.param("city");
        JsonArray list = new JsonArray();
        ranked().stream().filter(s -> province == null || province.isEmpty() || s.get("province").getAsString().equals(province))
                .filter(s -> city == null || city.isEmpty() || s.get("city").getAsString().equals(city)).limit(6).forEach(list::add);
        JsonObject r = new JsonObject();
        r.addProperty("title", city == null || city.isEmpty() ? "热门景区" : city + "热门景区");
        r.add("recommendList", list);
        return r;
    }

    JsonObject spot(String scenicId) {
        for (JsonObject s : scenics) {
            if (s.get("scenicId").getAsString().equals(scenicId)) return s;
        }
        throw new Refused(-1, "景区不存在");
    }

    private List<JsonObject> spots(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) out.add(spot(ids.get(i).getAsString()));
        return out;
    }

    static boolean isVip(JsonObject u) {
        return u != null && u.get("level").getAsInt() == 1;
    }

    private JsonObject detailOf(JsonObject s) {
        JsonObject d = s.deepCopy();
        d.add("name", s.get("sname"));
        d.addProperty("coordinates", s.get("lat").getAsString() + "," + s.get("lng").getAsString());
        d.add("open_time", s.get("openTime"));
        d.addProperty("introduction", s.get("sname").getAsString() + "位于" + s.get("address").getAsString() + "。");
        d.addProperty("notes", "<p>请携带有效证件入园。</p>");
        JsonArray imgs = new JsonArray();
        imgs.add(s.get("img"));
        d.add("imgs", imgs);
        JsonArray tickets = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("name", "成人票");
        t.add("price", s.get("price"));
        t.add("discounts", s.get("discounts"));
        t.add("discounts_member", s.get("discountsMember"));
        t.add("single", s.get("discountsMember"));
        t.add("discounts_num", s.get("discountsNum"));
        t.addProperty("notes", "当日有效");
        t.addProperty("ticket_info", "1.2米以下儿童免票");
        tickets.add(t);
        d.add("ticketList", tickets);
        return d;
    }

    /** The detail of a spot; userOpt tells the apply button what this user can do there (1..4, see the app). */
    private JsonObject detail(Req req) {
        JsonObject u = optionalUser(req);
        JsonObject d = detailOf(spot(req.param("scenicId")));
        int unactivated = u == null ? 0 : unactivated(u).size();
        d.addProperty("userOpt", u == null ? 1 : unactivated > 0 ? 3 : isVip(u) ? 4 : 2);
        d.addProperty("unActivateNum", unactivated);
        if (unactivated > 0) {
            d.add("cardNo", unactivated(u).get(0).get("cardNo"));
            d.add("serviceTypeDesc", unactivated(u).get(0).get("serviceTypeDesc"));
        }
        d.addProperty("qrcode", baseUrl + "media?name=qr-" + (isVip(u) ? u.get("cardNo").getAsString() + "-" : "") + d.get("scenicId").getAsString());
        return d;
    }

    private Object visit(Req req) {
        JsonObject u = user(req);
        String id = spot(req.param("scenicId")).get("scenicId").getAsString();
        JsonArray foot = u.getAsJsonArray("footmarks");
        for (int i = foot.size() - 1; i >= 0; i--) {
            if (foot.get(i).getAsString().equals(id)) foot.remove(i);
        }
        foot.add(id);
        return null;
    }

    /** A self-run spot's detail; userOpt 2 login, 3 open VIP, 4 ticket taken, 6 exchange, 7 identity, 8 order, 1 not self-run. */
    private JsonObject selfDetail(Req req) {
        JsonObject u = optionalUser(req);
        JsonObject s = spot(req.param("scenicId"));
        JsonObject d = detailOf(s);
        d.add("useExplain", s.get("currentPriceDescribe"));
        d.addProperty("otherExplain", "每位会员每个景区限兑一次");
        d.add("detailImgList", d.get("imgs"));
        d.addProperty("payPrice", Math.round(Double.parseDouble(s.get("price").getAsString()) * 100));
        int opt;
        if (s.get("scenicType").getAsInt() != 2) opt = 1;
        else if (u == null) opt = 2;
        else if (!isVip(u)) opt = 3;
        else if (u.get("auth").getAsInt() == 0) opt = 7;
        else if (ticketFor(u, s.get("scenicId").getAsString()) != null) opt = 4;
        else opt = req.param("entryMode") == null || req.param("entryMode").isEmpty() ? 8 : 6;
        d.addProperty("userOpt", opt);
        return d;
    }

    private JsonObject followStatus(JsonObject u, String scenicId) {
        JsonObject r = new JsonObject();
        boolean followed = u.getAsJsonArray("follows").contains(spot(scenicId).get("scenicId"));
        r.addProperty("followCode", followed ? 1 : 0);
        r.addProperty("followMsg", followed ? "已关注" : "关注");
        return r;
    }

    private Object follow(JsonObject u, String scenicId) {
        JsonElement id = spot(scenicId).get("scenicId");
        if (!u.getAsJsonArray("follows").contains(id)) u.getAsJsonArray("follows").add(id);
        return null;
    }

    /** Unfollows each of the ids (one id, or several separated by commas). */
    private Object unfollow(JsonObject u, String ids) {
        if (ids == null || ids.isEmpty()) throw new Refused(-1, "请选择景区");
        for (String id : ids.split(",")) u.getAsJsonArray("follows").remove(JsonParser.parseString("\"" + id.trim() + "\""));
        return null;
    }

    private Object deleteFootmark(Req req) {
        JsonObject u = user(req);
        String id = req.param("scenicId");
        if (id == null || id.isEmpty()) u.add("footmarks", new JsonArray());
        else u.getAsJsonArray("footmarks").remove(JsonParser.parseString("\"" + id + "\""));
        return null;
    }

    // ---------------------------------------------------------------- VIP, cards, gifts

    private List<JsonObject> unactivated(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : u.getAsJsonArray("cards")) {
            if (!c.getAsJsonObject().get("activated").getAsBoolean()) out.add(c.getAsJsonObject());
        }
        return out;
    }

    private JsonObject newCard(JsonObject service) {
        JsonObject card = new JsonObject();
        card.addProperty("cardNo", "VC" + (++sequence));
        card.add("serviceType", service.get("id"));
        card.add("serviceTypeDesc", service.get("name"));
        card.add("memberName", service.get("memberName"));
        card.add("duration", service.get("duration"));
        card.add("price", service.get("price"));
        card.addProperty("activated", false);
        card.addProperty("buyTime", today());
        return card;
    }

    /** Makes the card's days count for the user: VIP from today, or added to the days left. */
    private void activate(JsonObject u, JsonObject card) {
        card.addProperty("activated", true);
        int days = u.get("vasDay").getAsInt() + card.get("duration").getAsInt();
        u.addProperty("level", 1);
        u.addProperty("vasDay", days);
        u.addProperty("cardNo", card.get("cardNo").getAsString());
        u.addProperty("startDate", u.has("startDate") && isVip(u) ? u.get("startDate").getAsString() : today());
        u.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L)));
        u.addProperty("unActivateNum", unactivated(u).size());
    }

    private JsonObject vipInfo(JsonObject u, JsonObject card) {
        JsonObject v = new JsonObject();
        v.addProperty("status", isVip(u) ? 1 : 0);
        v.addProperty("statusDesc", isVip(u) ? "已开通" : "未开通");
        v.add("vasDay", u.get("vasDay"));
        v.add("surplusDay", u.get("vasDay"));
        v.addProperty("mobile", CryptoUtils.encrypt(u.get("mobile").getAsString()));
        v.add("auth", u.get("auth"));
        if (u.has("startDate")) v.add("startDate", u.get("startDate"));
        if (u.has("endDate")) v.add("endDate", u.get("endDate"));
        if (card != null) {
            v.add("cardNo", card.get("cardNo"));
            v.add("serviceType", card.get("serviceType"));
            v.add("serviceTypeDesc", card.get("serviceTypeDesc"));
            v.add("memberName", card.get("memberName"));
            v.add("buyTime", card.get("buyTime"));
            v.add("price", card.get("price"));
            v.addProperty("validity", card.get("duration").getAsInt());
        }
        return v;
    }

    /** Issues a one-time VIP exchange code for a service (the codes are handed out outside the app). */
    public String issueExchangeCode(long serviceId) {
        for (JsonElement e : seed.getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("id").getAsLong() == serviceId) {
                String code = String.format("EX%08d", random.nextInt(100000000));
                exchangeCodes.put(code, newCard(e.getAsJsonObject()));
                return code;
            }
        }
        throw new IllegalArgumentException("no service " + serviceId);
    }

    private Object exchangeVip(Req req) {
        JsonObject u = user(req);
        checkPlainCode(req, u.get("mobile").getAsString(), "MOBILE_VERIFICATION_CODE_SIGN_IN");
        JsonObject card = exchangeCodes.remove(req.param("cdkNo"));
        if (card == null) throw new Refused(-1, "兑换码无效或已使用");
        u.getAsJsonArray("cards").add(card);
        activate(u, card);
        JsonObject v = vipInfo(u, card);
        v.addProperty("isExchange", true);
        return v;
    }

    private Object activeVip(Req req) {
        JsonObject u = user(req);
        checkPlainCode(req, u.get("mobile").getAsString(), "MOBILE_VERIFICATION_CODE_SIGN_IN");
        String name = CryptoUtils.decrypt(req.param("name"));
        String idNo = CryptoUtils.decrypt(req.param("idCardNo"));
        if (name == null || name.isEmpty() || idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            throw new Refused(-1, "身份信息不正确");
        }
        for (JsonObject card : unactivated(u)) {
            if (card.get("cardNo").getAsString().equals(req.param("cardNo"))) {
                u.addProperty("name", req.param("name"));
                u.addProperty("idNo", req.param("idCardNo"));
                u.addProperty("auth", 1);
                activate(u, card);
                return vipInfo(u, card);
            }
        }
        throw new Refused(-1, "卡号不存在或已激活");
    }

    private JsonObject vipOfOrder(JsonObject u, String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o == null || !o.get("buyer").getAsString().equals(u.get("mobile").getAsString())) throw new Refused(-1, "订单不存在");
        if (o.get("payStatus").getAsInt() != 1) throw new Refused(-1, "订单未支付");
        JsonObject v = vipInfo(u, o.getAsJsonObject("card"));
        if (o.has("giveMobile")) {
            v.addProperty("revMobile", mask(o.get("giveMobile").getAsString()));
            v.addProperty("give", 1);
        }
        return v;
    }

    private JsonObject userOf(String mobile) {
        JsonObject u = users.get(mobile);
        if (u == null) {
            // a phone gets its account on its first login, or when a gift arrives before that
            u = new JsonObject();
            u.addProperty("userId", String.valueOf(++sequence));
            u.addProperty("mobile", mobile);
            u.addProperty("level", 0);
            u.addProperty("auth", 0);
            u.addProperty("vasDay", 0);
            u.addProperty("unActivateNum", 0);
            for (String list : new String[]{"tickets", "follows", "footmarks", "cards", "gifts"}) u.add(list, new JsonArray());
            users.put(mobile, u);
        }
        return u;
    }

    private void gift(JsonObject from, JsonObject to, JsonObject card) {
        JsonObject r = new JsonObject();
        r.add("giveMobile", from.get("mobile"));
        r.add("revMobile", to.get("mobile"));
        r.addProperty("buyTime", today());
        r.add("serviceType", card.get("serviceType"));
        r.add("serviceTypeDesc", card.get("serviceTypeDesc"));
        r.add("member", card.get("memberName"));
        from.getAsJsonArray("gifts").add(r);
        to.getAsJsonArray("gifts").add(r);
    }

    private Object giftRecords(Req req) {
        JsonObject u = user(req);
        boolean sent = req.intParam("type", 1) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("gifts")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get(sent ? "giveMobile" : "revMobile").getAsString().equals(u.get("mobile").getAsString())) {
                JsonObject shown = r.deepCopy();
                shown.addProperty("giveMobile", mask(r.get("giveMobile").getAsString()));
                shown.addProperty("revMobile", mask(r.get("revMobile").getAsString()));
                out.add(0, shown);
            }
        }
        return page(out, req.intParam("page", 1), 10);
    }

    /** Hands one of the user's unactivated cards to another phone. */
    private Object shareCard(Req req) {
        JsonObject u = user(req);
        String mobile = CryptoUtils.decrypt(req.param("mobile"));
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Refused(-1, "手机号格式不正确");
        if (mobile.equals(u.get("mobile").getAsString())) throw new Refused(-1, "不能赠送给自己");
        for (JsonObject card : unactivated(u)) {
            if (card.get("cardNo").getAsString().equals(req.param("cardNo"))) {
                u.getAsJsonArray("cards").remove(card);
                u.addProperty("unActivateNum", unactivated(u).size());
                JsonObject to = userOf(mobile);
                to.getAsJsonArray("cards").add(card);
                to.addProperty("unActivateNum", unactivated(to).size());
                gift(u, to, card);
                JsonObject share = new JsonObject();
                share.addProperty("shareType", 1);
                share.addProperty("shareTitle", "送你一张VIP卡");
                share.addProperty("shareUrl", baseUrl + "media?name=card-" + card.get("cardNo").getAsString());
                share.addProperty("mobile", mask(mobile));
                return share;
            }
        }
        throw new Refused(-1, "卡号不存在或已激活");
    }

    // ---------------------------------------------------------------- orders and payment

    private JsonObject service(long id) {
        for (JsonElement e : seed.getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new Refused(-1, "服务不存在");
    }

    /** Creates the order; it stays unpaid until the payment side confirms it (markPaid), or at once when it costs nothing. */
    private Object orderPay(Req req) {
        JsonObject u = user(req);
        String channel = req.param("payChannel");
        if (!"AP".equals(channel) && !"WX".equals(channel)) throw new Refused(-1, "不支持的支付方式");
        int type = req.intParam("orderType", 1);
        JsonObject o = new JsonObject();
        String orderNo = "NO" + (++sequence);
        o.addProperty("orderNo", orderNo);
        o.addProperty("orderType", type);
        o.addProperty("payType", "AP".equals(channel) ? 1 : 2);
        o.add("buyer", u.get("mobile"));
        o.addProperty("buyTime", today());
        o.addProperty("payStatus", 0);
        if (type == 11) {
            JsonObject s = spot(req.param("scenicId"));
            String date = req.param("dateUsed");
            if (date == null || date.isEmpty()) throw new Refused(-1, "请选择日期");
            for (JsonElement t : u.getAsJsonArray("tickets")) {
                JsonObject tk = t.getAsJsonObject();
                if (tk.get("scenicId").getAsString().equals(s.get("scenicId").getAsString()) && tk.get("dateUsed").getAsString().equals(date)) {
                    throw new Refused(-617, "您已预约" + date + "的门票，不能重复预约");
                }
            }
            o.add("scenicId", s.get("scenicId"));
            o.add("scenicName", s.get("sname"));
            o.add("img", s.get("img"));
            o.addProperty("dateUsed", date);
            o.addProperty("amount", Math.round(Double.parseDouble(s.get("price").getAsString()) * 100));
        } else {
            JsonObject service = service(Long.parseLong(req.param("vasId")));
            o.add("card", newCard(service));
            o.add("amount", service.get("price"));
            o.add("serviceType", service.get("id"));
            o.add("serviceTypeDesc", service.get("name"));
            if (type == 9) {
                String give = CryptoUtils.decrypt(req.param("giveMobile"));
                if (give == null || !give.matches("1\\d{10}")) throw new Refused(-1, "手机号格式不正确");
                o.addProperty("giveMobile", give);
            }
        }
        orders.put(orderNo, o);
        if (o.get("amount").getAsLong() == 0) markPaid(orderNo);
        JsonObject r = new JsonObject();
        r.addProperty("orderNo", orderNo);
        r.add("payStatus", o.get("payStatus"));
        r.addProperty("prepayContent", "app_id=0&biz_content=" + orderNo);
        JsonObject wx = new JsonObject();
        wx.addProperty("partnerId", "0");
        wx.addProperty("prepayId", orderNo);
        wx.addProperty("nonceStr", Long.toHexString(random.nextLong()));
        wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", "");
        r.add("weChatPayParams", wx);
        return r;
    }

    /** What the payment side reports once an order is paid (a test's own call; nothing here takes money). */
    public synchronized void markPaid(String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o.get("payStatus").getAsInt() == 1) return;
        o.addProperty("payStatus", 1);
        JsonObject buyer = users.get(o.get("buyer").getAsString());
        int type = o.get("orderType").getAsInt();
        if (type == 11) {
            JsonObject t = new JsonObject();
            t.addProperty("id", "T" + (++sequence));
            t.add("orderNo", o.get("orderNo"));
            t.add("scenicId", o.get("scenicId"));
            t.add("scenicName", o.get("scenicName"));
            t.add("dateUsed", o.get("dateUsed"));
            t.addProperty("type", 2);
            t.addProperty("status", 1);
            t.addProperty("statusStr", "待使用");
            t.addProperty("voucherCode", String.valueOf(100000 + random.nextInt(900000)));
            t.addProperty("qrCode", baseUrl + "media?name=qr-" + t.get("id").getAsString());
            t.addProperty("mobile", CryptoUtils.encrypt(buyer.get("mobile").getAsString()));
            if (buyer.has("name")) t.add("userName", buyer.get("name"));
            if (buyer.has("idNo")) t.add("idCard", buyer.get("idNo"));
            buyer.getAsJsonArray("tickets").add(t);
        } else if (type == 9) {
            JsonObject to = userOf(o.get("giveMobile").getAsString());
            to.getAsJsonArray("cards").add(o.getAsJsonObject("card"));
            to.addProperty("unActivateNum", unactivated(to).size());
            gift(buyer, to, o.getAsJsonObject("card"));
        } else {
            buyer.getAsJsonArray("cards").add(o.getAsJsonObject("card"));
            buyer.addProperty("unActivateNum", unactivated(buyer).size());
        }
    }

    /** The back office takes every VIP service off sale (a test's own call). */
    public synchronized void withdrawServices() {
        seed.add("services", new JsonArray());
    }

    /** The back office issues a ticket (its id): status 2, shown with its QR picture (a test's own call). */
    public synchronized void issueTicket(String ticketId) {
        for (JsonObject u : users.values()) {
            for (JsonElement t : u.getAsJsonArray("tickets")) {
                if (!t.getAsJsonObject().get("id").getAsString().equals(ticketId)) continue;
                t.getAsJsonObject().addProperty("status", 2);
                t.getAsJsonObject().addProperty("statusStr", "已出票");
                return;
            }
        }
        throw new IllegalArgumentException("no ticket " + ticketId);
    }

    /** The newest order a user made, for tests that pay it. */
    public String lastOrderNo() {
        String last = null;
        for (String no : orders.keySet()) last = no;
        return last;
    }

    private JsonObject payStatus(JsonObject u, String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o == null || !o.get("buyer").getAsString().equals(u.get("mobile").getAsString())) throw new Refused(-1, "订单不存在");
        JsonObject r = new JsonObject();
        r.add("payStatus", o.get("payStatus"));
        return r;
    }

    private Object orderList(Req req) {
        JsonObject u = user(req);
        int type = req.intParam("type", 3);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (!o.get("buyer").getAsString().equals(u.get("mobile").getAsString()) || o.get("payStatus").getAsInt() != 1) continue;
            boolean scenic = o.get("orderType").getAsInt() == 11;
            if (type == 1 && scenic || type == 2 && !scenic) continue;
            JsonObject item = o.deepCopy();
            item.remove("card");
            item.addProperty("orderType", scenic ? 11 : 1);
            item.addProperty("price", String.format("%.2f", o.get("amount").getAsLong() / 100.0));
            item.addProperty("orderTypeStr", scenic ? "门票" : o.get("orderType").getAsInt() == 9 ? "赠送VIP" : "VIP会员");
            JsonObject t = scenic ? ticketOfOrderOrNull(u, o.get("orderNo").getAsString()) : null;
            if (t != null) {
                item.add("ticketStatus", t.get("status"));
                item.add("ticketStatusStr", t.get("statusStr"));
            }
            out.add(0, item);
        }
        return page(out, req.intParam("page", 1), 10);
    }

    // ---------------------------------------------------------------- tickets

    private JsonObject ticketFor(JsonObject u, String scenicId) {
        for (JsonElement t : u.getAsJsonArray("tickets")) {
            if (t.getAsJsonObject().get("scenicId").getAsString().equals(scenicId)) return t.getAsJsonObject();
        }
        return null;
    }

    private JsonObject ticketOfOrderOrNull(JsonObject u, String orderNo) {
        for (JsonElement t : u.getAsJsonArray("tickets")) {
            JsonObject tk = t.getAsJsonObject();
            if (tk.has("orderNo") && tk.get("orderNo").getAsString().equals(orderNo)) return tk;
        }
        return null;
    }

    private JsonObject ticketOfOrder(JsonObject u, String orderNo) {
        JsonObject t = ticketOfOrderOrNull(u, orderNo);
        if (t == null) throw new Refused(-1, "门票不存在");
        return t;
    }

    private Object latestTicket(Req req) {
        JsonArray tickets = user(req).getAsJsonArray("tickets");
        if (tickets.size() == 0) throw new Refused(-1, "暂无门票");
        return tickets.get(tickets.size() - 1);
    }

    private Object markTicketRead(Req req) {
        for (JsonElement t : user(req).getAsJsonArray("tickets")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(req.param("ticketId"))) {
                t.getAsJsonObject().addProperty("read", true);
                return null;
            }
        }
        throw new Refused(-1, "门票不存在");
    }

    private Object buyInfo(Req req) {
        JsonObject u = user(req);
        JsonObject r = new JsonObject();
        r.addProperty("mobile", CryptoUtils.encrypt(u.get("mobile").getAsString()));
        if (u.has("name")) r.add("name", u.get("name"));
        if (u.has("idNo")) r.add("idNo", u.get("idNo"));
        r.addProperty("startDate", today());
        r.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L)));
        r.add("selfScenicInfoDto", selfDetail(req));
        return r;
    }

    private Object exchangeInfo(Req req) {
        JsonObject u = user(req);
        JsonObject s = spot(req.param("scenicId"));
        JsonObject r = new JsonObject();
        r.addProperty("activityId", "A" + s.get("scenicId").getAsString());
        r.add("scenicId", s.get("scenicId"));
        r.add("sname", s.get("sname"));
        r.addProperty("mobile", CryptoUtils.encrypt(u.get("mobile").getAsString()));
        if (u.has("name")) r.add("name", u.get("name"));
        if (u.has("idNo")) r.add("idNo", u.get("idNo"));
        r.addProperty("startDate", today());
        r.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L)));
        JsonArray list = new JsonArray();
        list.add(detailOf(s));
        r.add("scenicInfoList", list);
        return r;
    }

    private Object exchangeTicket(Req req) {
        JsonObject u = user(req);
        if (!isVip(u)) throw new Refused(-1, "请先开通VIP");
        JsonObject s = spot(req.param("scenicId"));
        if (ticketFor(u, s.get("scenicId").getAsString()) != null) throw new Refused(-617, "您已兑换过该景区门票");
        String date = req.param("dateUsed");
        if (date == null || date.isEmpty()) throw new Refused(-1, "请选择日期");
        JsonObject t = new JsonObject();
        t.addProperty("id", "T" + (++sequence));
        t.add("activityId", JsonParser.parseString("\"" + req.param("activityId") + "\""));
        t.add("scenicId", s.get("scenicId"));
        t.add("scenicName", s.get("sname"));
        t.addProperty("dateUsed", date);
        t.addProperty("type", 1);
        t.addProperty("status", 1);
        t.addProperty("statusStr", "待使用");
        t.addProperty("voucherCode", String.valueOf(100000 + random.nextInt(900000)));
        t.addProperty("qrCode", baseUrl + "media?name=qr-" + t.get("id").getAsString());
        t.addProperty("userName", req.param("userName"));
        t.addProperty("idCard", req.param("idCard"));
        t.addProperty("mobile", req.param("mobile"));
        u.getAsJsonArray("tickets").add(t);
        return t;
    }

    // ---------------------------------------------------------------- travel

    private Object travel(Req req) {
        JsonObject u = user(req);
        JsonObject r = new JsonObject();
        int used = 0;
        long saved = 0;
        for (JsonElement t : u.getAsJsonArray("tickets")) {
            if (t.getAsJsonObject().get("status").getAsInt() == 2) {
                used++;
                saved += Math.round(Double.parseDouble(spot(t.getAsJsonObject().get("scenicId").getAsString()).get("price").getAsString()));
            }
        }
        r.addProperty("cumulativeVerifyCount", used);
        r.add("cumulativeMemberDay", u.get("vasDay"));
        r.addProperty("cumulativeSaved", String.valueOf(saved));
        return r;
    }

    private Object travelScenics(Req req) {
        JsonObject u = user(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject s = spot(t.get("scenicId").getAsString()).deepCopy();
            s.add("verifyDate", t.get("dateUsed"));
            s.add("saved", s.get("price"));
            s.add("verifyOrExplainStr", t.get("statusStr"));
            out.add(0, s);
        }
        return page(out, req.intParam("page", 1), 10);
    }

    // ---------------------------------------------------------------- video notes

    /** Published notes, newest first, of the request's province and city (when given), and of its spot (when given). */
    private List<JsonObject> videos(Req req) {
        String province = req.param("province"), city = req.param("city"), scenicId = req.param("scenicId");
        String word = req.param("shareMsg");
        List<JsonObject> out = new ArrayList<>();
        // Nothing is near a phone that sent no place.
        if (req.intParam("listType", 1) == 2 && (province == null || province.isEmpty())) return out;
        for (int i = notes.size() - 1; i >= 0; i--) {
            JsonObject v = notes.get(i);
            if (province != null && !province.isEmpty() && !province.equals(v.get("province").getAsString())) continue;
            if (city != null && !city.isEmpty() && !city.equals(v.get("city").getAsString())) continue;
            if (scenicId != null && !scenicId.isEmpty() && !scenicId.equals(v.get("scenicId").getAsString())) continue;
            if (word != null && !word.isEmpty() && !v.get("shareMsg").getAsString().contains(word)) continue;
            out.add(v);
        }
        return out;
    }

    private Object searchNotes(Req req) {
        return page(videos(req), req.intParam("page", 1), 10);
    }

    /**
     * Places that hold the keyword, in groups by linkType: 1 the spots (name or city), 2 the cities (city or province);
     * for the video search (type 2) also 3 the notes (text). An empty keyword finds nothing.
     */
    private Object searchAddress(Req req) {
        String key = req.param("key");
        JsonArray out = new JsonArray();
        if (key == null || key.isEmpty()) return out;
        JsonArray spots = new JsonArray(), cities = new JsonArray(), texts = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject s : scenics) {
            String city = s.get("city").getAsString(), province = s.get("province").getAsString();
            if (s.get("sname").getAsString().contains(key) || city.contains(key)) {
                JsonObject a = new JsonObject();
                a.add("scenicId", s.get("scenicId"));
                a.add("scenicName", s.get("sname"));
                a.add("scenicAddr", s.get("address"));
                a.addProperty("province", province);
                a.addProperty("city", city);
                spots.add(a);
            }
            if ((city.contains(key) || province.contains(key)) && seen.add(city)) {
                JsonObject a = new JsonObject();
                a.addProperty("province", province);
                a.addProperty("city", city);
                cities.add(a);
            }
        }
        if (req.intParam("type", 1) == 2) {
            for (JsonObject n : notes) {
                if (n.get("shareMsg").getAsString().contains(key)) {
                    JsonObject a = new JsonObject();
                    a.add("notesId", n.get("id"));
                    a.add("shareMsg", n.get("shareMsg"));
                    texts.add(a);
                }
            }
        }
        JsonArray[] groups = {spots, cities, texts};
        for (int t = 0; t < 3; t++) {
            if (groups[t].size() == 0) continue;
            JsonObject r = new JsonObject();
            r.addProperty("linkType", t + 1);
            r.add("linkInfoList", groups[t]);
            out.add(r);
        }
        return out;
    }

    private Object mineNotes(Req req) {
        JsonObject u = user(req);
        List<JsonObject> mine = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            if (u.get("mobile").getAsString().equals(notes.get(i).has("owner") ? notes.get(i).get("owner").getAsString() : "")) {
                JsonObject n = notes.get(i).deepCopy();
                n.addProperty("belongSelf", true);
                mine.add(n);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("name", u.get("mobile").getAsString());
        r.addProperty("notesNum", mine.size());
        r.add("tourismNotes", page(mine, req.intParam("page", 1), 10));
        return r;
    }

    private Object deleteNote(Req req) {
        JsonObject u = user(req);
        for (JsonObject n : notes) {
            if (n.get("id").getAsString().equals(req.param("id")) && n.has("owner")
                    && n.get("owner").getAsString().equals(u.get("mobile").getAsString())) {
                notes.remove(n);
                return null;
            }
        }
        throw new Refused(-1, "笔记不存在");
    }

    /** Stores a new note (id null) or updates the user's note, with the uploaded video and cover where sent. */
    private Object saveNote(Req req, String id) {
        JsonObject u = user(req);
        JsonObject n = null;
        if (id != null) {
            for (JsonObject x : notes) {
                if (x.get("id").getAsString().equals(id) && x.has("owner") && x.get("owner").getAsString().equals(u.get("mobile").getAsString())) n = x;
            }
            if (n == null) throw new Refused(-1, "笔记不存在");
        } else {
            if (!req.files.containsKey("file")) throw new Refused(-1, "请上传视频");
            n = new JsonObject();
            n.addProperty("id", "n" + (++sequence));
            n.addProperty("owner", u.get("mobile").getAsString());
            JsonObject name = new JsonObject();
            name.addProperty("val", u.get("mobile").getAsString());
            n.add("accountName", name);
            n.addProperty("published", 1);
            n.addProperty("showStatus", 1);
            n.addProperty("uploadTime", today());
            notes.add(n);
        }
        // the place comes whole with each save (a field left out is cleared); the text stays unless sent
        for (String field : new String[]{"linkType", "scenicId", "scenicName", "province", "city"}) {
            n.addProperty(field, req.params.getOrDefault(field, ""));
        }
        n.addProperty("shareMsg", req.params.getOrDefault("shareMsg", n.has("shareMsg") ? n.get("shareMsg").getAsString() : ""));
        if (req.files.containsKey("file")) {
            media.put(n.get("id").getAsString() + ".mp4", req.files.get("file"));
            n.addProperty("materialUrl", baseUrl + "media?name=" + n.get("id").getAsString() + ".mp4");
        }
        if (req.files.containsKey("coverFile")) {
            media.put(n.get("id").getAsString() + ".png", req.files.get("coverFile"));
            n.addProperty("coverUrl", baseUrl + "media?name=" + n.get("id").getAsString() + ".png");
        }
        return n;
    }

    /** The seeded notes' video: a real 1 s MP4 (16x16 H.264 baseline, ten I_PCM key frames) shipped beside data.json. */
    static final byte[] NOTE_MP4 = read("stubs/host/backend/note.mp4");

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    /** A QR picture (PNG) of the credential: a ticket's id, or a VIP's card number and the spot's id. */
    static byte[] qrPng(String credential) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(credential, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A 1x1 picture, the cover of the seeded notes and spots. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
}

