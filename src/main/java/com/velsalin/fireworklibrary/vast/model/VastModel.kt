/*
 * The getters return the lists as constructed until load runs; load swaps in cleaned copies, and a
 * second call changes nothing.
 */
package com.velsalin.fireworklibrary.vast.model

/**
 * The trackers of one VAST document: impression pixels, click trackers, the pixels of each
 * tracking event and the progress pixels by offset.
 */
class VastModel(
    private var impressions: List<String>,
    private var clicks: VideoClicks,
    private var events: Map<TrackingEvent, List<String>>,
    /** Progress pixels by offset in whole seconds, as milliseconds (3 s -> 3000). */
    val htOffsetDurations: Map<Long, String> = emptyMap()
) {
    /**
     * Never null despite the return type, since impressions is a non-null list.
     */
    fun impressionUrls(): List<String>? = impressions

    fun clickTracking(): VideoClicks = clicks

    fun eventUrls(): Map<TrackingEvent, List<String>> = events

    /**
     * Makes the model ready for firing: URLs are trimmed and blank ones dropped.
     */
    fun load() {
        impressions = impressions.clean()
        // A custom click URL that is blank after trimming becomes null.
        clicks = VideoClicks(clicks.urls().orEmpty().clean(), clicks.url()?.trim()?.ifEmpty { null })
        // An event whose URLs are all blank keeps its key with an empty list.
        events = events.mapValues { it.value.clean() }
    }

    /**
     * E.g. [" a ", "  "] becomes ["a"].
     */
    private fun List<String>.clean(): List<String> = map { it.trim() }.filter { it.isNotEmpty() }
}

/**
 * The click trackers of a creative: every ClickTracking URL, and the CustomClick URL if any.
 */
class VideoClicks(private val trackingUrls: List<String>, private val customClickUrl: String?) {
    fun urls(): List<String>? = trackingUrls

    fun url(): String? = customClickUrl
}
