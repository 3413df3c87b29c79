/*
 * Turns an ad configuration JSON string, or a Retrofit response carrying one, into an AdRegistry.
 * parseAdConfigResponse passes only successful bodies to parse. parse reads two top-level fields,
 * then walks the placements array, building an Ad with its list of AdTag values for each placement
 * object and storing it in the registry under its placement type. Both are default interface
 * methods, so implementers get this parsing without overriding anything.
 */
package com.velsalin.fireworklibrary

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

interface AdConfigParser {

    /**
     * An unsuccessful response or a null body yields null rather than an empty registry.
     */
    fun parseAdConfigResponse(response: Response<String>): AdRegistry? {
        return if (response.isSuccessful) response.body()?.let { parse(it) } else null
    }

    fun parse(json: String?): AdRegistry? {
        // Inputs shorter than 12 characters, such as "{}", return null before any parsing; a
        // longer string that is not a JSON object makes the JSONObject constructor throw
        // JSONException.
        if (json == null || json.isEmpty() || json.length < 12) {
        return null;
        }
        val adrJsonObject = JSONObject(json)
        val adRegistry = AdRegistry()
        adRegistry.loaded = adrJsonObject.optBoolean("dedupe_direct_ads", false)
        adRegistry.statusText = adrJsonObject.optString("id", "")

        val placementsJsonArray = adrJsonObject.optJSONArray("placements")
        if (placementsJsonArray != null) {
            val count = placementsJsonArray.length()
            if (count > 0) {
                for (i in 0 until count) {
                    // Entries in placements that are not JSON objects come back null here and are
                    // skipped.
                    val placement = placementsJsonArray.optJSONObject(i)
                    if (placement != null) {
                        val placementType: String? = placement.optString("placement_type")
                        if (placementType != null) {
                            var adTags = ArrayList<AdTag>()
                            val tagsJsonArray: JSONArray? = placement.optJSONArray("ad_tags")
                            if (tagsJsonArray != null) {
                                val tagCount = tagsJsonArray.length()
                                if (tagCount > 0) {
                                    for (j in 0 until tagCount) {
                                        // A non-object entry in ad_tags comes back null here, and
                                        // the !! below then throws.
                                        val tag = tagsJsonArray.optJSONObject(j)
                                        adTags.add(
                                            AdTag(
                                                tag!!.optString("id", ""),
                                                tag.optString("ad_tag") ?: "",
                                                tag.optString("ad_sdk") ?: "",
                                                tag.optString("ad_format") ?: "",
                                                tag.optString("ad_insertion_method") ?: ""
                                            )
                                        )
                                    }
                                }
                            }

                            // Interstitial intervals and offsets are shifted back by two
                            if (placementType.lowercase(Locale.ROOT) == "interstitial") {
                                // For example, ad_video_interval 5 and initial_offset 3 are stored
                                // as 3 and 1, absent fields become -2, and refresh_interval is
                                // kept as read.
                                adRegistry.putAd(
                                    placementType, Ad(
                                        placement.optString("id", ""),
                                        placement.optInt("ad_video_interval", 0) - 2,
                                        placement.optInt("initial_offset", 0) - 2,
                                        placement.optInt("refresh_interval", 0), adTags
                                    )
                                )
                            } else {
                                // Non-interstitial placements keep all three numbers as read, each
                                // defaulting to 0 when absent.
                                adRegistry.putAd(
                                    placementType, Ad(
                                        placement.optString("id", ""),
                                        placement.optInt("ad_video_interval", 0),
                                        placement.optInt("initial_offset", 0),
                                        placement.optInt("refresh_interval", 0),
                                        adTags
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        // The registry is returned even when placements is missing or empty, with only loaded and
        // statusText set.
        return adRegistry;
    }

}
