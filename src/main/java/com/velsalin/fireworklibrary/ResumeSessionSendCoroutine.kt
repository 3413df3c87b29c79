package com.velsalin.fireworklibrary

internal fun resumeSessionSendCoroutine() {
    FwSDK.sendSessionEvent("session:session_resume", null, null)
}
