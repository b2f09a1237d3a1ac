// Stand-in for the app's own HTTP API, which can't be had here: a small in-memory server on
// 127.0.0.1 serving the endpoints of cn.net.telridor.martin.net.services, the image captcha and
// the static pages the URL strings point to. Its lists come from stubs/data/server.json; users,
// tokens, SMS codes and captchas live in memory. Run on its own: stubs/run-server.sh
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final int DEFAULT_PORT = 18080;
    static final int OK = 0;
    static final int TOKEN_INVALID = 1004;
    static final int SMS_EXPIRED = 1911;
    static final int SMS_SEND_FAILED = 1912;
    static final int CAPTCHA_REQUIRED = 1913;
    static final int CAPTCHA_WRONG = 1914;
    static final int SMS_WRONG = 1915;
    static final int WECHAT_NEEDS_PHONE = 1917;
    static final int PHONE_BOUND_TO_OTHER_WECHAT = 1918;
    static final int SHOW_MESSAGE = 1744;
    /** SMS requests a mobile may make before an image captcha is asked for. */
    static final int SMS_WITHOUT_CAPTCHA = 3;
    static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000;
    static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final JsonObject data;
    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();

    final Map<String, JsonObject> usersByMobile = new ConcurrentHashMap<>();
    final Map<String, String> mobileByToken = new ConcurrentHashMap<>();
    final Map<String, String> mobileByWechat = new ConcurrentHashMap<>();
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Integer> smsCounts = new ConcurrentHashMap<>();
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    final List<JsonObject> requests = new ArrayList<>();
    private int nextUserId = 1;

    public StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = JsonParser.parseString(Files.readString(dataDir.resolve("server.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/data")).start();
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to a mobile: what the user would read off the phone. */
    public String sentSmsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    /** The text drawn on the captcha image with this id. */
    public String captchaText(String captchaId) {
        return captchas.get(captchaId);
    }

    public boolean hasUser(String mobile) {
        return usersByMobile.containsKey(mobile);
    }

    /** Each request's path with its query and form fields, in the order they came. */
    public synchronized List<JsonObject> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.contains("=") && !body.trim().startsWith("{")) q.putAll(params(body));
            record(path, q);
            if (path.startsWith("captcha/")) {
                sendCaptcha(ex, path.substring("captcha/".length()));
            } else if (path.startsWith("pages/")) {
                Path page = dataDir.resolve("pages").resolve(Paths.get(path.substring(6)).getFileName());
                String type = page.toString().endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
                send(ex, Files.exists(page) ? 200 : 404, type,
                        Files.exists(page) ? Files.readAllBytes(page) : "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                String token = ex.getRequestHeaders().getFirst("X-Briletia-Access-Token");
                JsonObject envelope = (path.startsWith("sdk/") || path.startsWith("satellink/")) && !signed(ex, body)
                        ? error(SHOW_MESSAGE, "签名错误") : api(path, q, token == null ? "" : token);
                send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void record(String path, Map<String, String> q) {
        JsonObject r = new JsonObject();
        r.addProperty("path", path);
        q.forEach(r::addProperty);
        requests.add(r);
    }

    JsonObject api(String path, Map<String, String> q, String token) {
        if (path.startsWith("sdk/")) return adPlatform(path.split("/"));
        if (path.startsWith("satellink/")) return satelLink(path.split("/"), q);
        String mobile = token.isEmpty() ? null : mobileByToken.get(token);
        if (!token.isEmpty() && mobile == null) return error(TOKEN_INVALID, "登录已失效，请重新登录");
        JsonObject user = mobile == null ? null : usersByMobile.get(mobile);
        switch (path) {
            case "api/auto/config/init": return ok(data.get("config"));
            case "v5/base/launch_config": return ok(data.get("launch_config"));
            case "v5/base/article_news_classify": return ok(articles(q));
            case "api/auto/my": return ok(my(user));
            case "api/auto/sms": return sms(q);
            case "api/auto/login": return login(q);
            case "api/auto/wechat/login": return wechatLogin(q);
            case "api/auto/mobile_validate/login": return oneKeyLogin(q);
            case "api/auto/user_info": return user == null ? error(SHOW_MESSAGE, "请先登录") : ok(wrap("user_info", user));
            case "api/auto/delete_user": return deleteUser(mobile);
            case "api/auto/messages": return ok(messages(q, user));
            case "api/auto/clipboard/token": return ok(wrap("popup_info", data.getAsJsonObject("clipboard_tokens").get(q.getOrDefault("token", ""))));
            case "api/auto/search/rc": return ok(search(q.getOrDefault("key_word", "")));
            default: return ok(new JsonObject());
        }
    }

    /**
     * The ad platform: sdk/appid/{mediaId}, sdk/config/{appId}/{adSpaceId}, sdk/ad/{appId}/{position},
     * and the reports sdk/result/{appId} and sdk/event/{appId} (kept in requests()).
     */
    private JsonObject adPlatform(String[] parts) {
        JsonObject nebulae = data.getAsJsonObject("nebulae");
        String appId = nebulae.get("app_id").getAsString();
        String kind = parts.length > 1 ? parts[1] : "";
        if (kind.equals("appid")) {
            if (parts.length < 3 || !nebulae.get("media_id").getAsString().equals(parts[2])) return error(SHOW_MESSAGE, "未知媒体");
            return ok(wrap("app_id", new JsonPrimitive(appId)));
        }
        if (parts.length < 3 || !appId.equals(parts[2])) return error(SHOW_MESSAGE, "未知应用");
        String id = parts.length > 3 ? parts[3] : "";
        switch (kind) {
            case "config": {
                JsonElement config = nebulae.getAsJsonObject("configs").get(id);
                return config == null ? error(SHOW_MESSAGE, "广告位不存在") : ok(config);
            }
            case "ad": {
                JsonElement ads = nebulae.getAsJsonObject("ads").get(id);
                return ok(ads == null ? new JsonArray() : ads);
            }
            default: return ok(new JsonObject());
        }
    }

    /**
     * The ad platforms' requests are signed: X-Satel-Authorization is
     * key:md5(METHOD&path&P-Date&bodyLength&md5(secret)), with the media's key and secret.
     */
    private boolean signed(HttpExchange ex, String body) {
        JsonObject media = data.getAsJsonObject("satellink");
        String date = ex.getRequestHeaders().getFirst("P-Date");
        String expected = media.get("key").getAsString() + ":" + md5(ex.getRequestMethod() + "&" + ex.getRequestURI().getRawPath()
                + "&" + date + "&" + body.getBytes(StandardCharsets.UTF_8).length + "&" + md5(media.get("secret").getAsString()));
        return expected.equals(ex.getRequestHeaders().getFirst("X-Satel-Authorization"));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 卫星链接: satellink/ad/{mediaId}/{position}, satellink/feed/{mediaId}/{position} (form field
     * page, from 1) and the event reports satellink/event/{mediaId} (kept in requests()).
     */
    private JsonObject satelLink(String[] parts, Map<String, String> q) {
        JsonObject media = data.getAsJsonObject("satellink");
        if (parts.length < 3 || !media.get("media_id").getAsString().equals(parts[2])) return error(SHOW_MESSAGE, "未知媒体");
        String position = parts.length > 3 ? parts[3] : "";
        switch (parts[1]) {
            case "ad": {
                JsonElement ads = media.getAsJsonObject("positions").get(position);
                return ok(ads == null ? new JsonArray() : ads);
            }
            case "feed": {
                JsonArray pages = media.getAsJsonObject("feeds").getAsJsonArray(position);
                int page = Math.max(1, intParam(q, "page", 1));
                return ok(pages == null || page > pages.size() ? new JsonArray() : pages.get(page - 1));
            }
            default: return ok(new JsonObject());
        }
    }

    private JsonObject articles(Map<String, String> q) {
        int page = Math.max(1, intParam(q, "page", 1));
        int size = intParam(q, "page_size", PAGE_SIZE);
        JsonArray all = data.getAsJsonObject("articles").getAsJsonArray(q.getOrDefault("classify_id", ""));
        JsonObject group = new JsonObject();
        group.add("articles", slice(all == null ? new JsonArray() : all, page, size));
        group.add("home_icons", page == 1 ? data.get("home_icons") : new JsonArray());
        group.add("hot_cars", page == 1 ? data.get("hot_cars") : new JsonArray());
        return group;
    }

    private JsonObject my(JsonObject user) {
        JsonObject my = data.getAsJsonObject("my").deepCopy();
        my.add("user_info", user == null ? JsonNull.INSTANCE : user);
        my.addProperty("unread_msg", user == null ? 0 : data.getAsJsonArray("messages").size());
        return my;
    }

    private JsonObject sms(Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) return error(SMS_SEND_FAILED, "手机号格式不正确");
        int count = smsCounts.merge(mobile, 1, Integer::sum);
        if (count > SMS_WITHOUT_CAPTCHA) {
            String captchaId = q.getOrDefault("captcha_id", "");
            if (captchaId.isEmpty()) return error(CAPTCHA_REQUIRED, "请输入图形验证码");
            String expected = captchas.remove(captchaId);
            if (expected == null || !expected.equalsIgnoreCase(q.getOrDefault("captcha_code", ""))) {
                return error(CAPTCHA_WRONG, "图形验证码错误");
            }
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        // The code is printed to standard output, not sent as a text message, so it is read from
        // the log or through sentSmsCode.
        System.out.println("SMS to " + mobile + ": " + code);
        return ok(new JsonObject());
    }

    /** null when the code is right; else the error that says why not. The code is used up. */
    private JsonObject checkSms(String mobile, String code) {
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(code)) return error(SMS_WRONG, "短信验证码错误");
        smsCodes.remove(mobile);
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_CODE_LIFETIME_MS) {
            return error(SMS_EXPIRED, "短信验证码已过期");
        }
        return null;
    }

    private JsonObject login(Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        JsonObject err = checkSms(mobile, q.getOrDefault("sms_code", ""));
        return err != null ? err : ok(session(mobile));
    }

    /** The WeChat stand-in's authorisation code names the WeChat account. */
    private JsonObject wechatLogin(Map<String, String> q) {
        // Unlike WeChat, where an authorisation code works only once and is traded with WeChat's
        // servers for the account's openid, the code here is the account itself and works every
        // time.
        String account = q.getOrDefault("code", "");
        if (account.isEmpty()) return error(SHOW_MESSAGE, "微信授权失败");
        String bound = mobileByWechat.get(account);
        if (bound != null) return ok(session(bound));
        String mobile = q.getOrDefault("mobile", "");
        if (mobile.isEmpty()) return error(WECHAT_NEEDS_PHONE, "请绑定手机号");
        JsonObject err = checkSms(mobile, q.getOrDefault("sms_code", ""));
        if (err != null) return err;
        if (mobileByWechat.containsValue(mobile)) return error(PHONE_BOUND_TO_OTHER_WECHAT, "手机号已绑定其他微信账号");
        mobileByWechat.put(account, mobile);
        JsonObject session = session(mobile);
        session.getAsJsonObject("user_info").addProperty("bind_wechat", 1);
        return ok(session);
    }

    /** The one-key login stand-in's token ends with the phone number it vouches for. */
    private JsonObject oneKeyLogin(Map<String, String> q) {
        String code = q.getOrDefault("code", "");
        // A real one-key login token is opaque, and the mobile carrier's service trades it for the
        // number. Here the number is simply cut from the token's last 11 characters.
        String mobile = code.length() >= 11 ? code.substring(code.length() - 11) : "";
        if (!mobile.matches("1\\d{10}")) return error(SHOW_MESSAGE, "一键登录失败");
        return ok(session(mobile));
    }

    private synchronized JsonObject session(String mobile) {
        JsonObject user = usersByMobile.computeIfAbsent(mobile, m -> newUser(m));
        String token = hex(16);
        mobileByToken.put(token, mobile);
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("expires_in", 7 * 24 * 3600);
        login.add("user_info", user);
        return login;
    }

    private JsonObject newUser(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextUserId++);
        u.addProperty("user_type", 1);
        u.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("head_img", "");
        u.addProperty("level_str", "LV1");
        u.addProperty("level_desc", "");
        u.addProperty("level_start", "0");
        u.addProperty("level_end", 100);
        u.addProperty("level_progress", "0.00");
        u.addProperty("is_level_max", false);
        u.addProperty("level", 1);
        u.addProperty("exp", 0);
        u.addProperty("starshine", 0);
        u.addProperty("ranking", "");
        u.addProperty("bind_wechat", 0);
        u.addProperty("phone", mobile.substring(0, 3) + "****" + mobile.substring(7));
        return u;
    }

    private JsonObject deleteUser(String mobile) {
        if (mobile == null) return error(SHOW_MESSAGE, "请先登录");
        usersByMobile.remove(mobile);
        mobileByToken.values().removeIf(mobile::equals);
        mobileByWechat.values().removeIf(mobile::equals);
        return ok(new JsonObject());
    }

    private JsonObject messages(Map<String, String> q, JsonObject user) {
        JsonObject group = new JsonObject();
        JsonArray all = user == null ? new JsonArray() : data.getAsJsonArray("messages");
        group.addProperty("unreadNo", all.size());
        group.add("messages", slice(all, Math.max(1, intParam(q, "page", 1)), PAGE_SIZE));
        return group;
    }

    private JsonObject search(String keyWord) {
        JsonObject result = new JsonObject();
        result.addProperty("button_txt", "立即前往");
        result.addProperty("link", "");
        result.addProperty("supplier_id", 0);
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("articles").entrySet()) {
            for (JsonElement a : e.getValue().getAsJsonArray()) {
                if (!keyWord.isEmpty() && a.getAsJsonObject().get("summary").getAsString().contains(keyWord)) {
                    result.addProperty("link", a.getAsJsonObject().get("out_url").getAsString());
                    result.add("goods_info", a);
                    return result;
                }
            }
        }
        return result;
    }

    private void sendCaptcha(HttpExchange ex, String captchaId) throws IOException {
        String text = hex(2).toUpperCase();
        captchas.put(captchaId, text);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.setFont(g.getFont().deriveFont(28f));
        g.drawString(text, 20, 36);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static JsonArray slice(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value == null ? JsonNull.INSTANCE : value);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", OK);
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    static JsonObject error(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
