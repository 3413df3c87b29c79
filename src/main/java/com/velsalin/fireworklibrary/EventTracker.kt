/*
 * Builds tracking events as flat string maps and sends them to an endpoint under the configured
 * base URL, with the event type as the last path segment. The shared commonFields go in first, so
 * event-specific keys overwrite them on a clash. When checksums are enabled, every key=value pair
 * is joined with & and signed, and that signature goes with the request; otherwise an empty string
 * is passed. trackEvent swallows any exception from signing or sending, while sendEvent lets
 * exceptions reach its caller.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.Helpers
import org.json.JSONObject

object EventTracker {
    /**
     * Fields merged into every event built by addCommonFields or trackEvent.
     */
    val commonFields = hashMapOf<String, String>()

    /**
     * Returns a new map and leaves commonFields and the argument unchanged; both time fields get
     * the same timestamp and overwrite any passed-in values.
     */
    fun addCommonFields(eventFieldMap: Map<String, String>): Map<String, String> {
        val newFieldMap = hashMapOf<String, String>()
        newFieldMap.putAll(commonFields)
        newFieldMap.putAll(eventFieldMap)

        val timestamp = Helpers.timestamp()
        newFieldMap["client_event_time"] = timestamp
        newFieldMap["client_upload_time"] = timestamp

        return newFieldMap
    }

    /**
     * Sends the fields as given, with no common fields or timestamps added here, so those must
     * already be in the map, e.g. from addCommonFields.
     */
    fun sendEvent(eventFieldMap: Map<String, String>) {
        val newEventFieldMap = hashMapOf<String, String>()
        newEventFieldMap.putAll(eventFieldMap)

        val baseUrl = FireworkSettings.instance.baseUrl + "trk/<event_type>"
        // A missing event_type leaves the URL ending in trk/; for "video_view" it ends in
        // trk/video_view.
        val url = baseUrl.replace("<event_type>", newEventFieldMap["event_type"] ?: "", true)
        val hash = if (FwSDK.instance.isChecksumEnabled()) {
            val signArray = arrayListOf<String>()
            newEventFieldMap.forEach {
                // Pairs follow HashMap iteration order, which is not sorted by key.
                signArray.add("${it.key}=${it.value}")
            }
            val signString = signArray.joinToString(separator = "&")
            Helpers.sign(signString)
        } else ""
        FwSDK.instance.visitorEventWebService.getHashed(
            url,
            newEventFieldMap,
            if (FwSDK.instance.isChecksumEnabled()) hash else "",
            FwSDK.instance.getHeaderMap()
        ).execute()
    }


    /**
     * Builds the field map itself from commonFields, the event name, the embed instance and the
     * properties, then signs and sends it like sendEvent.
     */
    fun trackEvent(
        event: String,
        embedInstance: EmbedInstance?,
        eventProperties: JSONObject?
    ) {
        val eventFieldMap = hashMapOf<String, String>()
        val baseUrl = FireworkSettings.instance.baseUrl + "trk/<event_type>"

        eventFieldMap.putAll(commonFields)

        eventFieldMap["event_type"] = event
        // The embed_instance_id field is only added when the id is non-empty.
        if (embedInstance != null && embedInstance.embedInstanceId.length > 0) {
            eventFieldMap["embed_instance_id"] = embedInstance.embedInstanceId
        }

        // The caller's JSONObject is modified in place, so the added ids stay in it after this
        // call.
        eventProperties?.let {
            if (it.has("context")) {
                val context = it.get("context")
                // A "playlist" context gets both the channel and playlist ids, "channel" gets only
                // the channel id, and any other context gets neither.
                if (context == "channel") {
                    embedInstance?.channelId?.let { channelId ->
                        it.put("_channel_id", channelId)
                    }
                } else if (context == "playlist") {
                    embedInstance?.channelId?.let { channelId ->
                        it.put("_channel_id", channelId)
                    }
                    embedInstance?.playlistId?.let { playlistId ->
                        it.put("_playlist_id", playlistId)
                    }
                }
            }

            // The whole property object is sent as one JSON string field.
            val param = it.toString()
            eventFieldMap["event_properties"] = param
        }


        val timestamp = Helpers.timestamp()
        eventFieldMap["client_event_time"] = timestamp
        eventFieldMap["client_upload_time"] = timestamp
        val url = baseUrl.replace("<event_type>", eventFieldMap["event_type"] ?: "", true)
        try {
            val hash = if (FwSDK.instance.isChecksumEnabled()) {
                val signArray = arrayListOf<String>()
                eventFieldMap.forEach {
                    signArray.add("${it.key}=${it.value}")
                }
                val signString = signArray.joinToString(separator = "&")
                Helpers.sign(signString)
            } else ""
            FwSDK.instance.visitorEventWebService.getHashed(
                url,
                eventFieldMap,
                if (FwSDK.instance.isChecksumEnabled()) hash else "",
                FwSDK.instance.getHeaderMap()
            ).execute()
        } catch (ignored: Exception) {
            // Any failure drops the event silently.
            return
        }
    }
}
