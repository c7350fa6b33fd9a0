/*
 * Relays each engine download report to every registered callback in registration order. A set
 * holds the callbacks, so registering the same callback twice adds it once and one unregister
 * removes it.
 */
package us.zoom.proguard

/**
 * Receives the engine's reports and hands each to every registered callback.
 */
class VideoEffectsCallbackDataSource : VideoEffectsCallback {
    private val callbacks = LinkedHashSet<VideoEffectsCallback>()

    fun registerVECallback(callback: VideoEffectsCallback) {
        callbacks.add(callback)
    }

    fun unregisterVECallback(callback: VideoEffectsCallback) {
        callbacks.remove(callback)
    }

    override fun onCustom3DAvatarAllElementsInAvatarDownloaded(result: Boolean, type: Int, index: Int) {
        // The loop runs over a copy, so a callback may unregister itself or others during a
        // report; such changes apply from the next report.
        callbacks.toList().forEach { it.onCustom3DAvatarAllElementsInAvatarDownloaded(result, type, index) }
    }

    override fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {
        callbacks.toList().forEach { it.onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result) }
    }

    override fun onFaceMakeupDataDownloaded(result: Boolean, type: Int, index: Int, category: Int) {
        callbacks.toList().forEach { it.onFaceMakeupDataDownloaded(result, type, index, category) }
    }
}
