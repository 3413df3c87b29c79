/*
 * Holds an ad's identifier, three integer timing settings and its tags.
 */
package com.velsalin.fireworklibrary

data class Ad(
    val id: String,
    val videoInterval: Int,
    val initialOffset: Int,
    val refreshInterval: Int,
    val adTags: ArrayList<AdTag>
)
