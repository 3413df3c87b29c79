/*
 * Loads the ad configuration for the current client id and installs it as the SDK's ad loader.
 */
package com.velsalin.fireworklibrary

internal suspend fun adConfigFetchCoroutine(){
    val adLoader = AdConfigFactory.getAdConfigForApp(FwSDK.getClientId())
    FwSDK.setAdLoader(adLoader)
}
