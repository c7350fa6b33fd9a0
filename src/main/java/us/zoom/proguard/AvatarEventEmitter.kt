/*
 * Fans avatar events out to every registered AvatarActionListener. The set keeps registration
 * order and ignores a second add of the same listener. Each notification iterates over a copy, so
 * a listener may remove itself or others while it is being called.
 */
package us.zoom.proguard

interface AvatarActionListener {
    /** Opens the avatar editor on the item, or on a new avatar without one. */
    fun launchCreateAvatarUI(item: AvatarItem? = null)

    fun onAvatarItemChanged(item: AvatarItem)

    /** Told when an apply completes. */
    fun onAvatarItemStateChanged(item: AvatarItem)
}

/**
 * Tells its listeners about avatar changes and editor requests.
 */
class AvatarEventEmitter {
    private val listeners = LinkedHashSet<AvatarActionListener>()

    fun addListener(listener: AvatarActionListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AvatarActionListener) {
        listeners.remove(listener)
    }

    fun launchCreateAvatarUI(item: AvatarItem?) {
        listeners.toList().forEach { it.launchCreateAvatarUI(item) }
    }

    fun notifyItemStateChanged(item: AvatarItem) {
        listeners.toList().forEach { it.onAvatarItemStateChanged(item) }
    }
}
