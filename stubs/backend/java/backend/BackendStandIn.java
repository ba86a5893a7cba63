/*
 * Stand-in for the app's backend, which can't be had: the new REST API under Utility.BaseURL
 * (path /api/...), the older /MasjidService/... API of the fixed hosts, and Google Places' nearby
 * search (/maps/api/place/nearbysearch/json), all answered on both ports whatever the Host header.
 * State lives in memory; mails are appended to an outbox file instead of being sent. Coordinates and
 * time zones come from the city names in tzdata's zone1970.tab; the places for the nearby search
 * from stubs/backend/places.json (system property backend.places overrides that path).
 *
 * Started by the tests with BackendStandIn.start(httpPort, httpsPort, keystore, outbox), or alone:
 *   java -cp <classes>:gson-2.10.1.jar backend.BackendStandIn 80 443 standin.p12 target/outbox.txt
 * The keystore is PKCS12 with password "changeit".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's REST API, the older MasjidService API and a Places nearby search from one
 * handler that holds the class lock while it answers each request, so all the in-memory maps are
 * read and changed one request at a time.
 */
public final class BackendStandIn {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SENT = "Email is sent successfully.";
    /** Entry kinds of the new API and their text fields; the first one is required. */
    private static final Map<String, String[]> KINDS = Map.of(
            "announcements", new String[]{"announcementText"},
            "schedules", new String[]{"eventName", "startTime", "endTime"},
            "qand-as", new String[]{"qandatext", "requesterEmail"},
            "help-requests", new String[]{"helpRequestText", "requesterEmail"},
            "prayer-requests", new String[]{"prayerRequestText", "requesterEmail"});
    /** Per ACM_Activity's order: Fajr angle, Isha angle (negative: minutes after Maghrib), Maghrib angle (0: sunset). */
    private static final double[][] METHODS = {
            {16, 14, 4}, {18, 18, 0}, {15, 15, 0}, {18, 17, 0}, {18.5, -90, 0}, {19.5, 17.5, 0}, {17.7, 14, 4.5}};
    private static final String[] METHOD_NAMES = {"Jafari", "Karachi", "ISNA", "MWL", "Makkah", "Egypt", "Tehran"};

    private static boolean started;
    private static Path outbox;
    private static long nextId = 1;
    private static final Map<Long, User> users = new LinkedHashMap<>();
    private static final Map<String, Long> tokens = new HashMap<>();
    private static final Map<String, List<JsonObject>> entries = new HashMap<>();
    private static final Map<Long, JsonObject> prayerTimes = new HashMap<>();
    private static final List<JsonObject> subscriptions = new ArrayList<>();
    private static Map<String, Object[]> cities; // lower-case city -> {lat, lng, ZoneId}
    private static JsonArray places;

    private BackendStandIn() {
    }

    static final class User {
        long id;
        String username, email, login, password, type, name, houseNumber, street, number, postcode, city, country;
        Double latitude, longitude;
        ZoneId zone;

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            for (String[] f : new String[][]{{"username", username}, {"email", email}, {"login", login}, {"type", type},
                    {"name", name}, {"houseNumber", houseNumber}, {"street", street}, {"number", number},
                    {"postcode", postcode}, {"city", city}, {"country", country}}) {
                o.addProperty(f[0], f[1]);
            }
            o.addProperty("latitude", latitude);
            o.addProperty("longitude", longitude);
            return o;
        }
    }

    /** A 4xx answer {"detail": ...}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    /** An answer: status and JSON body (null for an empty body). */
    record Res(int status, JsonElement body) {
    }

    record Req(String method, String[] parts, Map<String, String> query, JsonObject body, String bearer) {
        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
        Thread.currentThread().join();
    }

    /** Starts the HTTP and HTTPS servers on daemon threads; a second call (from any class loader) does nothing. */
    public static synchronized void start(int httpPort, int httpsPort, String keystorePath, String outboxPath) {
        if (started || System.getProperty("backend.standin.started") != null) {
            return;
        }
        outbox = Paths.get(outboxPath).toAbsolutePath();
        Exception[] error = new Exception[1];
        // Servers made on a daemon thread get daemon dispatcher threads.
        Thread t = new Thread(() -> {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 50);
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystorePath)) {
                    ks.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext("/", BackendStandIn::handle);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread w = new Thread(r, "backend-standin");
                        w.setDaemon(true);
                        return w;
                    }));
                    s.start();
                }
            } catch (Exception e) {
                error[0] = e;
            }
        }, "backend-standin-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null) {
            throw new IllegalStateException("backend stand-in could not start", error[0]);
        }
        started = true;
        System.setProperty("backend.standin.started", "true");
        System.out.println("backend stand-in: http " + httpPort + ", https " + httpsPort + ", outbox " + outbox);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = new JsonObject();
            if (!text.isEmpty()) {
                try {
                    body = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(400, "The request body is not a JSON object");
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            int old = path.lastIndexOf("/MasjidService/");
            int api = path.indexOf("/api/");
            String rest = old >= 0 ? path.substring(old + 15) : api >= 0 ? path.substring(api + 5) : path;
            Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT),
                    Arrays.stream(rest.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new), query, body, bearer);
            synchronized (BackendStandIn.class) {
                if (path.endsWith("/maps/api/place/nearbysearch/json")) {
                    res = new Res(200, nearbySearch(req));
                } else if (old >= 0) {
                    res = new Res(200, oldApi(req));
                } else if (api >= 0) {
                    res = newApi(req);
                } else {
                    throw new Fail(404, "No such resource: " + path);
                }
            }
        } catch (Fail f) {
            JsonObject d = new JsonObject();
            d.addProperty("detail", f.getMessage());
            res = new Res(f.status, d);
        } catch (RuntimeException e) {
            JsonObject d = new JsonObject();
            d.addProperty("detail", "Internal error: " + e);
            res = new Res(500, d);
        }
        System.out.println("backend stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status());
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (res.body() == null) {
            ex.sendResponseHeaders(res.status(), -1);
        } else {
            byte[] out = GSON.toJson(res.body()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(res.status(), out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- new API (/api/...)

    private static Res newApi(Req r) {
        String[] p = r.parts();
        String key = r.method() + " " + String.join("/", p);
        if (key.equals("POST register")) {
            return new Res(201, register(r.body()).json());
        }
        if (key.equals("POST authenticate")) {
            User u = findByLogin(str(r.body(), "username"));
            if (u == null || !u.password.equals(str(r.body(), "password"))) {
                throw new Fail(401, "Bad credentials");
            }
            byte[] b = new byte[32];
            RANDOM.nextBytes(b);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
            tokens.put(token, u.id);
            JsonObject o = new JsonObject();
            o.addProperty("id_token", token);
            return new Res(200, o);
        }
        if (key.equals("GET account")) {
            return new Res(200, owner(r).json());
        }
        if (key.equals("POST account")) {
            return new Res(200, updateAccount(owner(r), r.body()).json());
        }
        if (key.equals("POST account/change-password")) {
            User u = owner(r);
            if (!u.password.equals(str(r.body(), "currentPassword"))) {
                throw new Fail(400, "Incorrect password");
            }
            if (blank(str(r.body(), "newPassword"))) {
                throw new Fail(400, "The new password is empty");
            }
            u.password = str(r.body(), "newPassword");
            return new Res(200, null);
        }
        if (key.matches("GET app-users/email/.+")) {
            owner(r);
            User u = findByLogin(p[2]);
            if (u == null) {
                throw new Fail(404, "No user with the e-mail " + p[2]);
            }
            return new Res(200, u.json());
        }
        if (key.equals("GET _search/app-users")) {
            String q = r.q("query").trim().toLowerCase(Locale.ROOT);
            JsonArray a = new JsonArray();
            for (User u : users.values()) {
                if (Arrays.asList(u.name, u.street, u.city, u.country).stream()
                        .anyMatch(f -> f != null && f.toLowerCase(Locale.ROOT).contains(q))) {
                    a.add(u.json());
                }
            }
            return new Res(200, a);
        }
        if (key.equals("GET app-users/near")) {
            double lat = num(r.q("latitude"), "latitude"), lng = num(r.q("longitude"), "longitude");
            double range = num(r.q("range"), "range");
            JsonArray a = new JsonArray();
            for (User u : users.values()) {
                if (u.latitude != null && distance(lat, lng, u.latitude, u.longitude) <= range) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", u.id);
                    o.addProperty("name", u.name);
                    o.addProperty("label", u.street + ", " + u.city);
                    o.addProperty("latitude", u.latitude);
                    o.addProperty("longitude", u.longitude);
                    a.add(o);
                }
            }
            return new Res(200, a);
        }
        if (key.matches("GET prayer-times/user/[^/]+")) {
            JsonObject t = prayerTimes.get(id(p[2]));
            return new Res(200, t == null ? new JsonObject() : t);
        }
        if (key.equals("POST prayer-times")) {
            long uid = userOf(r.body(), owner(r).id);
            JsonObject old = prayerTimes.get(uid);
            JsonObject t = new JsonObject();
            t.addProperty("id", old != null ? old.get("id").getAsLong() : nextId++);
            for (String f : new String[]{"fajr", "zohar", "asr", "maghrib", "isha", "juma"}) {
                t.addProperty(f, str(r.body(), f));
            }
            t.addProperty("userId", uid);
            prayerTimes.put(uid, t);
            return new Res(old == null ? 201 : 200, t);
        }
        if (key.matches("GET azan-times/[^/]+/[^/]+/[^/]+")) {
            User u = users.get(id(p[1]));
            if (u == null || u.latitude == null) {
                throw new Fail(404, u == null ? "No such masjid" : "The masjid's city has no known coordinates");
            }
            int acm = (int) num(p[2], "acm"), ajm = (int) num(p[3], "ajm");
            if (acm < 0 || acm > 6 || ajm < 0 || ajm > 1) {
                throw new Fail(400, "acm must be 0-6 and ajm 0 or 1");
            }
            return new Res(200, azanTimes(u, acm, ajm));
        }
        if (p.length == 1 && KINDS.containsKey(p[0]) && r.method().equals("POST")) {
            // announcements and schedules are the admin's own: they need a token
            Long fallback = p[0].equals("announcements") || p[0].equals("schedules") ? (Long) owner(r).id : null;
            return new Res(201, addEntry(p[0], r.body(), fallback));
        }
        if (key.matches("GET [a-z-]+/user/[^/]+(/publish)?") && KINDS.containsKey(p[0])) {
            boolean adminList = p.length == 3 && !p[0].equals("announcements") && !p[0].equals("schedules");
            if (adminList) {
                owner(r);
            }
            return new Res(200, list(p[0], id(p[2])));
        }
        if (key.matches("GET subscriptions/token/.+")) {
            JsonArray a = new JsonArray();
            for (JsonObject s : subscriptions) {
                if (s.get("firebaseToken").getAsString().equals(p[2])) {
                    JsonObject o = s.deepCopy();
                    o.add("appUser", users.get(o.remove("userId").getAsLong()).json());
                    a.add(o);
                }
            }
            return new Res(200, a);
        }
        if (key.equals("POST subscriptions/subscribe") || key.equals("POST subscriptions/unsubscribe")) {
            User m = findByLogin(str(r.body(), "username"));
            String token = str(r.body(), "firebaseToken");
            if (m == null) {
                throw new Fail(404, "No masjid with the e-mail " + str(r.body(), "username"));
            }
            if (blank(token)) {
                throw new Fail(400, "firebaseToken is missing");
            }
            Predicate<JsonObject> same = s -> s.get("firebaseToken").getAsString().equals(token)
                    && s.get("userId").getAsLong() == m.id;
            if (p[1].equals("unsubscribe")) {
                subscriptions.removeIf(same);
            } else if (subscriptions.stream().noneMatch(same)) {
                JsonObject s = new JsonObject();
                s.addProperty("id", nextId++);
                s.addProperty("firebaseToken", token);
                s.addProperty("os", str(r.body(), "os"));
                s.addProperty("deviceType", r.body().has("deviceType") ? str(r.body(), "deviceType") : str(r.body(), "os"));
                s.addProperty("userId", m.id);
                subscriptions.add(s);
            }
            return new Res(200, null);
        }
        throw new Fail(404, "No such resource: " + r.method() + " /api/" + String.join("/", p));
    }

    private static User register(JsonObject b) {
        String username = str(b, "username"), email = blank(str(b, "email")) ? username : str(b, "email");
        for (String f : new String[]{"username", "password", "name"}) {
            if (blank(str(b, f))) {
                throw new Fail(400, f + " is required");
            }
        }
        if (findByLogin(username) != null || findByLogin(email) != null) {
            throw new Fail(400, "The e-mail is already in use");
        }
        User u = new User();
        u.id = nextId++;
        u.username = username;
        u.email = email;
        u.login = blank(str(b, "login")) ? username : str(b, "login");
        u.password = str(b, "password");
        u.type = blank(str(b, "type")) ? "MASJID" : str(b, "type");
        u.name = str(b, "name");
        setAddress(u, b);
        users.put(u.id, u);
        return u;
    }

    private static User updateAccount(User u, JsonObject b) {
        String email = str(b, "email");
        if (!blank(email) && !email.equalsIgnoreCase(u.email)) {
            if (findByLogin(email) != null) {
                throw new Fail(400, "The e-mail is already in use");
            }
            u.username = u.email = u.login = email;
        }
        if (!blank(str(b, "name"))) {
            u.name = str(b, "name");
        }
        if (!blank(str(b, "type"))) {
            u.type = str(b, "type");
        }
        JsonObject merged = u.json();
        for (String f : new String[]{"houseNumber", "street", "number", "postcode", "city", "country"}) {
            if (b.has(f)) {
                merged.add(f, b.get(f));
            }
        }
        setAddress(u, merged);
        return u;
    }

    /** Copies the address fields and geocodes the city. */
    private static void setAddress(User u, JsonObject b) {
        u.houseNumber = str(b, "houseNumber");
        u.street = str(b, "street");
        u.number = str(b, "number");
        u.postcode = str(b, "postcode");
        u.city = str(b, "city");
        u.country = str(b, "country");
        Object[] c = geocode(u.city);
        u.latitude = c == null ? null : (Double) c[0];
        u.longitude = c == null ? null : (Double) c[1];
        u.zone = c == null ? null : (ZoneId) c[2];
    }

    private static JsonObject addEntry(String kind, JsonObject b, Long fallbackUser) {
        long uid = userOf(b, fallbackUser);
        String[] fields = KINDS.get(kind);
        if (blank(str(b, fields[0]))) {
            throw new Fail(400, fields[0] + " is required");
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId++);
        for (String f : fields) {
            e.addProperty(f, str(b, f));
        }
        if (kind.equals("announcements")) {
            e.addProperty("createDate", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        }
        e.addProperty("userId", uid);
        entries.computeIfAbsent(kind, k -> new ArrayList<>()).add(e);
        return e;
    }

    private static JsonArray list(String kind, long userId) {
        JsonArray a = new JsonArray();
        for (JsonObject e : entries.getOrDefault(kind, List.of())) {
            if (e.get("userId").getAsLong() == userId) {
                a.add(e);
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- old API (/MasjidService/...)

    private static JsonElement oldApi(Req r) {
        String what = String.join("/", r.parts());
        if (what.equals("email/sendPasswordReset")) {
            User u = findByLogin(r.q("email"));
            if (u == null) {
                return codeMessage("0", "No account is registered with this e-mail.");
            }
            byte[] b = new byte[6];
            RANDOM.nextBytes(b);
            u.password = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
            mail(u.email, "noreply@masjid-backend.example", "Your new password",
                    "Assalamu alaikum " + u.name + ",\n\nyour password has been reset. Your new password is: "
                            + u.password + "\nPlease log in with it and change it in the app.");
            return codeMessage("1", SENT);
        }
        if (what.equals("email/contactUs") || what.equals("email/contactMasjid")) {
            if (blank(r.q("emailTo")) || blank(r.q("messageBody"))) {
                return codeMessage("0", "The recipient or the message is missing.");
            }
            mail(r.q("emailTo"), r.q("emailFrom"),
                    what.endsWith("contactUs") ? "Message from the app" : "Message to the masjid", r.q("messageBody"));
            return codeMessage("1", SENT);
        }
        if (what.equals("qanda/createQandA") || what.equals("help/createRequest")) {
            JsonObject b = r.body().deepCopy();
            JsonObject user = new JsonObject();
            user.add("id", b.get("userId"));
            b.add("user", user);
            try {
                addEntry(what.startsWith("qanda") ? "qand-as" : "help-requests", b, null);
                return codeMessage("1", what.startsWith("qanda") ? "Your question is sent." : "Your request is sent.");
            } catch (Fail f) {
                return codeMessage("0", f.getMessage());
            }
        }
        if (what.equals("user/searchWithType")) {
            String type = str(r.body(), "type");
            String wanted = type.equalsIgnoreCase("Private Prayer Place") ? "PRAYER_PLACE"
                    : type.equalsIgnoreCase("Masjid") ? "MASJID" : type;
            JsonArray a = new JsonArray();
            for (User u : users.values()) {
                if (u.latitude != null && (blank(wanted) || wanted.equalsIgnoreCase(u.type))
                        && contains(u.name, str(r.body(), "name")) && contains(u.street, str(r.body(), "street"))
                        && contains(u.city, str(r.body(), "city")) && contains(u.country, str(r.body(), "country"))) {
                    a.add(u.json());
                }
            }
            return a;
        }
        if (what.matches("announcement/[^/]+")) {
            return list("announcements", id(r.parts()[1]));
        }
        throw new Fail(404, "No such resource: /MasjidService/" + what);
    }

    private static JsonObject codeMessage(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static void mail(String to, String from, String subject, String body) {
        String text = "To: " + to + "\nFrom: " + from + "\nSubject: " + subject + "\nDate: "
                + Instant.now().truncatedTo(ChronoUnit.SECONDS) + "\n\n" + body + "\n-----\n";
        try {
            if (outbox.getParent() != null) {
                Files.createDirectories(outbox.getParent());
            }
            Files.writeString(outbox, text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException("outbox not writable: " + outbox, e);
        }
    }

    // ---------------------------------------------------------------- Google Places nearby search

    private static JsonObject nearbySearch(Req r) {
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        o.addProperty("status", "OK");
        o.add("results", results);
        // Any non-blank key is accepted here, whereas Google's Places service checks the key
        // itself and answers REQUEST_DENIED for one that is invalid or not enabled for the API.
        if (blank(r.q("key"))) {
            o.addProperty("status", "REQUEST_DENIED");
            o.addProperty("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
            return o;
        }
        // A request without radius gives INVALID_REQUEST in this stub even when rankby=distance is
        // sent, which Google accepts without a radius (and there forbids one). Any radius is used
        // as given, although Google caps it at 50,000 metres, and rankby is ignored.
        String[] loc = r.q("location").split(",");
        double lat, lng, radius;
        try {
            lat = Double.parseDouble(loc[0].trim());
            lng = Double.parseDouble(loc[1].trim());
            radius = Double.parseDouble(r.q("radius"));
        } catch (RuntimeException e) {
            o.addProperty("status", "INVALID_REQUEST");
            o.addProperty("error_message", "location (lat,lng) and radius are required");
            return o;
        }
        List<JsonObject> found = new ArrayList<>();
        // Only the entries of the local places file can be found, and any type other than mosque
        // returns no results, unlike Google, which searches its own place data for every supported
        // type. Parameters such as keyword, name and pagetoken are ignored.
        if (blank(r.q("type")) || r.q("type").equals("mosque")) {
            for (JsonElement e : places()) {
                JsonObject p = e.getAsJsonObject();
                double d = distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                if (d <= radius) {
                    // Each result carries only geometry.location, name and vicinity, while
                    // Google's results also hold fields such as place_id and types that this stub
                    // never sends.
                    JsonObject res = new JsonObject(), geometry = new JsonObject(), location = new JsonObject();
                    location.add("lat", p.get("lat"));
                    location.add("lng", p.get("lng"));
                    geometry.add("location", location);
                    res.add("geometry", geometry);
                    res.add("name", p.get("name"));
                    res.add("vicinity", p.get("vicinity"));
                    res.addProperty("distance", d); // sort key, removed below
                    found.add(res);
                }
            }
        }
        // Matches are always ordered nearest first and all of them come back in one response,
        // whereas Google ranks by prominence unless rankby=distance is given and returns at most
        // 20 results a page with a next_page_token.
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        found.forEach(f -> {
            f.remove("distance");
            results.add(f);
        });
        o.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        return o;
    }

    private static JsonArray places() {
        if (places == null) {
            Path file = Paths.get(System.getProperty("backend.places", "stubs/backend/places.json"));
            try {
                places = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
            } catch (IOException | RuntimeException e) {
                System.out.println("backend stand-in: no places list at " + file.toAbsolutePath() + ": " + e);
                places = new JsonArray();
            }
        }
        return places;
    }

    // ---------------------------------------------------------------- geocoding and prayer times

    /** {latitude, longitude, ZoneId} of a city named as the last part of a tzdata zone id, or null. */
    private static Object[] geocode(String city) {
        if (cities == null) {
            cities = new HashMap<>();
            Path tab = Paths.get("/usr/share/zoneinfo/zone1970.tab");
            try {
                for (String line : Files.readAllLines(Files.exists(tab) ? tab : Paths.get("/usr/share/zoneinfo/zone.tab"))) {
                    String[] c = line.split("\t");
                    if (line.startsWith("#") || c.length < 3) {
                        continue;
                    }
                    int split = Math.max(c[1].lastIndexOf('+'), c[1].lastIndexOf('-'));
                    String name = c[2].substring(c[2].lastIndexOf('/') + 1).replace('_', ' ').toLowerCase(Locale.ROOT);
                    cities.put(name, new Object[]{dms(c[1].substring(0, split)), dms(c[1].substring(split)), ZoneId.of(c[2])});
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("backend stand-in: no tzdata city list: " + e);
            }
        }
        return city == null ? null : cities.get(city.trim().toLowerCase(Locale.ROOT));
    }

    /** ISO 6709 ±DDMM[SS] or ±DDDMM[SS] to degrees. */
    private static double dms(String s) {
        int deg = s.length() % 2 == 1 ? 3 : 4; // sign + 2 or 3 degree digits, then pairs
        double v = Integer.parseInt(s.substring(1, deg)) + Integer.parseInt(s.substring(deg, deg + 2)) / 60.0
                + (s.length() > deg + 2 ? Integer.parseInt(s.substring(deg + 2, deg + 4)) / 3600.0 : 0);
        return s.charAt(0) == '-' ? -v : v;
    }

    /** Today's prayer times at the user's place (sun position after the usual almanac formulas). */
    private static JsonObject azanTimes(User u, int acm, int ajm) {
        double lat = u.latitude, lng = u.longitude;
        double[] m = METHODS[acm];
        LocalDate d = LocalDate.now(u.zone);
        double tz = u.zone.getRules().getOffset(ZonedDateTime.of(d.atTime(12, 0), u.zone).toInstant()).getTotalSeconds() / 3600.0;
        int y = d.getYear(), mo = d.getMonthValue();
        if (mo <= 2) {
            y--;
            mo += 12;
        }
        double a = Math.floor(y / 100.0);
        double jd = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (mo + 1)) + d.getDayOfMonth()
                + 2 - a + Math.floor(a / 4) - 1524.5 - lng / 360.0;
        double fajr = angleTime(jd, lat, m[0], 5 / 24.0, true);
        double sunrise = angleTime(jd, lat, 0.833, 6 / 24.0, true);
        double dhuhr = fix(12 - sun(jd + 0.5)[1], 24);
        double declAsr = sun(jd + 13 / 24.0)[0];
        double asr = angleTime(jd, lat, -Math.toDegrees(Math.atan(1 / ((ajm + 1) + Math.tan(Math.toRadians(Math.abs(lat - declAsr)))))), 13 / 24.0, false);
        double sunset = angleTime(jd, lat, 0.833, 18 / 24.0, false);
        double maghrib = m[2] > 0 ? angleTime(jd, lat, m[2], 18 / 24.0, false) : sunset;
        double isha = m[1] < 0 ? maghrib - m[1] / 60 : angleTime(jd, lat, m[1], 18 / 24.0, false);
        // high latitudes: a twilight angle the sun never reaches is replaced by angle/60 of the night
        double night = fix(sunrise - sunset, 24);
        fajr = Double.isNaN(fajr) || fix(sunrise - fajr, 24) > m[0] / 60 * night ? sunrise - m[0] / 60 * night : fajr;
        if (m[1] > 0 && (Double.isNaN(isha) || fix(isha - sunset, 24) > m[1] / 60 * night)) {
            isha = sunset + m[1] / 60 * night;
        }
        if (m[2] > 0 && (Double.isNaN(maghrib) || fix(maghrib - sunset, 24) > m[2] / 60 * night)) {
            maghrib = sunset + m[2] / 60 * night;
        }
        JsonObject o = new JsonObject();
        double shift = tz - lng / 15;
        String[] names = {"fajr", "sunrise", "zohar", "asr", "sunset", "maghrib", "isha"};
        double[] times = {fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
        for (int i = 0; i < names.length; i++) {
            long min = Math.round(fix(times[i] + shift, 24) * 60) % 1440;
            o.addProperty(names[i], String.format(Locale.ROOT, "%02d:%02d", min / 60, min % 60));
        }
        o.addProperty("calcMethod", METHOD_NAMES[acm]);
        o.addProperty("juristicMethod", ajm == 1 ? "Hanafi" : "Shafii");
        o.addProperty("date", d.toString());
        return o;
    }

    /** {declination, equation of time (hours)} for a Julian date. */
    private static double[] sun(double jd) {
        double n = jd - 2451545.0;
        double g = Math.toRadians(fix(357.529 + 0.98560028 * n, 360));
        double q = fix(280.459 + 0.98564736 * n, 360);
        double l = Math.toRadians(fix(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g), 360));
        double e = Math.toRadians(23.439 - 0.00000036 * n);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        return new double[]{Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), q / 15 - fix(ra, 24)};
    }

    /** Time (hours, before the zone shift) when the sun is the given angle below the horizon, morning (ccw) or evening. */
    private static double angleTime(double jd, double lat, double angle, double t, boolean ccw) {
        double[] sun = sun(jd + t);
        double decl = Math.toRadians(sun[0]), noon = fix(12 - sun[1], 24), phi = Math.toRadians(lat);
        double h = Math.toDegrees(Math.acos((-Math.sin(Math.toRadians(angle)) - Math.sin(decl) * Math.sin(phi))
                / (Math.cos(decl) * Math.cos(phi)))) / 15;
        return noon + (ccw ? -h : h);
    }

    private static double fix(double v, double range) {
        double r = v - range * Math.floor(v / range);
        return r < 0 ? r + range : r;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- small helpers

    private static User owner(Req r) {
        Long id = r.bearer() == null ? null : tokens.get(r.bearer());
        if (id == null || !users.containsKey(id)) {
            throw new Fail(401, "Full authentication is required to access this resource");
        }
        return users.get(id);
    }

    /** The entry's user: body user.id, else the fallback; it must be a registered app-user. */
    private static long userOf(JsonObject b, Long fallback) {
        JsonElement uid = b.has("user") && b.get("user").isJsonObject() ? b.getAsJsonObject("user").get("id") : null;
        if ((uid == null || uid.isJsonNull()) && fallback == null) {
            throw new Fail(400, "user.id is required");
        }
        long id = uid == null || uid.isJsonNull() ? fallback : id(uid.getAsString());
        if (!users.containsKey(id)) {
            throw new Fail(400, "No app-user with id " + id);
        }
        return id;
    }

    private static User findByLogin(String login) {
        for (User u : users.values()) {
            if (login != null && (login.equalsIgnoreCase(u.username) || login.equalsIgnoreCase(u.email))) {
                return u;
            }
        }
        return null;
    }

    private static String str(JsonObject b, String name) {
        JsonElement e = b.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(String field, String wanted) {
        return blank(wanted) || field != null && field.toLowerCase(Locale.ROOT).contains(wanted.trim().toLowerCase(Locale.ROOT));
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "Not an id: " + s);
        }
    }

    private static double num(String s, String name) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, name + " must be a number");
        }
    }
}
