package newsapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The news API stand-in's reader reviews of review stories (hooked into NewsApiServer.answer):
 * <pre>
 * v3/post/review/token/{websiteKey}    guid, session_key, rating, rating_score, comment_desc
 * </pre>
 * A review is kept as sent, one per session and story (a later one replaces it), for the server's
 * life. Served stories count them into their "reviews" and "avg_rating" (the data's own reviews at
 * their average, plus these). The answer is {status: true, data: {reviews, reviews_avg_rating}},
 * or {status: false, message} for an unknown token or story, a missing session or a rating
 * outside 1..rating_score.
 */
class ReviewRoutes {

    private final NewsApiServer server;
    private final Map<String, Map<String, Map<String, String>>> reviews = new HashMap<>();

    ReviewRoutes(NewsApiServer server) {
        this.server = server;
    }

    /** The answer to the review path (split in segments) with its form, or null for any other path. */
    JSONObject answer(List<String> p, Map<String, String> form) throws IOException, JSONException {
        if (p.size() != 5 || !p.get(0).equals("v3") || !p.get(1).equals("post") || !p.get(2).equals("review") || !p.get(3).equals("token")) {
            return null;
        }
        if (!server.knownToken(p.get(4))) {
            return NewsApiServer.failure("Invalid token");
        }
        String guid = form.getOrDefault("guid", "");
        if (story(guid) == null) {
            return NewsApiServer.failure("No such story");
        }
        String session = form.getOrDefault("session_key", "");
        if (session.isEmpty()) {
            return NewsApiServer.failure("Login required");
        }
        int rating;
        try {
            rating = Integer.parseInt(form.getOrDefault("rating", ""));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > Integer.parseInt(form.getOrDefault("rating_score", "5"))) {
            return NewsApiServer.failure("Invalid rating");
        }
        synchronized (this) {
            reviews.computeIfAbsent(guid, k -> new LinkedHashMap<>()).put(session, new HashMap<>(form));
        }
        JSONObject counted = story(guid);
        return NewsApiServer.success(new JSONObject().put("reviews", counted.optInt("reviews"))
                .put("reviews_avg_rating", counted.optInt("avg_rating")));
    }

    private JSONObject story(String guid) throws IOException, JSONException {
        for (JSONObject story : server.stories()) {
            if (guid.equals(story.optString("guid", story.optString("id")))) {
                return story;
            }
        }
        return null;
    }

    /** The reviews sent for a story, as sent (form fields by name). */
    synchronized List<Map<String, String>> sent(String guid) {
        return new ArrayList<>(reviews.getOrDefault(guid, new HashMap<>()).values());
    }

    /** The story with the readers' reviews added to its own count and average. */
    synchronized JSONObject counted(JSONObject story) throws JSONException {
        Map<String, Map<String, String>> mine = reviews.get(story.optString("guid", story.optString("id")));
        if (mine == null || mine.isEmpty()) {
            return story;
        }
        int count = story.optInt("reviews");
        double sum = story.optDouble("avg_rating", 0) * count;
        for (Map<String, String> review : mine.values()) {
            sum += Integer.parseInt(review.get("rating"));
        }
        count += mine.size();
        return story.put("reviews", count).put("avg_rating", (int) Math.round(sum / count));
    }
}
