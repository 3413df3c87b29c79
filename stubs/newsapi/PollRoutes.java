package newsapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The news API stand-in's poll route (hooked into NewsApiServer.answer), from polls.json
 * ([{id, question, end_date, multiple_selection, selection_limit, result_visibility,
 * options [{id, text, votes}]}]):
 * <pre>
 * v3/poll/result/token/{websiteKey}/pid/{pollId}[/{sinceMillis}]   {id, question, options [{id, text, votes}]}
 * </pre>
 * A story naming a poll (poll_id) is served with that poll in its "polls" (withPolls).
 * The app keeps a reader's answer on the device and sends none, so the counts are those of the file.
 */
class PollRoutes {

    private final NewsApiServer server;
    private final File dataDir;

    PollRoutes(NewsApiServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** The answer to a poll path (split in segments), or null for any other. */
    JSONObject answer(List<String> p) throws IOException, JSONException {
        if (p.size() < 7 || !p.get(0).equals("v3") || !p.get(1).equals("poll") || !p.get(2).equals("result")) {
            return null;
        }
        if (!server.knownToken(NewsApiServer.value(p, "token", ""))) {
            return NewsApiServer.failure("Invalid token");
        }
        String pollId = NewsApiServer.value(p, "pid", "");
        JSONArray polls = polls();
        for (int i = 0; i < polls.length(); i++) {
            JSONObject poll = polls.getJSONObject(i);
            if (pollId.equals(poll.optString("id"))) {
                return NewsApiServer.success(new JSONObject().put("id", pollId).put("question", poll.optString("question"))
                        .put("options", poll.optJSONArray("options")));
            }
        }
        return NewsApiServer.failure("No such poll");
    }

    /** A story that names its poll (poll_id) carries that poll of polls.json, as a poll story's "polls". */
    JSONObject withPolls(JSONObject story) throws IOException, JSONException {
        JSONArray polls = story.optString("poll_id").isEmpty() ? new JSONArray() : polls();
        for (int i = 0; i < polls.length(); i++) {
            if (story.optString("poll_id").equals(polls.getJSONObject(i).optString("id"))) {
                story.put("polls", new JSONArray().put(polls.getJSONObject(i)));
            }
        }
        return story;
    }

    private JSONArray polls() throws IOException, JSONException {
        File file = new File(dataDir, "polls.json");
        return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
    }
}
