package newsapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The news API stand-in's reader actions on stories, sent as form fields (hooked into
 * NewsApiServer.answer):
 * <pre>
 * v3/post/like/token/{websiteKey}      guid, session_key, liked=yes|no
 * v3/post/dislike/token/{websiteKey}   guid, session_key, disliked=yes|no
 * v3/post/unmarkgoodnews               token, guid, did
 * </pre>
 * Likes and dislikes are kept per session and story for the server's life and are added to the
 * story's "likes" and "dislikes" when stories are served; a like drops that session's dislike and
 * the other way round. Stories marked "not good news" are kept per device. Answers are
 * {status: true, data: true}, or {status: false, message} for an unknown token or story or a
 * missing session.
 */
class StoryActions {

    private final NewsApiServer server;
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> dislikes = new HashMap<>();
    private final Map<String, Set<String>> notGoodNews = new HashMap<>();

    StoryActions(NewsApiServer server) {
        this.server = server;
    }

    /** The answer to one of these paths (split in segments) with its form, or null for any other. */
    synchronized JSONObject answer(List<String> p, Map<String, String> form) throws IOException, JSONException {
        if (p.size() < 3 || !p.get(0).equals("v3") || !p.get(1).equals("post")) {
            return null;
        }
        String route = p.get(2);
        boolean vote = route.equals("like") || route.equals("dislike");
        if (!vote && !route.equals("unmarkgoodnews")) {
            return null;
        }
        String token = vote ? NewsApiServer.value(p, "token", "") : form.getOrDefault("token", "");
        String guid = form.getOrDefault("guid", "");
        if (!server.knownToken(token)) {
            return NewsApiServer.failure("Invalid token");
        }
        if (!knownStory(guid)) {
            return NewsApiServer.failure("No such story");
        }
        if (!vote) {
            notGoodNews.computeIfAbsent(form.getOrDefault("did", ""), k -> new HashSet<>()).add(guid);
            return NewsApiServer.success(true);
        }
        String session = form.getOrDefault("session_key", "");
        if (session.isEmpty()) {
            return NewsApiServer.failure("Login required");
        }
        boolean on = "yes".equals(form.get(route.equals("like") ? "liked" : "disliked"));
        Map<String, Set<String>> mine = route.equals("like") ? likes : dislikes;
        Map<String, Set<String>> other = route.equals("like") ? dislikes : likes;
        if (on) {
            mine.computeIfAbsent(guid, k -> new HashSet<>()).add(session);
            other.getOrDefault(guid, new HashSet<>()).remove(session);
        } else {
            mine.getOrDefault(guid, new HashSet<>()).remove(session);
        }
        return NewsApiServer.success(true);
    }

    private boolean knownStory(String guid) throws IOException, JSONException {
        for (JSONObject story : server.stories()) {
            if (guid.equals(story.optString("guid", story.optString("id")))) {
                return true;
            }
        }
        return false;
    }

    /** The story with the readers' likes and dislikes added to its own counts. */
    synchronized JSONObject counted(JSONObject story) throws JSONException {
        String guid = story.optString("guid", story.optString("id"));
        int liked = likes.getOrDefault(guid, new HashSet<>()).size();
        int disliked = dislikes.getOrDefault(guid, new HashSet<>()).size();
        if (liked > 0 || disliked > 0) {
            story.put("likes", story.optInt("likes") + liked).put("dislikes", story.optInt("dislikes") + disliked);
        }
        return story;
    }
}
