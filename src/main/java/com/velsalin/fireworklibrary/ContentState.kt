/*
 * Names the setup and content-loading stages, with a failed state for each of those two.
 */
package com.velsalin.fireworklibrary

enum class ContentState  {
    Initialized,
    InitializationFailed,
    LoadingContent,
    LoadingContentFailed,
    ContentLoaded,
}
