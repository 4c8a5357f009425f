/*
 * Runs one in-process HTTP server per JVM on a free loopback port, created by start() and shared
 * by every later caller, so users, media, campaigns and done actions pile up across tests until
 * the JVM ends. handle is synchronized, so calls never interleave, and routes by path: .png paths
 * get a generated square, /s/ paths redirect to the matching /media/ page, /media/ pages show the
 * count, and /store and /config answer whatever answerCalls set. Any other path is an API call:
 * send_data is decrypted back into the RequestParams fields, and api answers api_code 200 with
 * api_data, or 400 with an error.
 */
package server;

import com.cymeto.tiktolikes.crypto.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had: a small server on 127.0.0.1 at a free
 * port. It keeps users, coins, media, campaigns and done actions in memory, takes its settings
 * from stubs/backend/backend-data.json, and answers every call from the request and that state.
 * It also serves the configuration the splash fetches (/config), the media pages and images
 * that the app reads counts from, short links that redirect to them, and the web store page.
 */
public class BackendStub implements HttpHandler {

    private static BackendStub running;

    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<JSONObject> media = new ArrayList<>();
    private final List<JSONObject> campaigns = new ArrayList<>();
    private final Set<String> done = new HashSet<>();
    private int callStatus = 200;

    /** Starts the server once for this JVM and returns it. */
    public static synchronized BackendStub start() throws Exception {
        if (running == null) running = new BackendStub();
        return running;
    }

    private BackendStub() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/backend-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        JSONArray items = data.getJSONArray("media");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            addMedia(item.getInt("type"), item.getString("title"), item.getInt("count"), item.getBoolean("abbreviated"));
        }
        server.createContext("/", this);
        server.start();
    }

    /** The base URL, with its trailing slash. */
    public String url() {
        return base;
    }

    /** Adds a video (type 0) or profile (type 1) page to the other app and returns its URL. */
    public synchronized String addMedia(int type, String title, int count, boolean abbreviated) throws JSONException {
        String id = String.valueOf(media.size() + 1);
        media.add(new JSONObject().put("id", id).put("type", type).put("title", title)
                .put("count", count).put("abbreviated", abbreviated));
        return base + "media/" + id;
    }

    /** Likes the video or follows the profile at url, as a person would in the other app. */
    public synchronized void act(String url) throws JSONException {
        JSONObject item = mediaAt(url);
        item.put("count", item.getInt("count") + 1);
    }

    /** The count that the newest campaign for url started from. */
    public synchronized int campaignStart(String url) throws JSONException {
        for (int i = campaigns.size() - 1; ; i--) {
            if (campaigns.get(i).getString("media_url").equals(url)) return campaigns.get(i).getInt("start");
        }
    }

    /** From now on the API calls get this HTTP status with no body, or for 0 a closed connection; 200 answers them again. */
    public synchronized void answerCalls(int status) {
        callStatus = status;
    }

    /** The coins a user has now. */
    public synchronized int coins(String username) throws JSONException {
        return users.get(username).getInt("coins");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith("/s/")) {
                exchange.getResponseHeaders().add("Location", base + "media/" + path.substring(3));
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (path.startsWith("/media/")) {
                JSONObject item = mediaAt(base + path.substring(1));
                if (item == null) send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "text/html", page(item).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/store")) {
                String page = "<html><body><h1>Coin store</h1><p>Locale: " + exchange.getRequestURI().getQuery() + "</p></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/config")) {
                JSONObject config = new JSONObject(withBase(data.getJSONObject("config").toString()));
                send(exchange, 200, "application/json", config.put("Kopanakrtih_Setlink", base).toString().getBytes(StandardCharsets.UTF_8));
            } else if (callStatus == 0) {
                exchange.close();
            } else if (callStatus != 200) {
                send(exchange, callStatus, "text/plain", new byte[0]);
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", api(path.substring(1), params(body)).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String call, JSONObject in) throws Exception {
        String username = in.optString("username");
        JSONObject user = users.get(username);
        switch (call) {
            case "getLoginInfo":
                if (in.optString("type").equals("1")) {
                    if (user != null) return error("Username already taken");
                    user = new JSONObject().put("password", in.getString("password")).put("coins", data.getInt("signupCoins")).put("premium", 0);
                    users.put(username, user);
                } else if (user == null || !user.getString("password").equals(in.optString("password"))) {
                    return error("Invalid username or password");
                }
                return ok(new JSONObject().put("username", username).put("tt_credits", user.getInt("coins")));
            case "getCoinsPrice":
                return ok(new JSONObject().put("type0", new JSONObject().put("list_data", data.getJSONObject("packs").getJSONArray("type0")))
                        .put("type1", new JSONObject().put("list_data", data.getJSONObject("packs").getJSONArray("type1"))));
            case "getMediaInfo":
                JSONObject item = mediaAt(in.optString("media_url"));
                if (item == null || item.getInt("type") != in.optInt("type", -1)) return error("No such " + (in.optInt("type") == 1 ? "profile" : "video") + " found");
                return ok(new JSONObject().put("title", item.getString("title")).put("image", base + "media/" + item.getString("id") + ".png")
                        .put("id", item.getString("id")).put("url", base + "media/" + item.getString("id")));
        }
        if (user == null) return error("Unknown user");
        JSONObject settings = data.getJSONObject("settings");
        int type = in.optInt("type");
        switch (call) {
            case "getCurrentUserCoins":
                JSONObject out = new JSONObject(withBase(settings.toString()));
                return ok(out.put("tt_credits", user.getInt("coins")).put("is_premium", user.getInt("premium")));
            case "addMediaCampaign":
                int cost = in.getInt("wanted") * settings.getInt(type == 1 ? "followerCoinRate" : "likeCoinRate");
                if (user.getInt("coins") < cost) return error("You don't have enough coins for this order");
                user.put("coins", user.getInt("coins") - cost);
                openCampaign(username, in.getString("media_id"), in.getString("media_url"), type, in.getInt("wanted"), in.getInt("s_cnt"));
                return ok(new JSONObject().put("tt_credits", user.getInt("coins")));
            case "getCampaignMedia":
                // The newest open campaign comes first.
                for (int i = campaigns.size() - 1; i >= 0; i--) {
                    JSONObject campaign = campaigns.get(i);
                    if (campaign.getInt("type") == type && !campaign.getString("owner").equals(username)
                            && campaign.getInt("delivered") < campaign.getInt("wanted")
                            && !done.contains(username + "/" + campaign.getString("media_id"))) {
                        return ok(new JSONObject().put("media_id", campaign.getString("media_id")).put("media_url", campaign.getString("media_url")));
                    }
                }
                return error("No campaign available right now, try again later");
            case "afterAction":
                String mediaId = in.getString("media_id");
                if (!in.optString("action_credit").equals("1")) {
                    return ok(new JSONObject().put("points", user.getInt("coins")).put("message", "Action not found, no coins added"));
                }
                if (!done.add(username + "/" + mediaId)) return error("You have already done this");
                for (JSONObject campaign : campaigns) {
                    if (campaign.getString("media_id").equals(mediaId) && campaign.getInt("type") == type) {
                        campaign.put("delivered", campaign.getInt("delivered") + 1);
                    }
                }
                int reward = settings.getInt(type == 1 ? "followerRateDefault" : "likeRateDefault");
                user.put("coins", user.getInt("coins") + reward);
                return ok(new JSONObject().put("points", user.getInt("coins")).put("message", reward + " coins added"));
            case "WatchAdEarnCoins":
                user.put("coins", user.getInt("coins") + data.getInt("adReward"));
                return ok(new JSONObject().put("tt_credits", user.getInt("coins")).put("is_premium", user.getInt("premium")));
            case "saveBuyCoins":
                JSONObject pack = pack("type0", in.optString("transaction_id"));
                if (pack == null) return error("Unknown coin pack");
                user.put("coins", user.getInt("coins") + pack.getInt("credits"));
                return ok(new JSONObject().put("tt_credits", user.getInt("coins")));
            case "addPreFLCampaign":
                JSONObject followers = pack("type1", in.optString("transaction_id"));
                if (followers == null) return error("Unknown follower pack");
                JSONObject profile = null;
                for (JSONObject candidate : media) {
                    if (candidate.getInt("type") == 1 && candidate.getString("title").equals(username)) profile = candidate;
                }
                String profileUrl = profile == null ? addMedia(1, username, 0, false) : base + "media/" + profile.getString("id");
                profile = mediaAt(profileUrl);
                user.put("premium", 1);
                openCampaign(username, profile.getString("id"), profileUrl, 1, followers.getInt("credits"), profile.getInt("count"));
                return ok(new JSONObject().put("message", followers.getInt("credits") + " followers are on their way to @" + username));
            default:
                return error("Unknown call " + call);
        }
    }

    private void openCampaign(String owner, String mediaId, String mediaUrl, int type, int wanted, int startCount) throws JSONException {
        campaigns.add(new JSONObject().put("owner", owner).put("media_id", mediaId).put("media_url", mediaUrl)
                .put("type", type).put("wanted", wanted).put("start", startCount).put("delivered", 0));
    }

    private JSONObject pack(String list, String transactionId) throws JSONException {
        JSONArray packs = data.getJSONObject("packs").getJSONArray(list);
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("transaction_id").equals(transactionId)) return packs.getJSONObject(i);
        }
        return null;
    }

    /** The media whose page or short link is url, or null. */
    private JSONObject mediaAt(String url) {
        String id = url.replace(base + "media/", "").replace(base + "s/", "");
        for (JSONObject item : media) {
            if (item.optString("id").equals(id)) return item;
        }
        return null;
    }

    /** A media page: title, image and the like or follower count where the settings' regexes find it. */
    private String page(JSONObject item) throws JSONException {
        int count = item.getInt("count");
        String shown = item.getBoolean("abbreviated") && count >= 1000 ? count / 1000 + "k" : String.valueOf(count);
        String stat = item.getInt("type") == 1 ? "followerCount" : "diggCount";
        return "<html><head><title>" + item.getString("title") + "</title><meta property=\"og:image\" content=\""
                + base + "media/" + item.getString("id") + ".png\"></head><body><h1>" + item.getString("title")
                + "</h1><script>{\"stats\":{\"" + stat + "\":\"" + shown + "\"}}</script></body></html>";
    }

    /** A solid square in a colour taken from the path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Decrypts the send_data field, as RequestParams.build() encrypted it. */
    private static JSONObject params(String body) throws Exception {
        String sendData = "";
        for (String pair : body.split("&")) {
            if (pair.startsWith("send_data=")) sendData = URLDecoder.decode(pair.substring("send_data=".length()), "UTF-8");
        }
        if (sendData.isEmpty()) return new JSONObject();
        byte[] key = MessageDigest.getInstance("MD5").digest(RequestParams.CIPHER_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(sendData)), StandardCharsets.UTF_8));
    }

    private String withBase(String text) {
        return text.replace("{base}", base);
    }

    private static JSONObject ok(JSONObject apiData) throws JSONException {
        return new JSONObject().put("api_code", "200").put("api_data", apiData);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("api_code", "400").put("error", message);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
