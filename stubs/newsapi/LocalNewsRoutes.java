package newsapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The news API stand-in's local news routes (hooked into NewsApiServer.answer), from cities.json
 * ({popular [names], states [{id, name, cities [{id, name, icon, lat, long}]}], ips {address: city}})
 * and the stories' "entities":
 * <pre>
 * v3/city/popular/token/{websiteKey}                  {popular_cities [...], states [...]}
 * v3/city/bylatlong/lat/{lat}/long/{long}/token/{websiteKey}   cities within 200 km, nearest first
 * v3/city/byip/ip/{address}                            cities near the city the address is placed in
 * v3/post/postbyentity/token/{websiteKey}/keyword/{name}/page/{n}/object/{full|lite}
 * </pre>
 * The last gives 10 stories a page that name the keyword among their entities (case ignored).
 */
class LocalNewsRoutes {

    private static final double NEAR_KM = 200;
    private static final int PAGE_SIZE = 10;

    private final NewsApiServer server;

    LocalNewsRoutes(NewsApiServer server) {
        this.server = server;
    }

    /** The answer to one of these paths (split in segments), or null for any other. */
    JSONObject answer(List<String> p) throws IOException, JSONException {
        if (p.size() < 5 || !p.get(0).equals("v3")) {
            return null;
        }
        boolean cityRoute = p.get(1).equals("city");
        if (!cityRoute && !(p.get(1).equals("post") && p.get(2).equals("postbyentity"))) {
            return null;
        }
        JSONObject cities = server.readObject("cities.json");
        if (cities == null) {
            cities = new JSONObject();
        }
        String route = p.get(2);
        if (route.equals("byip")) {
            JSONObject ips = cities.optJSONObject("ips");
            String city = ips == null ? null : ips.optString(p.get(4), null);
            JSONObject place = city == null ? null : find(cities, city);
            return place == null ? NewsApiServer.failure("Unknown address")
                    : NewsApiServer.success(near(cities, place.getDouble("lat"), place.getDouble("long")));
        }
        if (!server.knownToken(NewsApiServer.value(p, "token", ""))) {
            return NewsApiServer.failure("Invalid token");
        }
        switch (route) {
            case "popular": {
                JSONArray popular = new JSONArray();
                JSONArray names = cities.optJSONArray("popular");
                for (int i = 0; names != null && i < names.length(); i++) {
                    JSONObject city = find(cities, names.getString(i));
                    if (city != null) {
                        popular.put(city);
                    }
                }
                return NewsApiServer.success(new JSONObject().put("popular_cities", popular).put("states", cities.optJSONArray("states")));
            }
            case "bylatlong":
                return NewsApiServer.success(near(cities, Double.parseDouble(NewsApiServer.value(p, "lat", "0")),
                        Double.parseDouble(NewsApiServer.value(p, "long", "0"))));
            case "postbyentity": {
                String keyword = NewsApiServer.value(p, "keyword", "");
                int page = Math.max(1, Integer.parseInt(NewsApiServer.value(p, "page", "1")));
                List<JSONObject> named = new ArrayList<>();
                for (JSONObject story : server.stories()) {
                    JSONArray entities = story.optJSONArray("entities");
                    for (int i = 0; entities != null && i < entities.length(); i++) {
                        if (keyword.equalsIgnoreCase(entities.getJSONObject(i).optString("name"))) {
                            named.add(story);
                            break;
                        }
                    }
                }
                JSONArray data = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(named.size(), page * PAGE_SIZE); i++) {
                    data.put(named.get(i));
                }
                return data.length() == 0 ? NewsApiServer.failure("No stories") : NewsApiServer.success(data);
            }
            default:
                return null;
        }
    }

    private static JSONObject find(JSONObject cities, String name) throws JSONException {
        JSONArray states = cities.optJSONArray("states");
        for (int i = 0; states != null && i < states.length(); i++) {
            JSONArray list = states.getJSONObject(i).optJSONArray("cities");
            for (int j = 0; list != null && j < list.length(); j++) {
                if (name.equalsIgnoreCase(list.getJSONObject(j).optString("name"))) {
                    return list.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The cities within NEAR_KM of a point, nearest first. */
    private static JSONArray near(JSONObject cities, double lat, double lon) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        JSONArray states = cities.optJSONArray("states");
        for (int i = 0; states != null && i < states.length(); i++) {
            JSONArray list = states.getJSONObject(i).optJSONArray("cities");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject city = list.getJSONObject(j);
                double km = distanceKm(lat, lon, city.getDouble("lat"), city.getDouble("long"));
                if (km <= NEAR_KM) {
                    int at = 0;
                    while (at < distances.size() && distances.get(at) <= km) {
                        at++;
                    }
                    found.add(at, city);
                    distances.add(at, km);
                }
            }
        }
        return new JSONArray(found);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
