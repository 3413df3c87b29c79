package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the news API that the app reads its config, categories and stories from (a server
 * that can't be had here). It serves the JSON files of one data folder (system property
 * news.api.data, default stubs/newsapi/data) on a loopback port, answering by the request's path:
 * <pre>
 * v3/post/getmeta/mk/{metaKey}/v/{version}[/environment/staging]     config/{metaKey}.json
 * v3/post/listcategories/token/{websiteKey}/showall/{all}            categories.json
 * v3/post/postbycategory/token/{websiteKey}/cid/{id}/page/{n}/record/{count}/object/{full|lite}
 * v3/post/postbyid/pid/{id}/token/{websiteKey}/object/{full|lite}[/live/1]   (a live story's poll)
 * v3/post/popularpost/token/{websiteKey}/record/{count}/duration/{hours}
 * v3/post/pollstories/token/{websiteKey}                              the stories carrying a poll (poll_id, from polls.json)
 * v3/post/relatednewsbypost/token/{websiteKey}/pid/{id}                {related_news: stories sharing a tag}
 * v3/post/breakingnews/token/{metaKey}[/{sentOn}]                     breaking.json
 * v3/post/sources/token/{websiteKey}                                  sources.json
 * v3/post/fabrication/token/{websiteKey}                              fabrication.json (fabrication videos)
 * v3/post/horoscope/token/{websiteKey}/sign/{sign}                    {sign, horoscope}: the sign's text in horoscope.json
 * v3/sso/...                  accounts: SsoRoutes, from sso/users.json and the request's form
 * sns/{region}/                          push topic subscriptions (PushServiceRoutes)
 * v3/poll/result/token/{websiteKey}/pid/{id}[/{since}]               poll results (PollRoutes)
 * v1/content/..., v1/user/shelf/..., v2/digicase/..., v2/user/subscriptions/...   e-paper: EpaperRoutes
 * v1/digicase/detail/..., v2/user/session/..., v1/tag/..., v1/customuserprofile/...   e-paper: EpaperRoutes
 * v2/cart/add, v2/cart/checkout/session_key/{k}  the session's cart and its checkout page (HTML): EpaperRoutes
 * v3/weather/city/{city}                                              weather.json, by city name
 * v2/app/subscription/plans/token/{websiteKey}                       subscription/plans.json
 * media/{name}                                                       the bytes of media/{name} (a story's video, youtube_url)
 * story/{id}                                                         the story's web page (its share_url): a plain page with its title
 * </pre>
 * The Firebase Remote Config stand-in reads the console's values from remote_config.json here
 * (start() points the system property firebase.remoteconfig.data at it).
 * In a served config or story, {apiBase} stands for this server's base URL (the config's weather URL).
 * Stories come from stories.json; category 0 means all categories. Reader actions (likes, "not good
 * news") are in StoryActions, reviews in ReviewRoutes, local news routes (cities, stories by city) in LocalNewsRoutes. Every answer is
 * {status, data} or {status: false, message}. The app is pointed here with
 * AppConfiguration.setApiBase(server.baseUrl()).
 */
public class NewsApiServer {

    private final File dataDir;
    private final SsoRoutes sso;
    private final EpaperRoutes epaper;
    private final StoryActions actions = new StoryActions(this);
    private final LocalNewsRoutes localNews = new LocalNewsRoutes(this);
    private final ReviewRoutes reviews = new ReviewRoutes(this);
    private final PushServiceRoutes push;
    private HttpServer server;

    public NewsApiServer() {
        this(new File(System.getProperty("news.api.data", "stubs/newsapi/data")));
    }

    public NewsApiServer(File dataDir) {
        this.dataDir = dataDir;
        this.sso = new SsoRoutes(dataDir);
        this.epaper = new EpaperRoutes(this, dataDir);
        this.push = new PushServiceRoutes(dataDir);
    }

    /** The e-paper routes, which keep the registration forms sent. */
    public EpaperRoutes epaper() {
        return epaper;
    }

    /** The SSO routes, whose outbox holds the OTPs the server has sent. */
    public SsoRoutes sso() {
        return sso;
    }

    /** The reviews sent for a story (form fields by name), as ReviewRoutes keeps them. */
    public List<Map<String, String>> reviewsSent(String guid) {
        return reviews.sent(guid);
    }

    /** The device tokens that the push service delivers a topic to, as PushServiceRoutes keeps them. */
    public java.util.Set<String> pushTokensOf(String topicArn) {
        return push.tokensOf(topicArn);
    }

    /** Starts on a free loopback port. */
    public NewsApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/sns/", push);
        server.start();
        System.setProperty("firebase.remoteconfig.data", new File(dataDir, "remote_config.json").getPath());
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        File media = new File(dataDir, exchange.getRequestURI().getPath());
        if (exchange.getRequestURI().getPath().startsWith("/media/") && media.isFile()) {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, media.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(media.toPath(), out);
            }
            return;
        }
        String page = epaper.page(exchange.getRequestURI().getPath());
        if (page != null) {
            html(exchange, 200, page);
            return;
        }
        if (exchange.getRequestURI().getPath().startsWith("/story/")) {
            storyPage(exchange);
            return;
        }
        JSONObject answer;
        int code = 200;
        try {
            answer = answer(exchange.getRequestURI().getPath(), params(exchange));
            if (answer == null) {
                code = 404;
                answer = failure("Not found");
            }
        } catch (Exception e) {
            code = 500;
            answer = failure(String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A story's web page, which its share_url names: a plain HTML page with the story's title. */
    private void storyPage(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/story/".length());
        String title = null;
        try {
            for (JSONObject story : stories()) {
                if (id.equals(story.optString("id"))) {
                    title = story.optString("t");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        html(exchange, title == null ? 404 : 200, title == null ? "<html><body>Not found</body></html>"
                : "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    private static void html(HttpExchange exchange, int code, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query and form-body parameters of a request (name=value&..., URL-encoded). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query != null ? query : "") + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    JSONObject answer(String path) throws IOException, JSONException {
        return answer(path, new HashMap<String, String>());
    }

    /** The answer to one path with its request parameters, or null when no route matches. */
    JSONObject answer(String path, Map<String, String> params) throws IOException, JSONException {
        List<String> p = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                p.add(part);
            }
        }
        if (EpaperRoutes.serves(p)) return epaper.answer(p, params); // e-paper paths
        if (p.size() > 1 && p.get(1).equals("poll")) return new PollRoutes(this, dataDir).answer(p); // poll results: PollRoutes
        if ((p.size() == 3 || p.size() == 5 && p.get(3).equals("token")) && p.get(0).equals("v3") && p.get(1).equals("sso")) {
            return sso.answer(p, params);
        }
        if (p.size() == 4 && p.get(0).equals("v3") && p.get(1).equals("weather") && p.get(2).equals("city")) {
            JSONObject weather = readObject("weather.json").optJSONObject(p.get(3).toLowerCase());
            return weather == null ? failure("Unknown city") : success(weather);
        }
        if (p.size() == 6 && String.join("/", p.subList(0, 5)).equals("v2/app/subscription/plans/token")) {
            return knownToken(p.get(5)) ? success(readObject("subscription/plans.json")) : failure("Invalid token");
        }
        JSONObject other = actions.answer(p, params);
        if (other != null || (other = localNews.answer(p)) != null || (other = reviews.answer(p, params)) != null) {
            return other;
        }
        if (p.size() < 3 || !p.get(0).equals("v3") || !p.get(1).equals("post")) {
            return null;
        }
        String route = p.get(2);
        if (route.equals("getmeta") && p.size() >= 7 && p.get(3).equals("mk") && p.get(5).equals("v")) {
            JSONObject config = readObject("config/" + p.get(4) + ".json");
            return config == null ? failure("Unknown meta key") : success(new JSONObject(config.toString().replace("{apiBase}", baseUrl())));
        }
        if (route.equals("breakingnews") && p.size() >= 5) {
            if (readObject("config/" + p.get(4) + ".json") == null) {
                return failure("Unknown meta key");
            }
            JSONArray breaking = readArray("breaking.json");
            return breaking == null ? failure("No breaking news") : success(breaking);
        }
        if (p.size() < 5 || !p.get(3).equals("token") && !route.equals("postbyid")) {
            return null;
        }
        switch (route) {
            case "listcategories":
                return knownToken(p.get(4)) ? success(readArray("categories.json")) : failure("Invalid token");
            case "sources":
                return knownToken(p.get(4)) ? success(readArray("sources.json")) : failure("Invalid token");
            case "fabrication":
                return knownToken(p.get(4)) ? success(new JSONArray(readArray("fabrication.json").toString().replace("{apiBase}", baseUrl()))) : failure("Invalid token");
            case "horoscope": {
                if (!knownToken(p.get(4))) {
                    return failure("Invalid token");
                }
                String horoscope = readObject("horoscope.json").optString(value(p, "sign", "").toLowerCase(), "");
                return horoscope.isEmpty() ? failure("Unknown sign") : success(new JSONObject().put("sign", value(p, "sign", "")).put("horoscope", horoscope));
            }
            case "postbycategory": {
                if (!knownToken(p.get(4))) {
                    return failure("Invalid token");
                }
                String categoryId = value(p, "cid", "0");
                int page = Math.max(1, Integer.parseInt(value(p, "page", "1")));
                int count = Math.max(1, Integer.parseInt(value(p, "record", "20")));
                boolean lite = "lite".equals(value(p, "object", "full"));
                List<JSONObject> stories = new ArrayList<>();
                for (JSONObject story : stories()) {
                    if (categoryId.equals("0") || categoryId.equals(story.optString("category_id"))) {
                        stories.add(story);
                    }
                }
                JSONArray data = new JSONArray();
                for (int i = (page - 1) * count; i < Math.min(stories.size(), page * count); i++) {
                    data.put(lite ? lite(stories.get(i)) : stories.get(i));
                }
                return data.length() == 0 ? failure("No stories") : success(data);
            }
            case "pollstories": {
                if (!knownToken(p.get(4))) {
                    return failure("Invalid token");
                }
                JSONArray data = new JSONArray();
                for (JSONObject story : stories()) {
                    if (story.has("polls")) {
                        data.put(lite(story));
                    }
                }
                return data.length() == 0 ? failure("No polls") : success(data);
            }
            case "postbyid": {
                if (!knownToken(value(p, "token", ""))) {
                    return failure("Invalid token");
                }
                String postId = value(p, "pid", "");
                for (JSONObject story : stories()) {
                    if (postId.equals(story.optString("id"))) {
                        return success("lite".equals(value(p, "object", "full")) ? lite(story) : story);
                    }
                }
                return failure("No such story");
            }
            case "relatednewsbypost": {
                if (!knownToken(p.get(4))) {
                    return failure("Invalid token");
                }
                String postId = value(p, "pid", "");
                List<String> tags = null;
                for (JSONObject story : stories()) {
                    if (postId.equals(story.optString("id"))) {
                        tags = java.util.Arrays.asList(story.optString("tags").split(","));
                    }
                }
                if (tags == null) {
                    return failure("No such story");
                }
                JSONArray related = new JSONArray();
                for (JSONObject story : stories()) {
                    if (!postId.equals(story.optString("id")) && !story.optString("tags").isEmpty() && !Collections.disjoint(tags, java.util.Arrays.asList(story.optString("tags").split(",")))) {
                        related.put(lite(story));
                    }
                }
                return success(new JSONObject().put("related_news", related));
            }
            case "popularpost": {
                if (!knownToken(p.get(4))) {
                    return failure("Invalid token");
                }
                int count = Math.max(1, Integer.parseInt(value(p, "record", "10")));
                List<JSONObject> stories = stories();
                Collections.sort(stories, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Integer.compare(b.optInt("views"), a.optInt("views"));
                    }
                });
                JSONArray data = new JSONArray();
                for (int i = 0; i < Math.min(count, stories.size()); i++) {
                    data.put(stories.get(i));
                }
                return success(data);
            }
            default:
                return null;
        }
    }

    /** A token is known when one of the configs has it as its websiteKey. */
    boolean knownToken(String token) throws IOException, JSONException {
        File[] configs = new File(dataDir, "config").listFiles();
        if (configs == null) {
            return false;
        }
        for (File config : configs) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            if (token.equals(json.optString("websiteKey"))) {
                return true;
            }
        }
        return false;
    }

    List<JSONObject> stories() throws IOException, JSONException {
        List<JSONObject> stories = new ArrayList<>();
        JSONArray all = readArray("stories.json");
        for (int i = 0; all != null && i < all.length(); i++) {
            stories.add(new PollRoutes(this, dataDir).withPolls(reviews.counted(actions.counted(new JSONObject(all.getJSONObject(i).toString().replace("{apiBase}", baseUrl()))))));
        }
        return stories;
    }

    /** A story without its body, as list pages carry it. */
    private static JSONObject lite(JSONObject story) throws JSONException {
        JSONObject copy = new JSONObject(story.toString());
        copy.remove("body");
        return copy;
    }

    /** The path segment after the given name, as in .../page/2/... */
    static String value(List<String> p, String name, String fallback) {
        int i = p.indexOf(name);
        return i >= 0 && i + 1 < p.size() ? p.get(i + 1) : fallback;
    }

    JSONObject readObject(String name) throws IOException, JSONException {
        File file = new File(dataDir, name);
        return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
    }

    private JSONArray readArray(String name) throws IOException, JSONException {
        File file = new File(dataDir, name);
        return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
    }

    static JSONObject success(Object data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data == null ? new JSONArray() : data);
    }

    static JSONObject failure(String message) {
        try {
            return new JSONObject().put("status", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
