/*
 * Trades the auth code for an access token on the IO dispatcher, restarts token refresh, fills the
 * common tracking fields and tracks a login event. It then reports the outcome to the login
 * listener on the main thread.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.auth.LoginState
import com.velsalin.fireworklibrary.network.NetworkCalls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserLoginCoroutine(private val authCode: String) {
    suspend operator fun invoke() {
        try {
            // With no app context it returns quietly, so the listener hears neither success nor
            // failure.
            FwSDK.appContext ?: return
            withContext(Dispatchers.IO) {
                val token = NetworkCalls.refreshAccessToken(authCode, FwSDK.redirectUri, FwSDK.appName)
                FwSDK.parseToken(token).let { (accessToken, expiresAt) ->
                    accessToken?.let { FwSDK.restartTokenRefresh(it, expiresAt) }
                }
                FwSDK.fillRequestParams(EventTracker.commonFields)
                FwSDK.trackEvent(
                    "session:login",
                    null,
                    null
                )
            }
            withContext(Dispatchers.Main) {
                FwSDK.loginListener?.onLoginResult(LoginState.LoginSuccessfully, "")
            }
        } catch (e: Exception) {
            // Any exception from the token, refresh or tracking steps ends up here and is reported
            // as LoginFailed.
            withContext(Dispatchers.Main) {
                FwSDK.loginListener?.onLoginResult(LoginState.LoginFailed, "")
            }
        }
    }
}
