/*
 * Four constants with no data; their ordinal order follows declaration, with IMA_AD first.
 */
package app.ads2.model

/**
 * The kind of ad a placement delivers.
 */
enum class AdType {
    IMA_AD,
    VIDEO_AD,
    NATIVE_AD,
    REWARDED_AD
}
