package com.velsalin.fireworklibrary

/**
 * One ad tag of a placement: the tag (ad unit id, VAST URL ...), the SDK that serves it, its
 * format and how it is inserted (CSAI, SSAI, FWAI).
 */
data class AdTag(
    val id: String,
    val tag: String,
    val sdk: String,
    val adFormat: String,
    val adInsertion: String?
)
