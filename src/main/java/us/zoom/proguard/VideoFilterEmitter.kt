/*
 * Keeps filter list listeners in an ordered set, each once, and reports each added or removed
 * filter tile to them in registration order.
 */
package us.zoom.proguard

interface VideoFilterListener {
    fun onItemAdded(item: VideoFilterItem)

    fun onItemRemoved(item: VideoFilterItem)
}

/**
 * Tells its listeners when the filter list gains or loses a filter.
 */
class VideoFilterEmitter {
    private val listeners = LinkedHashSet<VideoFilterListener>()

    fun addListener(listener: VideoFilterListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: VideoFilterListener) {
        listeners.remove(listener)
    }

    fun notifyItemAdded(item: VideoFilterItem) {
        // The loop runs over a copy, so a listener may remove itself while it is being notified.
        listeners.toList().forEach { it.onItemAdded(item) }
    }

    fun notifyItemRemoved(item: VideoFilterItem) {
        listeners.toList().forEach { it.onItemRemoved(item) }
    }
}
