/*
 * Uses the platform DOM parser. An instance keeps the Document of its last parse, and build turns
 * it into a VastModel; parseVast parses on its own and shares no state. Tags are found at any
 * depth below the root, whichever Ad or Creative holds them.
 */
package com.velsalin.fireworklibrary.vast

import com.velsalin.fireworklibrary.model.ValidationStatus
import com.velsalin.fireworklibrary.vast.model.TrackingEvent
import com.velsalin.fireworklibrary.vast.model.VastModel
import com.velsalin.fireworklibrary.vast.model.VideoClicks
import org.w3c.dom.Document
import org.w3c.dom.Element
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

/**
 * Reads a VAST document. parse() then build() gives the trackers of all its ads; parseVast tells
 * whether a document is a playable ad, a wrapper to follow, or invalid.
 */
class VastParser {
    /**
     * Null until a parse succeeds; a failed parse sets it back to null, so build after bad XML
     * returns null rather than the previous document's trackers.
     */
    private var document: Document? = null

    /** Parses the XML; malformed text leaves nothing to build. */
    fun parse(xml: String) {
        document = readXml(xml)
    }

    /** The trackers of the parsed document, or null when nothing valid was parsed. */
    fun build(): VastModel? {
        val root = document?.documentElement ?: return null
        if (root.tagName != "VAST") return null
        val impressions = texts(root, "Impression")
        // Only the first non-blank CustomClick is kept.
        val clicks = VideoClicks(texts(root, "ClickTracking"), texts(root, "CustomClick").firstOrNull())
        val events = HashMap<TrackingEvent, MutableList<String>>()
        // A second progress tracker at the same offset replaces the first.
        val offsets = HashMap<Long, String>()
        val trackings = root.getElementsByTagName("Tracking")
        for (i in 0 until trackings.length) {
            val tracking = trackings.item(i) as Element
            // progress is not a TrackingEvent, so its trackers go only to offsets; one with a
            // percentage or malformed offset is dropped.
            if (tracking.getAttribute("event") == "progress") {
                // E.g. offset 00:00:05.500 gives 5 s, stored under key 5000.
                offsetSeconds(tracking.getAttribute("offset"))?.let { offsets[it * 1000] = tracking.textContent.trim() }
                continue
            }
            // The attribute must match a constant name exactly, case included; other events are
            // ignored.
            val event = TrackingEvent.values().firstOrNull { it.name == tracking.getAttribute("event") } ?: continue
            // Blank URLs are kept here; VastModel.load drops them.
            events.getOrPut(event) { ArrayList() }.add(tracking.textContent.trim())
        }
        return VastModel(impressions, clicks, events, offsets)
    }

    companion object {
        /**
         * (status, field): VALID with "" for an inline ad with a media file, REDIRECT with the
         * wrapped tag URL for a wrapper, INVALID with "" otherwise.
         */
        fun parseVast(xml: String): Pair<String, String> {
            val root = readXml(xml)?.documentElement
            if (root == null || root.tagName != "VAST") return Pair(ValidationStatus.INVALID.value, "")
            val redirect = texts(root, "VASTAdTagURI").firstOrNull()
            return when {
                // Wrapper is tested first, so a document with both a Wrapper carrying a tag URI
                // and an InLine counts as REDIRECT; a Wrapper without a URI falls through.
                root.getElementsByTagName("Wrapper").length > 0 && !redirect.isNullOrEmpty() ->
                    Pair(ValidationStatus.REDIRECT.value, redirect)
                root.getElementsByTagName("InLine").length > 0 && texts(root, "MediaFile").isNotEmpty() ->
                    Pair(ValidationStatus.VALID.value, "")
                else -> Pair(ValidationStatus.INVALID.value, "")
            }
        }

        /** "HH:MM:SS" or "HH:MM:SS.mmm" as whole seconds; percentages and bad values give null. */
        private fun offsetSeconds(offset: String): Long? {
            // A percentage such as 25% splits into one part and gives null.
            val parts = offset.trim().split(":")
            if (parts.size != 3) return null
            val h = parts[0].toLongOrNull() ?: return null
            val m = parts[1].toLongOrNull() ?: return null
            val s = parts[2].substringBefore('.').toLongOrNull() ?: return null
            // E.g. 01:02:03.250 gives 1*3600 + 2*60 + 3 = 3723.
            return h * 3600 + m * 60 + s
        }

        private fun readXml(xml: String): Document? = try {
            // Trimmed because an XML declaration must be the very first text; any parse exception
            // yields null.
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml.trim())))
        } catch (e: Exception) {
            null
        }

        private fun texts(root: Element, tag: String): List<String> {
            val nodes = root.getElementsByTagName(tag)
            return (0 until nodes.length).map { nodes.item(it).textContent.trim() }.filter { it.isNotEmpty() }
        }
    }
}
