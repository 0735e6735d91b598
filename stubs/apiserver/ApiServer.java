/*
 * Stand-in for the maker's video-on-demand API server, which can't be had here. It speaks the
 * app's own protocol (POST with the form fields data, sign, time, key, os and an Authorization
 * header; JSON replies as the app's Gson classes read them), computes each reply from the data
 * file stubs/apiserver/api-data.json and runs in-process on loopback. configure() writes the
 * settings that point the app at it.
 */
package apiserver;

import android.content.Context;
import android.util.Base64;

import app.image.AesUtils;
import app.image.AppPrefs;
import app.image.CipherUtils;
import app.image.CryptoUtils;
import app.image.ToastUtils;

import com.cyrano.tvlauncher.utils.Constant;
import com.cyrano.tvlauncher.utils.Md5Encoder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {
    private static final int PAGE_SIZE = 20;
    private final JsonObject data;
    private HttpServer server;
    private String baseUrl;

    public ApiServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The data file beside this source, from the project's root. */
    public ApiServer() throws IOException {
        this(new File("stubs/apiserver/api-data.json"));
    }

    /** Starts on a free loopback port and gives the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Writes the app's settings (initData) that point it at this server. */
    public void configure(Context context) {
        save(context, Constant.s, baseUrl);
        save(context, "BASE_HOST", data.get("host").getAsString());
        save(context, "Authorization", data.get("authorization").getAsString());
        JsonObject keys = data.getAsJsonObject("motion_keys");
        save(context, Constant.kd, keys.get("cd").getAsString());
        save(context, Constant.tb, keys.get("tb").getAsString());
        save(context, Constant.um, keys.get("um").getAsString());
        save(context, Constant.im, keys.get("im").getAsString());
        save(context, Constant.yk, keys.get("yk").getAsString());
        AppPrefs.saveInt(context, Constant.ue, keys.get("scheme").getAsInt());
    }

    private static void save(Context context, String name, String value) {
        AppPrefs.saveString(context, name, CryptoUtils.encrypt(value, Constant.d));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/poster/")) {
                reply(ex, 200, "image/png", poster(path.substring("/poster/".length())));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                replyJson(ex, 405, status(405));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (!data.get("authorization").getAsString().equals(auth)) {
                replyJson(ex, 401, status(401));
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (path.equals("/api.php") && "motion".equals(query.get("act"))) {
                replyJson(ex, 200, motion(form));
                return;
            }
            String prefix = "/api.php/" + data.get("host").getAsString() + "/";
            if (!path.startsWith(prefix) || !validForm(form)) {
                replyJson(ex, 403, status(403));
                return;
            }
            String route = path.substring(prefix.length());
            if (route.equals("vod/") && query.containsKey("ids")) {
                JsonObject title = findTitle(query.get("ids"));
                replyJson(ex, title == null ? 404 : 200, title == null ? status(404) : detail(title));
            } else if (route.equals("vod/") && "list".equals(query.get("ac"))) {
                replyJson(ex, 200, list(query));
            } else if (route.equals("top")) {
                replyJson(ex, 200, top());
            } else if (route.equals("tvstation")) {
                JsonObject out = status(200);
                JsonArray stations = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("stations")) {
                    JsonObject station = e.getAsJsonObject().deepCopy();
                    station.addProperty("channelpic", baseUrl + station.get("channelpic").getAsString());
                    stations.add(station);
                }
                out.add("data", stations);
                replyJson(ex, 200, out);
            } else {
                replyJson(ex, 404, status(404));
            }
        } catch (Exception e) {
            replyJson(ex, 500, status(500));
        }
    }

    /** The sign is the app key's signature and key is the time encrypted with itself. */
    private static boolean validForm(Map<String, String> form) {
        String sign = form.get("sign");
        String time = form.get("time");
        if (sign == null || time == null || form.get("key") == null) {
            return false;
        }
        String signed = new String(Base64.decode(sign, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
        return signed.equals(ToastUtils.buildSign(Constant.c))
                && time.equals(CryptoUtils.decrypt(form.get("key"), time))
                && Md5Encoder.encode(Constant.d).equals(decryptData(form.get("data")));
    }

    private static String decryptData(String value) {
        try {
            return AesUtils.decrypt(Md5Encoder.encode(Constant.c), value, Constant.c);
        } catch (Exception e) {
            return null;
        }
    }

    /** Titles of a class (class=), or whose title holds a word (zm=), a page (page=) at a time. */
    private JsonObject list(Map<String, String> query) {
        String cls = query.get("class");
        String word = query.get("zm");
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("titles")) {
            JsonObject t = e.getAsJsonObject();
            boolean match = true;
            if (cls != null) {
                match = false;
                for (JsonElement c : t.getAsJsonArray("classes")) {
                    match |= c.getAsString().equalsIgnoreCase(cls);
                }
            }
            if (word != null && !t.get("title").getAsString().contains(word)) {
                match = false;
            }
            if (match) {
                found.add(t);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            pageItems.add(summary(found.get(i).getAsJsonObject()));
        }
        JsonObject out = status(200);
        out.addProperty("page", page);
        out.addProperty("total", found.size());
        out.add("data", pageItems);
        return out;
    }

    private JsonObject summary(JsonObject t) {
        JsonObject s = new JsonObject();
        String id = t.get("id").getAsString();
        s.addProperty("id", id);
        s.addProperty("title", t.get("title").getAsString());
        s.addProperty("pic", baseUrl + "/poster/" + id + ".png");
        s.addProperty("nextlink", "?ids=" + id);
        s.addProperty("type", t.get("type").getAsString());
        s.addProperty("state", t.get("state").getAsString());
        s.addProperty("score", t.get("score").getAsString());
        s.addProperty("is_finish", t.get("is_finish").getAsString());
        s.addProperty("blurb", t.get("blurb").getAsString());
        return s;
    }

    private JsonObject detail(JsonObject t) {
        JsonObject d = summary(t);
        d.remove("blurb");
        for (String field : new String[] {"intro", "pubtime", "top_type"}) {
            d.add(field, t.get(field));
        }
        JsonArray area = new JsonArray();
        area.add(t.get("area"));
        d.add("area", area);
        d.add("type", t.get("genres"));
        d.addProperty("raing", t.get("score").getAsString());
        int episodes = t.get("episodes").getAsInt();
        d.addProperty("max_episode", String.valueOf(episodes));
        d.addProperty("cur_episode", String.valueOf(episodes));
        JsonArray urls = new JsonArray();
        for (int i = 1; i <= episodes; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("title", "第" + i + "集");
            u.addProperty("url", baseUrl + "/play/" + t.get("id").getAsString() + "/" + i);
            urls.add(u);
        }
        JsonObject source = new JsonObject();
        source.add("list", urls);
        JsonArray sources = new JsonArray();
        sources.add(source);
        d.add("video_list", sources);
        return d;
    }

    /** The home screen's recommendations: the titles the data file lists under "top". */
    private JsonObject top() {
        JsonArray items = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("top")) {
            JsonObject t = findTitle(id.getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("id", t.get("id").getAsInt());
            r.addProperty("tjinfo", t.get("title").getAsString());
            r.addProperty("tjpicur", baseUrl + "/poster/top-" + id.getAsString() + ".png");
            r.addProperty("tjurl", "?ids=" + id.getAsString());
            r.addProperty("tjtype", t.getAsJsonArray("classes").get(0).getAsString());
            r.addProperty("state", t.get("state").getAsString());
            items.add(r);
        }
        JsonObject out = status(200);
        out.add("data", items);
        return out;
    }

    /**
     * The account check before playing. The query (token, markcode, t) comes encrypted with the
     * scheme of the settings and signed with the sign key; an unknown token gives 127. A known
     * user gets 200 and its account state, encrypted the same way. No account here is a paid VIP:
     * vip is the time its trial ended.
     */
    private JsonObject motion(Map<String, String> form) throws Exception {
        JsonObject keys = data.getAsJsonObject("motion_keys");
        String query = motionCipher(keys, form.get("data"), false);
        String sign = form.get("sign");
        if (query == null || sign == null || !sign.equals(Md5Encoder.encode(query + "&" + keys.get("yk").getAsString()))) {
            return status(106);
        }
        String token = parseForm(query).get("token");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("token").getAsString().equals(token)) {
                JsonObject state = new JsonObject();
                state.addProperty("vip", user.get("trial_end").getAsString());
                state.addProperty("Try", 0);
                state.addProperty("Clientmode", user.get("client_mode").getAsInt());
                JsonObject out = status(200);
                out.addProperty("msg", motionCipher(keys, state.toString(), true));
                return out;
            }
        }
        return status(127);
    }

    private static String motionCipher(JsonObject keys, String text, boolean encrypt) throws Exception {
        if (text == null) {
            return null;
        }
        switch (keys.get("scheme").getAsInt()) {
            case 1:
                String cd = keys.get("cd").getAsString();
                return encrypt ? CryptoUtils.encrypt(text, cd) : CryptoUtils.decrypt(text, cd);
            case 2:
                String tb = keys.get("tb").getAsString();
                return encrypt ? CipherUtils.encrypt(text, tb) : CipherUtils.decrypt(text, tb);
            default:
                String um = keys.get("um").getAsString();
                String im = keys.get("im").getAsString();
                return encrypt ? AesUtils.encrypt(um, text, im) : AesUtils.decrypt(um, text, im);
        }
    }

    /** A reply of its status code alone; a success reply adds its data. */
    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private JsonObject findTitle(String id) {
        for (JsonElement e : data.getAsJsonArray("titles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }


    /** A 24 x 32 poster of one colour taken from the name. */
    private static byte[] poster(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int w = 24, h = 32;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * (1 + w * 3) + 1 + x * 3;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.US),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void replyJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
