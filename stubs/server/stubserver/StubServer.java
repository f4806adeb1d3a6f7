// Stub server: stands in for the app's REST back end (IBaniaApi at http://service.example/api,
// IBaniaService at http://api.example/api) and for its image hosts (any /assets/... path).
// It is reached as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): requests come
// with absolute targets and are answered by path, whatever the host. The initial state is read at
// start from stubs/server/data.json (relative to the working directory) or from the file named by
// -Dstub.data=FILE; users, ski records and used vouchers then change in memory only.
// Errors are HTTP 200 with "status":400 and a message in the body, because CRest throws on an
// HTTP status of 400 or more without reading the body.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";

    // Month names in the form the app's event list splits ("05/mar/2014 |18:00").
    private static final String[] MONTHS = {"sty", "lut", "mar", "kwi", "maj", "cze", "lip", "sie", "wrz", "paź", "lis", "gru"};

    private static final byte[] PNG = png(64, 48, 0x2E8B9A);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final JsonObject db;
    private final int pageSize;
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private final List<Long> eventTimes = new ArrayList<Long>();
    private int nextUserId = 1;

    private StubServer(int port, String dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        pageSize = db.has("pageSize") ? db.get("pageSize").getAsInt() : 3;
        for (String list : new String[]{"info", "family", "chases"}) {
            for (JsonElement e : db.getAsJsonArray(list)) {
                withGallery(e.getAsJsonObject());
            }
        }
        if (db.has("hello")) {
            withGallery(db.getAsJsonObject("hello"));
        }
        loadEvents();
        for (JsonElement u : db.getAsJsonArray("users")) {
            nextUserId = Math.max(nextUserId, u.getAsJsonObject().get("id").getAsInt() + 1);
        }
        for (JsonElement r : db.getAsJsonArray("records")) {
            JsonObject rec = r.getAsJsonObject();
            JsonObject road = road(rec.get("beacon_start").getAsInt(), rec.get("beacon_end").getAsInt());
            rec.addProperty("distance", road == null ? 0 : road.get("distance").getAsInt());
        }
        for (JsonElement b : db.getAsJsonArray("beacons")) {
            JsonObject beacon = b.getAsJsonObject();
            if (!beacon.has("notifications")) {
                beacon.add("notifications", new JsonObject());
            }
            JsonObject days = beacon.getAsJsonObject("notifications");
            for (int d = 1; d <= 7; d++) {
                if (!days.has("day" + d)) {
                    JsonObject day = new JsonObject();
                    day.add("data", new JsonArray());
                    days.add("day" + d, day);
                }
                for (JsonElement item : days.getAsJsonObject("day" + d).getAsJsonArray("data")) {
                    item.getAsJsonObject().add("beacon_id", beacon.get("id"));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on the given port (0 = any free port) with the data file of -Dstub.data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, System.getProperty("stub.data", DEFAULT_DATA));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/assets/")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(body));
            JsonObject out;
            synchronized (this) {
                out = route(ex.getRequestMethod(), path, params);
            }
            int code = 200;
            if (out == null) {
                code = 404;
                out = new JsonObject();
                out.addProperty("status", 404);
                out.addProperty("message", "Nie znaleziono: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            }
            send(ex, code, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ------------------------------------------------------------------ routes

    private Matcher m;

    private boolean is(String path, String regex) {
        m = Pattern.compile(regex).matcher(path);
        return m.matches();
    }

    private JsonObject route(String method, String path, Map<String, String> p) {
        path = path.replaceAll("/+$", "");
        if (method.equals("GET")) {
            if (is(path, "/api/v2/hello")) return db.has("hello") ? ok(db.get("hello")) : error("Brak informacji");
            if (is(path, "/api/v2/info")) return page(db.getAsJsonArray("info"), p);
            if (is(path, "/api/v2/family/android")) return page(db.getAsJsonArray("family"), p);
            if (is(path, "/api/v2/profits")) return page(db.getAsJsonArray("profits"), p);
            if (is(path, "/api/v2/calendar/(news|past)")) return page(calendar(m.group(1).equals("news")), p);
            if (is(path, "/api/v2/weather")) return weather();
            if (is(path, "/api/v2/weather/runs/(-?\\d+)")) return runs(m.group(1));
            if (is(path, "/api/v2/notifications")) return ok(db.get("notifications"));
            if (is(path, "/api/v2/notifications/beacons")) return beaconNotifications(null);
            if (is(path, "/api/v2/beacons/all")) return ok(db.get("beacons"));
            if (is(path, "/api/v2/beacon/(-?\\d+)/(-?\\d+)")) return beaconWeekly(m.group(1), m.group(2));
            if (is(path, "/api/v2/beaconsroad/(-?\\d+)/(-?\\d+)")) return beaconRoad(m.group(1), m.group(2));
            if (is(path, "/api/v2/ski/records")) return ok(ranking());
            if (is(path, "/api/v2/user/record/(-?\\d+)")) return userRecord(Integer.parseInt(m.group(1)));
            if (is(path, "/api/chases")) return ok(db.get("chases"));
            if (is(path, "/api/chases/calendar")) return ok(db.get("chasesCalendar"));
            if (is(path, "/api/chases/terms")) return ok(db.get("chasesTerms"));
            if (is(path, "/api/places")) return ok(db.get("places"));
            if (is(path, "/api/places/categories")) return ok(db.get("categories"));
            if (is(path, "/api/vouchers/terms")) return ok(db.get("vouchersTerms"));
            if (is(path, "/api/vouchers/([^/]+)")) return vouchers(URLDecoder.decode(m.group(1).replace("+", "%2B"), StandardCharsets.UTF_8));
        } else if (method.equals("POST")) {
            if (is(path, "/api/places")) return places(p.get("categories"));
            if (is(path, "/api/voucher/use")) return useVoucher(p.get("voucherId"));
            if (is(path, "/api/v2/user/new")) return newUser(p.get("nickname"));
            if (is(path, "/api/v2/user/update")) return updateUser(p.get("user_id"), p.get("type"));
            if (is(path, "/api/v2/user/delete/(-?\\d+)")) return deleteUser(Integer.parseInt(m.group(1)));
            if (is(path, "/api/v2/ski/records/new")) return newRecord(p);
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("data", data);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 400);
        o.addProperty("message", message);
        o.addProperty("error", message);
        JsonArray errors = new JsonArray();
        errors.add(message);
        o.add("errors", errors);
        return o;
    }

    private static int toInt(String s, int def) {
        return (int) toLong(s, def);
    }

    private static long toLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** One page of a list: a page below 1 is page 1; a page past the end has no items. */
    private JsonObject page(JsonArray items, Map<String, String> p) {
        int page = Math.max(1, toInt(p.get("page"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(items.size(), page * pageSize); i++) {
            data.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (items.size() + pageSize - 1) / pageSize));
        o.addProperty("per_page", pageSize);
        o.addProperty("total", items.size());
        o.add("data", data);
        return ok(o);
    }

    private static void withGallery(JsonObject o) {
        if (!o.has("gallery")) {
            o.add("gallery", new JsonArray());
        }
    }

    // ------------------------------------------------------------------ calendar

    /** Event dates are given in the data file as days from the server's start and a time. */
    private void loadEvents() {
        for (JsonElement e : db.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            String[] hm = ev.remove("time").getAsString().split(":");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, ev.remove("days").getAsInt());
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            ev.addProperty("date", String.format("%02d/%s/%d |%02d:%02d", c.get(Calendar.DAY_OF_MONTH),
                    MONTHS[c.get(Calendar.MONTH)], c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            int i = 0;
            while (i < events.size() && eventTimes.get(i) <= c.getTimeInMillis()) {
                i++;
            }
            events.add(i, ev);
            eventTimes.add(i, c.getTimeInMillis());
        }
    }

    /** Coming events soonest first, or past events latest first, against the server's clock. */
    private JsonArray calendar(boolean coming) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (int i = 0; i < events.size(); i++) {
            int k = coming ? i : events.size() - 1 - i;
            if ((eventTimes.get(k) >= now) == coming) {
                out.add(events.get(k));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ weather, places, vouchers

    private JsonObject weather() {
        JsonObject o = db.getAsJsonObject("weather").deepCopy();
        o.addProperty("status", 200);
        return o;
    }

    private JsonObject runs(String id) {
        JsonElement r = db.getAsJsonObject("runs").get(id);
        return r == null ? error("Brak danych o trasach dla ośrodka " + id) : ok(r);
    }

    /** Places in any of the given categories ("3,7,"); no category at all means every place. */
    private JsonObject places(String categories) {
        Set<Integer> wanted = new HashSet<Integer>();
        for (String c : (categories == null ? "" : categories).split(",")) {
            int id = toInt(c, -1);
            if (id >= 0) {
                wanted.add(id);
            }
        }
        if (wanted.isEmpty()) {
            return ok(db.get("places"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("places")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("categories")) {
                if (wanted.contains(c.getAsInt())) {
                    out.add(e);
                    break;
                }
            }
        }
        return ok(out);
    }

    /** The guest's vouchers not used yet; an unknown guest number is an error with no vouchers. */
    private JsonObject vouchers(String guest) {
        JsonArray all = db.getAsJsonObject("vouchers").getAsJsonArray(guest.trim());
        JsonArray out = new JsonArray();
        for (JsonElement v : all == null ? new JsonArray() : all) {
            if (!v.getAsJsonObject().has("used")) {
                out.add(v);
            }
        }
        JsonObject o = all == null ? error("Nie znaleziono gościa o numerze " + guest) : ok(null);
        o.add("data", out);
        return o;
    }

    private JsonObject useVoucher(String voucherId) {
        int id = toInt(voucherId, -1);
        for (Map.Entry<String, JsonElement> guest : db.getAsJsonObject("vouchers").entrySet()) {
            for (JsonElement v : guest.getValue().getAsJsonArray()) {
                JsonObject voucher = v.getAsJsonObject();
                if (voucher.get("id").getAsInt() == id) {
                    if (voucher.has("used")) {
                        return error("Ten voucher został już wykorzystany");
                    }
                    voucher.addProperty("used", true);
                    JsonObject o = ok(voucher);
                    o.add("errors", new JsonArray());
                    return o;
                }
            }
        }
        return error("Nie znaleziono vouchera " + voucherId);
    }

    // ------------------------------------------------------------------ beacons

    private JsonObject beacon(int minor, int major) {
        for (JsonElement b : db.getAsJsonArray("beacons")) {
            JsonObject o = b.getAsJsonObject();
            if (o.get("minor").getAsInt() == minor && o.get("major").getAsInt() == major) {
                return o;
            }
        }
        return null;
    }

    /** Today's weekly notifications (day1 = Monday) of one beacon, or of every beacon for null. */
    private JsonObject beaconNotifications(JsonObject only) {
        Calendar c = Calendar.getInstance();
        String day = "day" + ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        JsonArray out = new JsonArray();
        for (JsonElement b : db.getAsJsonArray("beacons")) {
            if (only == null || only == b) {
                out.addAll(b.getAsJsonObject().getAsJsonObject("notifications").getAsJsonObject(day).getAsJsonArray("data"));
            }
        }
        return ok(out);
    }

    private JsonObject beaconWeekly(String minor, String major) {
        JsonObject b = beacon(Integer.parseInt(minor), Integer.parseInt(major));
        return b == null ? error("Nieznany beacon " + minor + "/" + major) : beaconNotifications(b);
    }

    /** The run between a start beacon and a stop beacon, by their minor numbers. */
    private JsonObject road(int start, int end) {
        for (JsonElement r : db.getAsJsonArray("roads")) {
            JsonObject o = r.getAsJsonObject();
            if (o.get("beacon_start").getAsInt() == start && o.get("beacon_end").getAsInt() == end) {
                return o;
            }
        }
        return null;
    }

    private JsonObject beaconRoad(String start, String end) {
        JsonObject r = road(Integer.parseInt(start), Integer.parseInt(end));
        return r == null ? error("Brak trasy między beaconami " + start + " i " + end) : ok(r);
    }

    // ------------------------------------------------------------------ users and records

    private JsonObject user(int id) {
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject newUser(String nickname) {
        String nick = nickname == null ? "" : nickname.trim();
        if (nick.isEmpty()) {
            return error("Podaj nick");
        }
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("nickname").getAsString().equalsIgnoreCase(nick)) {
                return error("Nick " + nick + " jest już zajęty");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        user.addProperty("nickname", nick);
        user.addProperty("type", 0);
        db.getAsJsonArray("users").add(user);
        JsonObject o = user.deepCopy();
        o.addProperty("status", 200);
        o.addProperty("message", "Zarejestrowano");
        return o;
    }

    private JsonObject updateUser(String userId, String type) {
        JsonObject user = user(toInt(userId, -1));
        if (user == null) {
            return error("Nie znaleziono użytkownika " + userId);
        }
        user.addProperty("type", toInt(type, 0));
        JsonObject o = ok(user);
        o.addProperty("message", "Zapisano");
        return o;
    }

    private JsonObject deleteUser(int id) {
        JsonObject user = user(id);
        if (user == null) {
            return error("Nie znaleziono użytkownika " + id);
        }
        db.getAsJsonArray("users").remove(user);
        JsonArray records = db.getAsJsonArray("records");
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getAsJsonObject().get("user_id").getAsInt() == id) {
                records.remove(i);
            }
        }
        JsonObject o = ok(JsonNull.INSTANCE);
        o.addProperty("message", "Usunięto");
        return o;
    }

    private JsonObject newRecord(Map<String, String> p) {
        int userId = toInt(p.get("user_id"), -1);
        if (user(userId) == null) {
            return error("Nie znaleziono użytkownika " + p.get("user_id"));
        }
        JsonObject road = road(toInt(p.get("beacon_start"), -1), toInt(p.get("beacon_end"), -1));
        if (road == null) {
            return error("Brak trasy między beaconami " + p.get("beacon_start") + " i " + p.get("beacon_end"));
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("user_id", userId);
        rec.add("beacon_start", road.get("beacon_start"));
        rec.add("beacon_end", road.get("beacon_end"));
        rec.addProperty("time", toLong(p.get("time"), 0));
        rec.add("distance", road.get("distance"));
        db.getAsJsonArray("records").add(rec);
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("record", rec);
        return o;
    }

    /** Users with rides, by total distance (then shorter total time), each with the totals. */
    private JsonArray ranking() {
        Map<Integer, JsonObject> totals = new HashMap<Integer, JsonObject>();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement r : db.getAsJsonArray("records")) {
            JsonObject rec = r.getAsJsonObject();
            int id = rec.get("user_id").getAsInt();
            JsonObject user = user(id);
            if (user == null) {
                continue;
            }
            JsonObject t = totals.get(id);
            if (t == null) {
                t = new JsonObject();
                t.addProperty("user_id", id);
                t.add("nickname", user.get("nickname"));
                t.add("type", user.get("type"));
                t.addProperty("distance", 0);
                t.addProperty("time", 0L);
                totals.put(id, t);
                list.add(t);
            }
            t.addProperty("distance", t.get("distance").getAsInt() + rec.get("distance").getAsInt());
            t.addProperty("time", t.get("time").getAsLong() + rec.get("time").getAsLong());
        }
        list.sort((a, b) -> a.get("distance").getAsInt() != b.get("distance").getAsInt()
                ? b.get("distance").getAsInt() - a.get("distance").getAsInt()
                : Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** A user's totals and place; a user without rides gets status 404 (the app's empty view). */
    private JsonObject userRecord(int id) {
        if (user(id) == null) {
            return error("Nie znaleziono użytkownika " + id);
        }
        JsonArray ranking = ranking();
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).getAsJsonObject().get("user_id").getAsInt() == id) {
                JsonObject o = ok(ranking.get(i));
                o.addProperty("place", i + 1);
                return o;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("distance", 0);
        none.addProperty("time", 0);
        none.add("type", user(id).get("type"));
        JsonObject o = ok(none);
        o.addProperty("status", 404);
        o.addProperty("place", 0);
        o.addProperty("error", "Brak przejazdów");
        return o;
    }

    // ------------------------------------------------------------------ placeholder image

    /** A solid-colour RGB PNG of the given size. */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
