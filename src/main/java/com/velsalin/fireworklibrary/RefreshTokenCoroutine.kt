/*
 * Keeps a session token alive. It writes each new refresh token and expiry back into the Ref
 * holders it shares with its caller, so the caller sees them.
 */
package com.velsalin.fireworklibrary

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun refreshTokenCoroutine(tokenExpiresIn: Ref.IntRef, tokenRefreshToken: Ref.ObjectRef<String>) {
    // Waits for the token to expire, then refreshes it, forever.
    while (true) {
        // The expiry is in seconds, so 3600 gives a 3,600,000 ms delay.
        delay(1000 * tokenExpiresIn.element.toLong())

        // A null refresh token skips the request, but the loop keeps running.
        tokenRefreshToken.element?.let { refreshToken ->
            val pair = FwSDK.requestRefreshToken(refreshToken)

            // Only 200 or 201 is accepted. Any other status leaves both refs unchanged, so the old
            // expiry is reused.
            if (pair.first == 200 || pair.first == 201) {
                val parsePair = FwSDK.parseToken(JSONObject(pair.second))
                tokenRefreshToken.element = parsePair.first
                tokenExpiresIn.element = parsePair.second
                // Player visibility is changed on the main dispatcher.
                withContext(Dispatchers.Main) {
                    FwSDK.setPlayersVisibility(FwSDK.players, true)
                }
            }
        }
    }
}
