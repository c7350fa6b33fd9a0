/*
 * Declares the effects engine's download reports; every method has an empty body, so implementers
 * override only the reports they need.
 */
package us.zoom.proguard

/**
 * What the effects engine reports when its downloads complete.
 */
interface VideoEffectsCallback {
    fun onCustom3DAvatarAllElementsInAvatarDownloaded(result: Boolean, type: Int, index: Int) {}

    fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {}

    fun onFaceMakeupDataDownloaded(result: Boolean, type: Int, index: Int, category: Int) {}
}
