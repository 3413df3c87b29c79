/*
 * Runs an HTTP server on a loopback port that answers a short-video client from JSON data files.
 * handle records every request, then sends media paths to serveMedia and all others through
 * answer, which routes by method and path segments to the token grant, event posts, GraphQL feed
 * paging or REST lookups. Tokens and opened GraphQL feeds live in in-memory maps owned by the
 * server object, while the data files are read again on every lookup. start must come before
 * baseUrl or any lookup, since both read the bound port.
 */
package fwapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the short-video library's back end (a server that can't be had here). It serves
 * the JSON files of one data folder (system property fw.api.data, default stubs/fwapi/data) on a
 * loopback port, answering by the request's path, body and parameters:
 * <pre>
 * POST oauth/token                 form grant_type=guest_uid (client_id, guest_uid) or
 *                                  refresh_token (client_id, refresh_token): tokens and an id_token
 * POST api/graphql                 {"query": ...}: the createDiscoverFeed mutation opens a feed of
 *                                  every video; feed(id: "...") pages it with first / after
 * GET  api/channels/{c}/videos?page=n[&amp;per_page=k]               one page of a channel
 * GET  api/channels/{c}/playlists/{p}/videos?page=n[&amp;per_page=k]  one page of a playlist
 * GET  api/videos/{id}                                             one video
 * GET  api/ad_setting?oauth_app_uid=|channel_id=|playlist_id=      ad_settings.json
 * GET  trk/{event_type}?...        visitor events (query parameters), recorded
 * POST api/embed_instances, api/videos/{id}/views|engagements|shares, api/thumbnail_impressions,
 *      api/videos/scroll_videos|scroll_end_videos, api/cta_impressions, and the pixel URL (the
 *      base itself): JSON bodies, recorded
 * POST track/{id}                  a video's call-to-action track URL (its track_url): JSON body, recorded
 * GET  media/{id}.mp4              a tiny valid MP4 (TinyMp4) for a known video
 * </pre>
 * Clients come from clients.json, videos from videos.json (with the channel and playlists each
 * belongs to), ad settings from ad_settings.json; "{base}" in a data file stands for baseUrl().
 * Calls under api/ need the access token the token call gave, sent as "Authorization: bearer:
 * token". Unknown feeds, channels and videos are 404; a GraphQL feed id that was never opened
 * answers FeedNotFoundError. The library is pointed here with FireworkSettings.baseUrl =
 * server.baseUrl().
 */
public class FwApiServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final Pattern FEED_ID = Pattern.compile("feed\\s*\\(\\s*id\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern FIRST = Pattern.compile("itemsConnection\\s*\\(([^)]*)\\)");
    private static final Pattern ARG_FIRST = Pattern.compile("first\\s*:\\s*(\\d+)");
    private static final Pattern ARG_AFTER = Pattern.compile("after\\s*:\\s*\"([^\"]*)\"");

    private final File dataDir;
    private HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    /** access token -> visitor id, refresh token -> visitor id */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** GraphQL feed id -> the ids of its videos, in order */
    private final Map<String, List<String>> feeds = new ConcurrentHashMap<>();
    private byte[] mp4;

    public FwApiServer() {
        this(new File(System.getProperty("fw.api.data", "stubs/fwapi/data")));
    }

    public FwApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free loopback port. */
    public FwApiServer start() throws IOException {
        // Port 0 lets the system pick a free port; baseUrl reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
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

    /** Every request so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests whose path starts with the prefix (e.g. "/trk/session:"). */
    public List<Request> requests(String method, String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.method.equals(method) && request.path.startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange.getRequestBody());
        // Recording comes before routing, so requests() also lists rejected calls, media fetches
        // and calls that end in a 500.
        requests.add(new Request(method, path, params, body));
        try {
            if (method.equals("GET") && path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            Answer answer = answer(method, path, params, body, exchange.getRequestHeaders().getFirst("Authorization"));
            send(exchange, answer.code, "application/json; charset=utf-8",
                    answer.body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "application/json; charset=utf-8",
                    error(String.valueOf(e.getMessage())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Answer {
        final int code;
        final String body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Answer ok(Object json) {
        return new Answer(200, json.toString());
    }

    private static Answer fail(int code, String message) {
        return new Answer(code, error(message));
    }

    Answer answer(String method, String path, Map<String, String> params, String body, String authorization)
            throws IOException, JSONException {
        List<String> p = segments(path);
        if (method.equals("POST") && path.equals("/oauth/token")) {
            return token(parseForm(body));
        }
        if (method.equals("GET") && p.size() == 2 && p.get(0).equals("trk")) {
            // visitor events: the event is the query itself; it needs a type and a client
            return params.containsKey("event_type") && p.get(1).equals(params.get("event_type"))
                    ? ok(new JSONObject().put("status", "ok"))
                    : fail(400, "event_type missing or not the path's");
        }
        if (method.equals("POST") && p.isEmpty()) {
            // the pixel URL: displayed-video pixels
            return jsonObject(body) != null ? ok(new JSONObject().put("status", "ok")) : fail(400, "body is not JSON");
        }
        if (method.equals("POST") && p.size() == 2 && p.get(0).equals("track")) {
            return video(p.get(1)) == null ? fail(404, "No such video") : jsonObject(body) == null
                    ? fail(400, "body is not JSON") : new Answer(201, new JSONObject().put("status", "ok").toString());
        }
        if (p.isEmpty() || !p.get(0).equals("api")) {
            return fail(404, "Not found");
        }
        if (visitorOf(authorization) == null) {
            return fail(401, "invalid or missing access token");
        }
        if (method.equals("POST")) {
            return post(p, body);
        }
        if (!method.equals("GET")) {
            return fail(405, "Method not allowed");
        }
        if (p.size() == 2 && p.get(1).equals("ad_setting")) {
            JSONObject settings = readObject("ad_settings.json");
            for (String key : new String[]{"oauth_app_uid", "channel_id", "playlist_id"}) {
                if (params.containsKey(key)) {
                    JSONObject byId = settings.optJSONObject(key);
                    JSONObject setting = byId == null ? null : byId.optJSONObject(params.get(key));
                    return setting == null ? fail(404, "No ad setting") : ok(setting);
                }
            }
            return fail(400, "oauth_app_uid, channel_id or playlist_id needed");
        }
        if (p.size() == 3 && p.get(1).equals("videos")) {
            JSONObject video = video(p.get(2));
            return video == null ? fail(404, "No such video") : ok(restVideo(video));
        }
        if (p.size() >= 4 && p.get(1).equals("channels") && p.get(p.size() - 1).equals("videos")) {
            String channelId = p.get(2);
            String playlistId = p.size() == 6 && p.get(3).equals("playlists") ? p.get(4) : null;
            if (p.size() != 4 && playlistId == null) {
                return fail(404, "Not found");
            }
            return feedPage(channelId, playlistId, params);
        }
        return fail(404, "Not found");
    }

    /** The token grants: a guest of a known client, or a refresh token this server gave. */
    private Answer token(Map<String, String> form) throws IOException, JSONException {
        String clientId = form.get("client_id");
        if (clientId == null || !readObject("clients.json").has(clientId)) {
            return fail(401, "invalid_client");
        }
        String visitor;
        switch (String.valueOf(form.get("grant_type"))) {
            case "guest_uid":
                String guest = form.get("guest_uid");
                if (guest == null || guest.isEmpty()) {
                    return fail(400, "guest_uid missing");
                }
                // A name-based UUID, so the same client and guest_uid always get the same visitor
                // id, even across server instances; only the tokens are random.
                visitor = "visitor-" + UUID.nameUUIDFromBytes((clientId + "/" + guest).getBytes(StandardCharsets.UTF_8));
                break;
            case "refresh_token":
                // remove makes each refresh token usable once: a second refresh with the same
                // token answers invalid_grant.
                visitor = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
                if (visitor == null) {
                    return fail(401, "invalid_grant");
                }
                break;
            default:
                return fail(400, "unsupported_grant_type");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, visitor);
        refreshTokens.put(refresh, visitor);
        // The expiry figures below are only reported: visitorOf never checks a token's age, so an
        // access token stays valid for the server's life.
        JSONObject claims = new JSONObject().put("user_id", visitor).put("oaid", clientId)
                .put("iat", System.currentTimeMillis() / 1000);
        return new Answer(201, new JSONObject()
                .put("access_token", access)
                .put("token_type", "bearer")
                .put("token_expires_in", 1800)
                .put("refresh_token", refresh)
                .put("refresh_token_expires_in", 5184000)
                .put("id_token", jwt(claims))
                .toString());
    }

    /**
     * header.claims.signature; the parts are plain Base64 (the library reads them with Android's
     * default decoder, which takes no URL-safe alphabet). Unsigned: nothing here checks it.
     */
    private static String jwt(JSONObject claims) {
        Base64.Encoder encoder = Base64.getEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private String visitorOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.trim();
        // Accepts "bearer: token", "Bearer token" or a bare token: for "Bearer: abc" the first six
        // letters go, the pattern strips ": ", and "abc" is looked up.
        if (token.regionMatches(true, 0, "bearer", 0, 6)) {
            token = token.substring(6);
        }
        token = token.replaceFirst("^\\s*:?\\s*", "").trim();
        return accessTokens.get(token);
    }

    /** The event posts: a JSON body, recorded; video ones need a known video. */
    private Answer post(List<String> p, String body) throws IOException, JSONException {
        String route = String.join("/", p.subList(1, p.size()));
        if (route.equals("graphql")) {
            JSONObject request = jsonObject(body);
            return request == null || !request.has("query") ? fail(400, "query missing") : ok(graphql(request.getString("query")));
        }
        if (jsonObject(body) == null) {
            return fail(400, "body is not JSON");
        }
        switch (route) {
            case "embed_instances":
            case "thumbnail_impressions":
            case "cta_impressions":
            case "videos/scroll_videos":
            case "videos/scroll_end_videos":
                return new Answer(201, new JSONObject().put("status", "ok").toString());
            default:
                if (p.size() == 4 && p.get(1).equals("videos")
                        && (p.get(3).equals("views") || p.get(3).equals("engagements") || p.get(3).equals("shares"))) {
                    return video(p.get(2)) == null ? fail(404, "No such video")
                            : new Answer(201, new JSONObject().put("status", "ok").toString());
                }
                return fail(404, "Not found");
        }
    }

    /**
     * The two feed operations the library sends: the createDiscoverFeed mutation (a new feed of
     * every video, first page) and feed(id) with first / after (a later page).
     */
    private JSONObject graphql(String query) throws IOException, JSONException {
        Matcher args = FIRST.matcher(query);
        String argText = args.find() ? args.group(1) : "";
        Matcher firstMatch = ARG_FIRST.matcher(argText);
        int first = firstMatch.find() ? Integer.parseInt(firstMatch.group(1)) : 10;
        Matcher afterMatch = ARG_AFTER.matcher(argText);
        String after = afterMatch.find() ? afterMatch.group(1) : null;

        String field;
        String feedId;
        if (query.trim().startsWith("mutation") && query.contains("createDiscoverFeed")) {
            field = "createDiscoverFeed";
            feedId = "feed-" + UUID.randomUUID();
            List<String> ids = new ArrayList<>();
            for (JSONObject video : videos()) {
                ids.add(video.getString("id"));
            }
            feeds.put(feedId, Collections.unmodifiableList(ids));
        } else {
            Matcher feedMatch = FEED_ID.matcher(query);
            if (!feedMatch.find()) {
                return new JSONObject().put("data", JSONObject.NULL)
                        .put("errors", new JSONArray().put(new JSONObject().put("message", "unsupported operation")));
            }
            field = "feed";
            feedId = feedMatch.group(1);
        }
        List<String> ids = feeds.get(feedId);
        if (ids == null) {
            return new JSONObject().put("data", new JSONObject().put(field,
                    new JSONObject().put("__typename", "FeedNotFoundError").put("message", "Feed " + feedId + " not found")));
        }
        int start = 0;
        if (after != null) {
            Integer index = cursorIndex(after);
            if (index == null || index < 0 || index >= ids.size()) {
                return new JSONObject().put("data", new JSONObject().put(field,
                        new JSONObject().put("__typename", "Error").put("message", "invalid cursor")));
            }
            start = index + 1;
        }
        // Example: a feed of 25 ids with first: 10 and after the cursor of index 9 gives start 10,
        // end 20, hasPreviousPage true and hasNextPage true.
        int end = Math.min(ids.size(), start + Math.max(0, first));
        JSONArray edges = new JSONArray();
        for (int i = start; i < end; i++) {
            JSONObject video = video(ids.get(i));
            edges.put(new JSONObject().put("cursor", cursor(i)).put("variant", video.optString("variant", "default"))
                    .put("node", graphqlVideo(video)));
        }
        JSONObject pageInfo = new JSONObject()
                .put("startCursor", end > start ? cursor(start) : JSONObject.NULL)
                .put("endCursor", end > start ? cursor(end - 1) : JSONObject.NULL)
                .put("hasPreviousPage", start > 0)
                .put("hasNextPage", end < ids.size());
        JSONObject feed = new JSONObject().put("__typename", "Feed").put("id", feedId)
                .put("itemsConnection", new JSONObject().put("pageInfo", pageInfo).put("edges", edges));
        return new JSONObject().put("data", new JSONObject().put(field, feed));
    }

    /**
     * A cursor is the Base64 of "item:" and the index, so cursorIndex can turn it back; any string
     * that doesn't decode to that form counts as an invalid cursor.
     */
    private static String cursor(int index) {
        return Base64.getEncoder().encodeToString(("item:" + index).getBytes(StandardCharsets.UTF_8));
    }

    private static Integer cursorIndex(String cursor) {
        try {
            String text = new String(Base64.getDecoder().decode(cursor), StandardCharsets.UTF_8);
            return text.startsWith("item:") ? Integer.valueOf(text.substring(5)) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A video as a GraphQL Video node (the fields the library's feed query selects). */
    private static JSONObject graphqlVideo(JSONObject v) throws JSONException {
        JSONObject node = new JSONObject()
                .put("id", v.getString("id"))
                .put("badge", v.opt("badge"))
                .put("engagementUrl", v.opt("engagements_url"))
                .put("videoType", v.opt("video_type"))
                .put("caption", v.opt("caption"))
                .put("webShareUrl", v.opt("share_link"))
                .put("width", v.optInt("width"))
                .put("height", v.optInt("height"))
                .put("sharesCount", v.optInt("shares_count"))
                .put("viewsCount", v.optInt("plays"))
                .put("thumbnailUrl", v.opt("thumbnail_url"))
                .put("revealType", v.opt("reveal_type"))
                .put("hashtags", v.has("hashtags") ? v.getJSONArray("hashtags") : new JSONArray());
        node.put("videoFiles", new JSONArray().put(new JSONObject()
                .put("fileUrl", v.opt("file_url")).put("width", v.optInt("width")).put("height", v.optInt("height"))
                .put("format", "mp4").put("hasWatermark", false)));
        JSONArray posters = new JSONArray();
        JSONArray given = v.optJSONArray("video_posters");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject poster = given.getJSONObject(i);
            posters.put(new JSONObject().put("id", poster.opt("id")).put("format", poster.opt("format")).put("url", poster.opt("url")));
        }
        node.put("videoPosters", posters);
        JSONObject creator = v.optJSONObject("creator");
        node.put("creator", creator == null ? JSONObject.NULL : new JSONObject().put("id", creator.opt("id"))
                .put("name", creator.opt("name")).put("username", creator.opt("username")).put("avatarUrl", creator.opt("avatar_url")));
        node.put("callToAction", !v.has("action_type") ? JSONObject.NULL : new JSONObject()
                .put("type", v.opt("action_type")).put("typeTranslation", v.opt("action_type_translation"))
                .put("url", v.opt("action_url")).put("trackUrl", v.opt("track_url")));
        return node;
    }

    /** A video as the REST answers carry it: the data file's fields less the feed membership. */
    private static JSONObject restVideo(JSONObject v) throws JSONException {
        JSONObject copy = new JSONObject(v.toString());
        copy.remove("channel_id");
        copy.remove("playlist_ids");
        return copy;
    }

    /** page is 1-based; per_page defaults to 10. A channel or playlist with no videos is 404. */
    private Answer feedPage(String channelId, String playlistId, Map<String, String> params) throws IOException, JSONException {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject video : videos()) {
            JSONArray playlists = video.optJSONArray("playlist_ids");
            boolean inPlaylist = false;
            for (int i = 0; playlists != null && i < playlists.length(); i++) {
                inPlaylist |= playlists.getString(i).equals(playlistId);
            }
            if (channelId.equals(video.optString("channel_id")) && (playlistId == null || inPlaylist)) {
                members.add(video);
            }
        }
        if (members.isEmpty()) {
            return fail(404, playlistId == null ? "No such channel" : "No such playlist");
        }
        int page;
        int perPage;
        try {
            page = Integer.parseInt(params.getOrDefault("page", "1"));
            perPage = Integer.parseInt(params.getOrDefault("per_page", "10"));
        } catch (NumberFormatException e) {
            return fail(400, "page and per_page are numbers");
        }
        if (page < 1 || perPage < 1) {
            return fail(400, "page and per_page start at 1");
        }
        JSONArray videos = new JSONArray();
        // long keeps (page - 1) * perPage from overflowing; page 3 with per_page 10 over 25
        // members sends members 20 to 24, and a page past the end sends an empty list with the
        // total, not a 404.
        long from = (long) (page - 1) * perPage;
        for (long i = from; i < Math.min(members.size(), from + perPage); i++) {
            videos.put(restVideo(members.get((int) i)));
        }
        return ok(new JSONObject().put("videos", videos).put("page", page).put("per_page", perPage)
                .put("total", members.size()));
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException, JSONException {
        if (!name.endsWith(".mp4") || video(name.substring(0, name.length() - 4)) == null) {
            send(exchange, 404, "application/json; charset=utf-8", error("No such media").getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            if (mp4 == null) {
                mp4 = TinyMp4.make();
            }
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        // A Range this pattern doesn't match, such as a suffix range or several ranges, falls
        // through to the whole file with 200.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            int from = Integer.parseInt(m.group(1));
            // An open end means the last byte, and a larger end is cut to it: for bytes=100- the
            // answer is 206 with bytes 100 to the end; a start at or past the length gets 416.
            int to = m.group(2).isEmpty() ? mp4.length - 1 : Math.min(mp4.length - 1, Integer.parseInt(m.group(2)));
            if (from >= mp4.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + mp4.length);
                send(exchange, 416, "video/mp4", new byte[0]);
                return;
            }
            byte[] part = new byte[to - from + 1];
            System.arraycopy(mp4, from, part, 0, part.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + mp4.length);
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(exchange, 206, "video/mp4", part);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, 200, "video/mp4", mp4);
    }

    private JSONObject video(String id) throws IOException, JSONException {
        for (JSONObject video : videos()) {
            if (video.getString("id").equals(id)) {
                return video;
            }
        }
        return null;
    }

    private List<JSONObject> videos() throws IOException, JSONException {
        JSONArray all = new JSONArray(read("videos.json"));
        List<JSONObject> videos = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            videos.add(all.getJSONObject(i));
        }
        return videos;
    }

    private JSONObject readObject(String name) throws IOException, JSONException {
        return new JSONObject(read(name));
    }

    /** A data file with "{base}" put in for this server's base URL. */
    private String read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{base}", baseUrl());
    }

    private static JSONObject jsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static List<String> segments(String path) {
        List<String> p = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                p.add(part);
            }
        }
        return p;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", message))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
