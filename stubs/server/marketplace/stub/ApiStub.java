/*
 * Stand-in for the marketplace API server (the real one can't be had here): an HTTPS server on
 * 127.0.0.1:443 that answers every call the app makes (see README) from the seed data in Seed,
 * and does the real work on it: it checks the Authentication header and user tokens, filters,
 * sorts and pages ads, and stores and deletes searches, ads and passwords. The build's hosts file
 * and truststore point the app's hosts here.
 */
package marketplace.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStub implements HttpHandler {

    /** The Authentication header value the app sends (its R.string.authentication). */
    static final String AUTH = "mk-app-2f9c41";
    /** Category icon paths begin with "/", so the category answer's base URL has no trailing "/". */
    static final String HOST = "https://www.marketplace.example";
    static final String SITE = HOST + "/";
    static final String DEFAULT_IMAGE = SITE + "images/default.png";
    static final String IMAGE_BASE = SITE + "uploads/";

    private static HttpsServer server;
    private Seed data = new Seed();

    /**
     * Starts the server once for this JVM; a server that already holds the port is used as it is.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.jks")), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new ApiStub());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Puts the seed data back, whichever server instance holds the port.
     */
    public static void reset() throws Exception {
        start();
        HttpURLConnection c = (HttpURLConnection) new URL(SITE + "stub/reset").openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("stub reset failed");
        }
        c.disconnect();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String action = query != null && query.startsWith("action=") ? query.substring(7) : "";
        int status = 200;
        JSONObject answer;
        try {
            if (path.equals("/stub/reset")) {
                synchronized (this) {
                    data = new Seed();
                }
                answer = ok("reset");
            } else if (!AUTH.equals(exchange.getRequestHeaders().getFirst("Authentication"))) {
                status = 401;
                answer = error("Not authorised");
            } else if (path.endsWith("/api/apiAds.php") || path.endsWith("/api/apiUser.php")) {
                JSONObject body = readBody(exchange.getRequestBody());
                String headerToken = exchange.getRequestHeaders().getFirst("Usertoken");
                if (!body.has("userToken") && headerToken != null) {
                    body.put("userToken", headerToken);
                }
                synchronized (this) {
                    answer = new Api(data, body).call(action);
                }
            } else {
                status = 404;
                answer = error("Not found");
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static JSONObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        try {
            return new JSONObject(buffer.toString("UTF-8"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", message).put("data", "");
    }

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("error", "").put("data", data);
    }

    /**
     * One call on the data: body is what the app sent.
     */
    static class Api {
        final Seed data;
        final JSONObject body;
        final boolean arabic;

        Api(Seed data, JSONObject body) {
            this.data = data;
            this.body = body;
            this.arabic = "Arabic".equals(body.optString("language"));
        }

        String text(String name) {
            return body.optString(name, "").trim();
        }

        Seed.User user() {
            for (Seed.User u : data.users) {
                if (u.token.equals(text("userToken"))) {
                    return u;
                }
            }
            return null;
        }

        JSONObject call(String action) throws JSONException {
            switch (action) {
                case "login":
                    return login();
                case "changePassword":
                    return changePassword();
                case "category":
                    return categories();
                case "listAds":
                    return page(filter(body), listAnswer());
                case "popularAds":
                    return popularAds();
                case "locationAutoFill":
                    return locationAutoFill();
                case "getLocation":
                    return nearestPlace();
                case "attributes":
                    return attributes();
                case "keywordSearch":
                    return keywordSearch();
                case "adDetails":
                    return adDetails();
                default:
                    break;
            }
            Seed.User user = user();
            if (user == null) {
                return error("Invalid user token");
            }
            switch (action) {
                case "registerDevice":
                    data.devices.put(user.id, text("deviceToken"));
                    return ok("Device registered");
                case "saveSearch":
                    return saveSearch(user);
                case "saveSearchList":
                    return saveSearchList(user);
                case "deleteSaveSearch":
                    return deleteSaveSearch(user);
                case "saveSearchAds":
                    return saveSearchAds(user);
                case "myFavouriteList":
                    return favourites(user);
                case "myAds":
                    return myAds(user);
                case "deleteAd":
                    return deleteAd(user);
                case "chatList":
                    return chatList(user);
                case "chatMessages":
                    return chatMessages(user);
                default:
                    return error("Unknown action");
            }
        }

        JSONObject login() throws JSONException {
            if (text("email").isEmpty() || text("password").isEmpty()) {
                return error("Email and password are required");
            }
            for (Seed.User u : data.users) {
                if (u.email.equalsIgnoreCase(text("email")) && u.password.equals(body.optString("password"))) {
                    return ok(new JSONObject().put("userToken", u.token).put("user_id", u.id)
                            .put("name", u.name).put("profile_image", ""));
                }
            }
            return error("Invalid email or password");
        }

        JSONObject changePassword() throws JSONException {
            Seed.User user = user();
            if (user == null) {
                return error("Invalid user token");
            }
            if (!user.password.equals(body.optString("oldPassword"))) {
                return error("Old password is incorrect");
            }
            String newPassword = body.optString("newPassword");
            if (newPassword.isEmpty()) {
                return error("New password is required");
            }
            if (!newPassword.equals(body.optString("confirmPassword"))) {
                return error("New password and confirm password do not match");
            }
            user.password = newPassword;
            return ok("Password changed successfully");
        }

        JSONObject categories() throws JSONException {
            return ok(tree(null)).put("mob_defaultImage", DEFAULT_IMAGE).put("baseUrl", HOST);
        }

        JSONArray tree(String parent) throws JSONException {
            JSONArray list = new JSONArray();
            for (Seed.Category c : data.categories) {
                if (parent == null ? c.parent == null : parent.equals(c.parent)) {
                    list.put(new JSONObject().put("id", c.id).put("category_name", c.name(arabic))
                            .put("mobile_icon", c.icon).put("sub_category", tree(c.id)));
                }
            }
            return list;
        }

        /**
         * The ads matching a query: category (with its sub-categories), location, key, price
         * bounds and attributes, in the order of sort.
         */
        List<Seed.Ad> filter(JSONObject q) throws JSONException {
            List<Seed.Ad> found = new ArrayList<Seed.Ad>();
            String category = q.optString("category", "");
            String location = q.optString("location", "");
            String key = q.optString("key", "").trim().toLowerCase(Locale.ROOT);
            String priceMin = q.optString("priceMin", "").trim();
            String priceMax = q.optString("priceMax", "").trim();
            JSONObject attributes = q.optJSONObject("attributes");
            for (Seed.Ad ad : data.ads) {
                if (!category.isEmpty() && !data.inCategory(ad.category, category)) {
                    continue;
                }
                if (!location.isEmpty() && !location.equals(ad.location)) {
                    continue;
                }
                if (!key.isEmpty() && !ad.matches(key)) {
                    continue;
                }
                if ((!priceMin.isEmpty() || !priceMax.isEmpty()) && !ad.priceWithin(priceMin, priceMax)) {
                    continue;
                }
                if (attributes != null && !ad.hasAttributes(attributes)) {
                    continue;
                }
                found.add(ad);
            }
            Comparator<Seed.Ad> order = (a, b) -> b.created.compareTo(a.created);
            if ("lowprice".equals(q.optString("sort"))) {
                order = Comparator.comparingDouble(Seed.Ad::priceValue);
            } else if ("highprice".equals(q.optString("sort"))) {
                order = Comparator.comparingDouble(Seed.Ad::priceValue).reversed();
            }
            Collections.sort(found, order);
            return found;
        }

        JSONObject listAnswer() throws JSONException {
            return new JSONObject().put("defaultImage", DEFAULT_IMAGE).put("imageBaseUrl", IMAGE_BASE);
        }

        /**
         * One page (start, limit) of ads; an error when no ad stands at start.
         */
        JSONObject page(List<Seed.Ad> ads, JSONObject answer) throws JSONException {
            int start = Integer.parseInt(body.optString("start", "0"));
            int limit = Integer.parseInt(body.optString("limit", "10"));
            if (start >= ads.size()) {
                return answer.put("error", "No ads found").put("data", "");
            }
            JSONArray rows = new JSONArray();
            for (Seed.Ad ad : ads.subList(start, Math.min(ads.size(), start + limit))) {
                rows.put(row(ad));
            }
            return answer.put("error", "").put("data", rows);
        }

        JSONObject row(Seed.Ad ad) throws JSONException {
            Seed.User owner = data.user(ad.owner);
            return new JSONObject().put("ad_Id", ad.id).put("title", ad.title(arabic))
                    .put("location", data.place(ad.location).name(arabic)).put("price", ad.price)
                    .put("image_url", ad.image).put("is_featured", ad.featured).put("price_type", ad.priceType)
                    .put("createdDate", ad.created).put("adTime", ad.created).put("user_id", ad.owner)
                    .put("postedBy", owner.name).put("profile_image", "");
        }

        JSONObject popularAds() throws JSONException {
            List<Seed.Ad> ads = new ArrayList<Seed.Ad>(data.ads);
            Collections.sort(ads, (a, b) -> b.views - a.views);
            JSONArray rows = new JSONArray();
            for (Seed.Ad ad : ads.subList(0, Math.min(6, ads.size()))) {
                rows.put(row(ad));
            }
            return ok(rows).put("defaultImage", DEFAULT_IMAGE).put("baseUrl", IMAGE_BASE);
        }

        JSONObject locationAutoFill() throws JSONException {
            String typed = text("location").toLowerCase(Locale.ROOT);
            JSONArray rows = new JSONArray();
            for (Seed.Place p : data.places) {
                if (p.name(arabic).toLowerCase(Locale.ROOT).contains(typed)) {
                    rows.put(new JSONObject().put("id", p.id).put("location", p.name(arabic)));
                }
            }
            return rows.length() == 0 ? ok("") : ok(rows);
        }

        JSONObject nearestPlace() throws JSONException {
            double lat = body.optDouble("latitude"), lon = body.optDouble("longitude");
            if (Double.isNaN(lat) || Double.isNaN(lon)) {
                return error("Latitude and longitude are required");
            }
            Seed.Place nearest = null;
            for (Seed.Place p : data.places) {
                if (nearest == null || p.distance(lat, lon) < nearest.distance(lat, lon)) {
                    nearest = p;
                }
            }
            return ok(new JSONObject().put("id", nearest.id).put("location", nearest.name(arabic)));
        }

        JSONObject attributes() throws JSONException {
            JSONArray rows = new JSONArray();
            for (Seed.Attribute a : data.attributes) {
                if (a.category == null || data.inCategory(text("category"), a.category)) {
                    rows.put(new JSONObject().put("attribId", a.id).put("attribute_name", a.name(arabic))
                            .put("type", a.type).put("category_attrib_values", new JSONArray(a.values)));
                }
            }
            return ok(rows);
        }

        JSONObject keywordSearch() throws JSONException {
            String keyword = text("keyword");
            JSONArray rows = new JSONArray();
            List<String> seen = new ArrayList<String>();
            for (Seed.Ad ad : data.ads) {
                if (!keyword.isEmpty() && ad.matches(keyword.toLowerCase(Locale.ROOT)) && !seen.contains(ad.category)) {
                    seen.add(ad.category);
                    rows.put(new JSONObject().put("label", keyword + " in " + data.category(ad.category).name(arabic))
                            .put("category", ad.category));
                }
            }
            return rows.length() == 0 ? error("No results") : ok(rows);
        }

        JSONObject adDetails() throws JSONException {
            Seed.Ad ad = data.ad(text("adId"));
            if (ad == null) {
                return error("Ad not found");
            }
            return ok(row(ad).put("description", ad.description)).put("defaultImage", DEFAULT_IMAGE)
                    .put("imageBaseUrl", IMAGE_BASE);
        }

        JSONObject saveSearch(Seed.User user) throws JSONException {
            Seed.Search s = new Seed.Search(String.valueOf(++data.lastSearchId), user.id, text("category"),
                    text("keyword"), text("location"), body.optJSONObject("attribute"), text("priceMin"),
                    text("priceMax"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            data.searches.add(s);
            return ok("Search saved");
        }

        JSONObject saveSearchList(Seed.User user) throws JSONException {
            JSONArray rows = new JSONArray();
            for (Seed.Search s : data.searches) {
                if (s.user.equals(user.id)) {
                    String category = s.category.isEmpty() ? "" : data.category(s.category).name(arabic);
                    rows.put(new JSONObject().put("id", s.id).put("user_id", s.user).put("category_name", category)
                            .put("keywords", s.keyword).put("created_on", s.created));
                }
            }
            return rows.length() == 0 ? error("No saved searches") : ok(rows);
        }

        Seed.Search search(Seed.User user, String id) {
            for (Seed.Search s : data.searches) {
                if (s.id.equals(id) && s.user.equals(user.id)) {
                    return s;
                }
            }
            return null;
        }

        JSONObject deleteSaveSearch(Seed.User user) throws JSONException {
            Seed.Search s = search(user, text("id"));
            if (s == null) {
                return error("Saved search not found");
            }
            data.searches.remove(s);
            return ok("Saved search deleted");
        }

        JSONObject saveSearchAds(Seed.User user) throws JSONException {
            Seed.Search s = search(user, text("search_id"));
            if (s == null) {
                return error("Saved search not found");
            }
            JSONObject q = new JSONObject().put("category", s.category).put("key", s.keyword)
                    .put("location", s.location).put("priceMin", s.priceMin).put("priceMax", s.priceMax);
            if (s.attributes != null) {
                q.put("attributes", s.attributes);
            }
            return page(filter(q), listAnswer());
        }

        JSONObject favourites(Seed.User user) throws JSONException {
            List<Seed.Ad> ads = new ArrayList<Seed.Ad>();
            for (String id : data.favourites(user.id)) {
                if (data.ad(id) != null) {
                    ads.add(data.ad(id));
                }
            }
            JSONObject answer = page(ads, listAnswer());
            return ads.isEmpty() ? answer.put("error", "No favourites yet") : answer;
        }

        JSONObject myAds(Seed.User user) throws JSONException {
            List<Seed.Ad> ads = new ArrayList<Seed.Ad>();
            for (Seed.Ad ad : data.ads) {
                if (ad.owner.equals(user.id)) {
                    ads.add(ad);
                }
            }
            return page(ads, listAnswer());
        }

        JSONObject deleteAd(Seed.User user) throws JSONException {
            Seed.Ad ad = data.ad(text("adId"));
            if (ad == null) {
                return error("Ad not found");
            }
            if (!ad.owner.equals(user.id)) {
                return error("You can only delete your own ads");
            }
            data.ads.remove(ad);
            data.messages.removeIf(m -> m.ad.equals(ad.id));
            return ok("Ad deleted");
        }

        JSONObject chatList(Seed.User user) throws JSONException {
            JSONArray rows = new JSONArray();
            List<String> seen = new ArrayList<String>();
            for (int i = data.messages.size() - 1; i >= 0; i--) {
                Seed.Message m = data.messages.get(i);
                String other = m.from.equals(user.id) ? m.to : m.to.equals(user.id) ? m.from : null;
                if (other == null || seen.contains(m.ad + "/" + other)) {
                    continue;
                }
                seen.add(m.ad + "/" + other);
                Seed.Ad ad = data.ad(m.ad);
                rows.put(new JSONObject().put("adId", m.ad).put("adTitle", ad.title(arabic))
                        .put("adImage", IMAGE_BASE + ad.image).put("fromUserId", user.id).put("toUserId", other)
                        .put("sellerUserName", data.user(ad.owner).name).put("lastMessage", m.text)
                        .put("createdOn", m.created));
            }
            return ok(rows);
        }

        JSONObject chatMessages(Seed.User user) throws JSONException {
            String a = text("fromUserId"), b = text("toUserId");
            if (!user.id.equals(a) && !user.id.equals(b)) {
                return error("Not your conversation");
            }
            JSONArray rows = new JSONArray();
            for (Seed.Message m : data.messages) {
                if (m.ad.equals(text("adId")) && ((m.from.equals(a) && m.to.equals(b)) || (m.from.equals(b) && m.to.equals(a)))) {
                    rows.put(new JSONObject().put("message", m.text).put("imageUrl", "").put("createdOn", m.created)
                            .put("fromUserId", m.from).put("toUserId", m.to).put("readStatus", m.read));
                }
            }
            return ok(rows);
        }
    }
}
