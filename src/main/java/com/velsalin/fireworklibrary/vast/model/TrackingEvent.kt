/*
 * Constant names are matched case-sensitively against the event attribute, so renaming one stops
 * its trackers from being collected.
 */
package com.velsalin.fireworklibrary.vast.model

/**
 * The VAST tracking events the player reports; the names are the values of the event attribute
 * of a Tracking element.
 */
enum class TrackingEvent {
    creativeView,
    start,
    firstQuartile,
    midpoint,
    thirdQuartile,
    complete,
    mute,
    unmute,
    pause,
    resume
}
