/*
 * Subclasses build GraphQL text and call runQuery, which posts it on the IO dispatcher with the
 * SDK headers and the shared feed client, then parses the reply into a VideoListState. Parsing
 * also updates the paging fields, so one instance follows one feed. Each usable reply overwrites
 * feedId, cursor and isExhausted for later queries to read.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.model.Creator
import com.velsalin.fireworklibrary.model.Poster
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.model.VideoListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs GraphQL feed queries against the back end (api/graphql) and keeps the paging state: the
 * feed id and cursor of the last page, and whether the feed has no more pages.
 */
open class BaseQuery {
    /**
     * Kept from the last reply that carried a non-empty id.
     */
    var feedId: String? = null
    var cursor: String? = null
    /**
     * Set true when pageInfo reports hasNextPage false or leaves it out; unchanged when pageInfo
     * is absent.
     */
    var isExhausted = false

    /**
     * Posts the query and turns the answer into a page of videos. A feed the server reports as not
     * found is Empty; an error answer or a failed call is Error.
     */
    protected suspend fun runQuery(query: String): VideoListState = withContext(Dispatchers.IO) {
        try {
            // The query travels as {"query": ...}; JSONObject escapes its quotes and newlines.
            val body = JSONObject().put("query", query).toString()
                .toRequestBody("application/json".toMediaType())
            val requestBuilder = Request.Builder().url(Helpers.getApiBaseUrl() + "/api/graphql").post(body)
            for ((key, value) in FwSDK.getHeaderMap()) {
                requestBuilder.header(key, value)
            }
            // use closes the response on every path, including the early Error return.
            FwSDK.feedClient.newCall(requestBuilder.build()).execute().use { response ->
                val text = response.body?.string()
                if (!response.isSuccessful || text == null) {
                    return@withContext VideoListState.Error("HTTP ${response.code}")
                }
                parseFeed(JSONObject(text))
            }
        } catch (e: Exception) {
            VideoListState.Error(e.toString())
        }
    }

    private fun parseFeed(json: JSONObject): VideoListState {
        // A reply without a "data" object is Error carrying the first "errors" message.
        val data = json.optJSONObject("data") ?: return VideoListState.Error(errorMessage(json))
        // "feed" answers a page query, "createDiscoverFeed" the mutation that opens a new feed
        val feed = (data.optJSONObject("feed") ?: data.optJSONObject("createDiscoverFeed"))
            ?: return VideoListState.Error(errorMessage(json))
        val connection = feed.optJSONObject("itemsConnection")
        if (connection == null) {
            // FeedNotFoundError and Error carry only a message
            return if (feed.has("message")) VideoListState.Empty else VideoListState.Error(errorMessage(json))
        }
        feed.optString("id", "").takeIf { it.isNotEmpty() }?.let { feedId = it }
        connection.optJSONObject("pageInfo")?.let { pageInfo ->
            cursor = pageInfo.optString("endCursor", "").ifEmpty { null }
            isExhausted = !pageInfo.optBoolean("hasNextPage", false)
        }
        val videos = ArrayList<VideoItem>()
        val edges = connection.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until edges.length()) {
            val edge = edges.optJSONObject(i) ?: continue
            val node = edge.optJSONObject("node") ?: continue
            // Edges or nodes that are not objects are skipped; a blank variant becomes null.
            videos.add(parseVideo(node, edge.optString("variant", "").ifEmpty { null }))
        }
        // A well-formed reply with no videos is Idle, distinct from Empty and Error.
        return if (videos.isEmpty()) VideoListState.Idle else VideoListState.Videos(videos)
    }

    private fun parseVideo(node: JSONObject, variant: String?): VideoItem {
        val file = node.optJSONArray("videoFiles")?.optJSONObject(0)
        val cta = node.optJSONObject("callToAction")
        val creator = node.optJSONObject("creator")?.let {
            Creator(it.optNullable("avatarUrl"), it.optNullable("name"), null, it.optNullable("username"), it.optNullable("id"))
        }
        val posters = node.optJSONArray("videoPosters")?.let { array ->
            (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map {
                Poster(null, it.optNullable("format"), it.optNullable("id"), it.optNullable("url"), null)
            }
        }
        val id = node.optString("id", "")
        // Node height and width take precedence over the first file's: a node without "height"
        // whose file says 720 gets 720, and with neither it gets 0. plays stays null without
        // "viewsCount", so zero views differs from unknown. The node id fills id, encodedId and
        // videoId.
        return VideoItem(
            id = id,
            badge = node.optNullable("badge"),
            fileUrl = file?.optNullable("fileUrl"),
            url = file?.optNullable("fileUrl"),
            engagementsUrl = node.optNullable("engagementUrl"),
            encodedId = id,
            videoType = node.optNullable("videoType"),
            caption = node.optNullable("caption"),
            variant = variant,
            creator = creator,
            height = node.optInt("height", file?.optInt("height") ?: 0),
            width = node.optInt("width", file?.optInt("width") ?: 0),
            shareCount = node.optInt("sharesCount", 0),
            thumbnailUrl = node.optNullable("thumbnailUrl"),
            plays = if (node.has("viewsCount")) node.optInt("viewsCount") else null,
            actionType = cta?.optNullable("type"),
            actionTypeTranslation = cta?.optNullable("typeTranslation"),
            actionUrl = cta?.optNullable("url"),
            trackUrl = cta?.optNullable("trackUrl"),
            posters = posters,
            videoId = id,
            revealType = node.optNullable("revealType"),
            shareLink = node.optNullable("webShareUrl")
        )
    }

    /**
     * The fixed text is used only when there is no "errors" array or no first object; a first
     * error without "message" yields "".
     */
    private fun errorMessage(json: JSONObject): String =
        json.optJSONArray("errors")?.optJSONObject(0)?.optString("message") ?: "invalid feed response"

    /**
     * isNull is true for a missing key and for JSON null, so both give null rather than
     * optString's text.
     */
    private fun JSONObject.optNullable(key: String): String? =
        if (isNull(key)) null else optString(key)
}
