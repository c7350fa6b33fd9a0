/*
 * Keeps background observers in an ordered set, each once, and reports a changed tile to them over
 * a copy, so an observer may remove itself while it is notified.
 */
package us.zoom.proguard

interface VirtualBackgroundObserver {
    fun onItemChanged(item: VirtualBackgroundItem)
}

/**
 * Tells its observers when a background item changes.
 */
class VirtualBackgroundEventEmitter {
    private val observers = LinkedHashSet<VirtualBackgroundObserver>()

    fun addObserver(observer: VirtualBackgroundObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: VirtualBackgroundObserver) {
        observers.remove(observer)
    }

    fun notifyItemChanged(item: VirtualBackgroundItem) {
        observers.toList().forEach { it.onItemChanged(item) }
    }
}
