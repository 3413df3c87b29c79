/*
 * Tracks the session resume event with no embed instance or extra properties, on the calling
 * thread.
 */
package com.velsalin.fireworklibrary

internal fun resumeSessionSendCoroutine() {
    FwSDK.trackEvent("session:session_resume", null, null)
}
