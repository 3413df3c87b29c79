package newsapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The e-paper part of the news API stand-in (NewsApiServer.answer hands these paths on), answering
 * from the files of {data}/epaper by the request's path and form parameters:
 * <pre>
 * GET  v1/content/titlevolumes/title_id/{t}/page/{n}/record/{r}   volumes.json: the title's issues, newest first
 * GET  v1/content/titleissues/title_id/{t}/page/{n}/record/{r}    the same list
 * GET  v1/content/titleclips/title_id/{t}/page/{n}/record/{r}     clips.json: {clips: [...]}
 * GET  v1/content/volumepages/vol_id/{v}[/session_key/{k}][/preview/1]   pages.json: {mode, data: [{key}]}
 * GET  v1/user/shelf/session_key/{k}/vol_id/{v}                   shelf.json: {result: the session owns the volume}
 * POST v2/digicase/getrenewlist            wl_key                 renewals.json: digicases due for renewal
 * POST v2/user/subscriptions/token/{websiteKey}   session_key     subscriptions.json: the session's orders
 * GET  v1/digicase/detail/digicase_id/{id}                        digicases.json: a bundle, its titles as their newest issue
 * POST v2/user/session/generatelink                               {link}: {base}web/checkout/{token} (the web page itself isn't served)
 * GET  v1/tag/gettitlesbytag/tag_key/{k}/tag_type/{t}/...         tags.json: the tagged titles, as their newest issue
 * POST v1/customuserprofile/register   session_key, nick, name, email, mobile, location, giftchoice   stored in memory
 * GET  v1/customuserprofile/checkregistration/session_key/{k}/nick/{n}   {registered: a form was stored for both}
 * GET  v1/content/collection/id/{c}/order/order                   collections.json: a collection's sections of titles
 * POST v2/cart/add   session_key, vol_id, title_id, subscription_id   kept in the session's cart (error 1202: already in it)
 * GET  v2/cart/checkout/session_key/{k}                           page(): a plain HTML page listing the session's cart
 * </pre>
 * The checkout page stands in for the payment service: it takes no payment and changes no shelf.
 * A paid volume (price above 0) is served whole only to a session whose shelf holds it; otherwise,
 * and whenever a preview is asked for, only its first preview_pages pages (default 1). The server
 * keeps one instance, so registrations and carts last as long as the server.
 */
public class EpaperRoutes {

    private final File dir;
    private final File configDir;

    private static final List<String> ROUTES = Arrays.asList("v1/content/titlevolumes", "v1/content/titleissues",
            "v1/content/titleclips", "v1/content/volumepages", "v1/user/shelf", "v2/digicase/getrenewlist",
            "v2/user/subscriptions", "v1/digicase/detail", "v2/user/session", "v1/tag/gettitlesbytag",
            "v1/customuserprofile/register", "v1/customuserprofile/checkregistration", "v1/content/collection",
            "v2/cart/add");
    /** The cart's subscription ids, as TitleDescriptionActivity sends them, with their price_json keys and names. */
    private static final Map<String, String[]> PLANS = Map.of("1", new String[]{"issue", "Single issue"},
            "5", new String[]{"months_1", "1 month"}, "2", new String[]{"months_3", "3 months"},
            "3", new String[]{"months_6", "6 months"}, "4", new String[]{"months_12", "12 months"});

    private final NewsApiServer server;
    /** The registration forms sent, by session key and nick. */
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** Each session's cart: volume id and subscription id, in the order added. */
    private final Map<String, List<String[]>> carts = new ConcurrentHashMap<>();

    EpaperRoutes(NewsApiServer server, File dataDir) {
        this.server = server;
        dir = new File(dataDir, "epaper");
        configDir = new File(dataDir, "config");
    }

    /** Whether the path (split at "/") is one of the e-paper paths. */
    static boolean serves(List<String> p) {
        return p.size() > 2 && ROUTES.contains(p.get(0) + "/" + p.get(1) + "/" + p.get(2));
    }

    /** The answer to an e-paper path with its request parameters, or null when none matches. */
    JSONObject answer(List<String> p, Map<String, String> form) throws IOException, JSONException {
        switch (p.size() > 2 ? p.get(0) + "/" + p.get(1) + "/" + p.get(2) : "") {
            case "v1/content/titlevolumes":
            case "v1/content/titleissues": {
                JSONArray data = page(p, volumesOf(value(p, "title_id")));
                return data.length() == 0 ? failure("No issues") : success(data);
            }
            case "v1/content/titleclips": {
                List<JSONObject> clips = new ArrayList<>();
                for (JSONObject clip : list(readArray("clips.json"))) {
                    if (clip.optString("title_id").equals(value(p, "title_id"))) {
                        clips.add(clip);
                    }
                }
                JSONArray data = page(p, clips);
                return data.length() == 0 ? failure("No clips") : success(new JSONObject().put("clips", data));
            }
            case "v1/content/volumepages": {
                String volumeId = value(p, "vol_id");
                JSONObject volume = volume(volumeId);
                JSONArray keys = readObject("pages.json").optJSONArray(volumeId);
                if (volume == null || keys == null) {
                    return failure("No such volume");
                }
                boolean whole = !"1".equals(value(p, "preview"))
                        && (price(volume) <= 0 || owns(value(p, "session_key"), volumeId));
                int count = whole ? keys.length() : Math.min(keys.length(), volume.optInt("preview_pages", 1));
                JSONArray data = new JSONArray();
                for (int i = 0; i < count; i++) {
                    data.put(new JSONObject().put("key", keys.getString(i)));
                }
                return new JSONObject().put("status", true).put("mode", "n").put("data", data);
            }
            case "v1/user/shelf": {
                String volumeId = value(p, "vol_id");
                if (volume(volumeId) == null) {
                    return failure("No such volume");
                }
                return success(new JSONObject().put("result", owns(value(p, "session_key"), volumeId)));
            }
            case "v2/digicase/getrenewlist": {
                JSONArray renewals = readObject("renewals.json").optJSONArray(form.getOrDefault("wl_key", ""));
                return renewals == null ? failure("Unknown shelf key") : success(renewals);
            }
            case "v2/user/subscriptions": {
                if (!knownToken(value(p, "token"))) {
                    return failure("Invalid token");
                }
                JSONArray orders = readObject("subscriptions.json").optJSONArray(form.getOrDefault("session_key", ""));
                return orders == null || orders.length() == 0 ? failure("No subscriptions") : success(orders);
            }
            case "v1/digicase/detail": {
                for (JSONObject digicase : list(readArray("digicases.json"))) {
                    if (digicase.optString("id").equals(value(p, "digicase_id"))) {
                        JSONObject detail = new JSONObject(digicase.toString());
                        detail.put("titles", newestIssues(digicase.optJSONArray("titles")));
                        return success(detail);
                    }
                }
                return failure("No such digicase");
            }
            case "v2/user/session": {
                return "generatelink".equals(value(p, "session")) ? success(new JSONObject().put("link",
                        server.baseUrl() + "web/checkout/" + UUID.randomUUID())) : null;
            }
            case "v1/tag/gettitlesbytag": {
                JSONObject tag = readObject("tags.json").optJSONObject(value(p, "tag_key"));
                if (tag == null || !tag.optString("type").equals(value(p, "tag_type"))) {
                    return failure("No such tag");
                }
                return success(newestIssues(tag.optJSONArray("titles")));
            }
            case "v1/customuserprofile/register": {
                String sessionKey = form.getOrDefault("session_key", "");
                String nick = form.getOrDefault("nick", "");
                if (sessionKey.isEmpty() || nick.isEmpty()) {
                    return failure("session_key and nick are required");
                }
                registrations.put(sessionKey + "/" + nick, new HashMap<>(form));
                return success(new JSONObject().put("registered", 1));
            }
            case "v1/customuserprofile/checkregistration": {
                boolean registered = registrations.containsKey(value(p, "session_key") + "/" + value(p, "nick"));
                return success(new JSONObject().put("registered", registered));
            }
            case "v1/content/collection": {
                JSONArray sections = readObject("collections.json").optJSONArray(value(p, "id"));
                return sections == null ? failure("No such collection") : success(sections);
            }
            case "v2/cart/add": {
                String sessionKey = form.getOrDefault("session_key", "");
                JSONObject volume = volume(form.getOrDefault("vol_id", ""));
                String plan = form.getOrDefault("subscription_id", "");
                if (sessionKey.isEmpty() || volume == null || !PLANS.containsKey(plan)
                        || !volume.optString("title_id").equals(form.get("title_id"))) {
                    return cartError(null, "No such issue or plan");
                }
                List<String[]> cart = carts.computeIfAbsent(sessionKey, k -> new CopyOnWriteArrayList<>());
                for (String[] item : cart) {
                    if (item[0].equals(volume.optString("volume_id")) && item[1].equals(plan)) {
                        return cartError(1202, "Already in the cart");
                    }
                }
                cart.add(new String[]{volume.optString("volume_id"), plan});
                return success(new JSONObject().put("result", true));
            }
            default:
                return null;
        }
    }

    /** The cart checkout page of v2/cart/checkout/session_key/{k}: the session's cart, or null for another path. */
    String page(String path) throws IOException {
        List<String> p = Arrays.asList(path.replaceFirst("^/+", "").split("/"));
        if (p.size() != 5 || !String.join("/", p.subList(0, 4)).equals("v2/cart/checkout/session_key")) {
            return null;
        }
        StringBuilder rows = new StringBuilder();
        try {
            for (String[] item : carts.getOrDefault(p.get(4), Collections.emptyList())) {
                JSONObject volume = volume(item[0]);
                String[] plan = PLANS.get(item[1]);
                rows.append("<li>").append(volume.optString("title")).append(", issue of ")
                        .append(volume.optString("latest_date").split(" ")[0]).append(": ").append(plan[1])
                        .append(", INR ").append(new JSONObject(volume.optString("price_json", "{}")).optString(plan[0])).append("</li>\n");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Checkout</title></head><body>\n<h1>Checkout</h1>\n"
                + (rows.length() == 0 ? "<p>Your cart is empty.</p>\n" : "<ul>\n" + rows + "</ul>\n") + "</body></html>\n";
    }

    /** The form a session sent for a nick, or null. */
    public Map<String, String> registration(String sessionKey, String nick) {
        return registrations.get(sessionKey + "/" + nick);
    }

    /** The newest issue of each of these titles. */
    private JSONArray newestIssues(JSONArray titleIds) throws IOException, JSONException {
        JSONArray issues = new JSONArray();
        for (int i = 0; titleIds != null && i < titleIds.length(); i++) {
            List<JSONObject> volumes = volumesOf(titleIds.optString(i));
            if (!volumes.isEmpty()) {
                issues.put(volumes.get(0));
            }
        }
        return issues;
    }

    /** A title's volumes, newest first. */
    private List<JSONObject> volumesOf(String titleId) throws IOException, JSONException {
        List<JSONObject> volumes = new ArrayList<>();
        for (JSONObject volume : list(readArray("volumes.json"))) {
            if (volume.optString("title_id").equals(titleId)) {
                volumes.add(volume);
            }
        }
        Collections.sort(volumes, (a, b) -> b.optString("latest_date").compareTo(a.optString("latest_date")));
        return volumes;
    }

    private JSONObject volume(String volumeId) throws IOException, JSONException {
        for (JSONObject volume : list(readArray("volumes.json"))) {
            if (volume.optString("volume_id").equals(volumeId)) {
                return volume;
            }
        }
        return null;
    }

    private static double price(JSONObject volume) {
        try {
            return Double.parseDouble(volume.optString("price", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean owns(String sessionKey, String volumeId) throws IOException, JSONException {
        JSONArray owned = readObject("shelf.json").optJSONArray(sessionKey);
        for (int i = 0; owned != null && i < owned.length(); i++) {
            if (volumeId.equals(owned.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** A token is known when one of the configs has it as its websiteKey. */
    private boolean knownToken(String token) throws IOException, JSONException {
        File[] configs = configDir.listFiles();
        for (int i = 0; configs != null && i < configs.length; i++) {
            if (token.equals(new JSONObject(read(configs[i])).optString("websiteKey"))) {
                return true;
            }
        }
        return false;
    }

    /** Page n of record r items (the path's page and record values). */
    private static JSONArray page(List<String> p, List<JSONObject> items) {
        int page = Math.max(1, Integer.parseInt(value(p, "page", "1")));
        int count = Math.max(1, Integer.parseInt(value(p, "record", "20")));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(items.size(), page * count); i++) {
            data.put(items.get(i));
        }
        return data;
    }

    private static String value(List<String> p, String name) {
        return value(p, name, "");
    }

    /** The path segment after the given name, as in .../vol_id/42/... */
    private static String value(List<String> p, String name, String fallback) {
        int i = p.indexOf(name);
        return i >= 0 && i + 1 < p.size() ? p.get(i + 1) : fallback;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private JSONObject readObject(String name) throws IOException, JSONException {
        File file = new File(dir, name);
        return file.isFile() ? new JSONObject(read(file)) : new JSONObject();
    }

    private JSONArray readArray(String name) throws IOException, JSONException {
        File file = new File(dir, name);
        return file.isFile() ? new JSONArray(read(file)) : new JSONArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static JSONObject success(Object data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data);
    }

    /** A failed cart answer, with the error object the app reads its code and message from. */
    private static JSONObject cartError(Integer code, String message) throws JSONException {
        return new JSONObject().put("status", false).put("error", new JSONObject().putOpt("code", code).put("message", message));
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("status", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
