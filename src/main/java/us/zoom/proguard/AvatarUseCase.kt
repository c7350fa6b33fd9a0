/*
 * Keeps the avatar tile list and drives avatar selection through the engine. AvatarDataSource
 * holds the mutable list, which reloadItems rebuilds from the engine. Selecting a tile sets
 * pendingItem, which makes isBusy true. A tile whose effect isn't downloaded is first downloaded,
 * and onItemDownloaded with the matching type and index then applies it. The engine's apply
 * callback clears pendingItem and notifies the emitter's listeners.
 */
package us.zoom.proguard

import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine

/**
 * The list of avatar tiles: None, Add, the engine's built-in avatars, then the user's customized
 * avatars.
 */
class AvatarDataSource {
    private val items = mutableListOf<AvatarItem>()

    /**
     * Returns the live list, not a copy. reloadItems clears and refills it in place, so anyone
     * holding the reference sees the new tiles.
     */
    fun items(): MutableList<AvatarItem> = items
}

/**
 * Selects, downloads and applies avatars through the engine, and manages customized ones.
 */
class AvatarUseCase(
    private val engine: ZmVideoEffectsEngine,
    private val emitter: AvatarEventEmitter
) {
    private val dataSource = AvatarDataSource()

    /** The item whose download or apply is pending. */
    private var pendingItem: AvatarItem? = null
    private var downloading = false

    init {
        reloadItems()
    }

    fun dataSource(): AvatarDataSource = dataSource

    /**
     * Rebuilds the list from the engine; the applied avatar is the selected one, and a pending
     * avatar is the new tile of its engine entry.
     */
    fun reloadItems() {
        val items = dataSource.items()
        items.clear()
        items.add(AvatarItem(AvatarItem.KIND_NONE, null))
        items.add(AvatarItem(AvatarItem.KIND_ADD, null))
        engine.avatars.forEach { items.add(AvatarItem(AvatarItem.KIND_BUILT_IN, it)) }
        engine.customizedAvatars.forEach { items.add(AvatarItem(AvatarItem.KIND_CUSTOMIZED, it)) }
        val applied = engine.appliedAvatar
        // Effects are compared by identity, so the applied effect must be the very object the
        // engine lists. With nothing applied, only None is selected.
        items.forEach { it.setSelected(if (applied == null) it.isNone() else it.effect === applied) }
        // A reload creates new tiles, so the pending tile is swapped for the new one with the same
        // effect. If that effect is gone, the pending tile is dropped, which ends the busy state.
        pendingItem = pendingItem?.let { pending -> items.firstOrNull { it.effect === pending.effect } }
    }

    fun isBusy(): Boolean = pendingItem != null

    /**
     * Applies the item, first downloading its elements when the engine has not got them. False
     * when it is already selected or is the Add tile.
     */
    fun selectItem(item: AvatarItem): Boolean {
        if (item.isSelected() || item.isAdd()) return false
        // Set before apply, because the apply callback clears it; if the callback ran before this
        // assignment, the flag would stay set.
        pendingItem = item
        val effect = item.effect
        if (effect != null && !effect.downloaded) {
            downloading = true
            engine.downloadAvatarElements(effect)
        } else {
            apply(item)
        }
        return true
    }

    /** The engine has the elements of the avatar type/index: the pending one is applied now. */
    fun onItemDownloaded(type: Int, index: Int) {
        val item = pendingItem ?: return
        // Reports for another avatar, or ones arriving when no download is in progress, are
        // ignored. For example, type 2 index 0 is ignored while type 2 index 1 is pending.
        if (downloading && item.getType() == type && item.getIndex() == index) {
            downloading = false
            apply(item)
        }
    }

    private fun apply(item: AvatarItem) {
        // Selection moves to the item before the engine confirms the apply.
        dataSource.items().forEach { it.setSelected(it === item) }
        engine.applyAvatar(item.effect) {
            pendingItem = null
            emitter.notifyItemStateChanged(item)
        }
    }

    /** Its elements are not downloaded yet. */
    fun isDisabled(item: AvatarItem): Boolean = item.effect?.downloaded == false

    /** While busy, every item but the one in progress. */
    fun isDimmed(item: AvatarItem): Boolean = pendingItem.let { it != null && it !== item }

    fun shouldShowIndicator(item: AvatarItem): Boolean = downloading && pendingItem === item

    fun canDelete(item: AvatarItem): Boolean = isItemRemovable(item)

    fun isItemRemovable(item: AvatarItem): Boolean = item.hasActions()

    fun removeItem(item: AvatarItem): Boolean {
        if (!isItemRemovable(item)) return false
        // Reloads even when the engine refuses the deletion, then returns the engine's answer.
        return engine.deleteCustomizedAvatar(item.getIndex()).also { reloadItems() }
    }

    /**
     * True only for the Add tile once three customized avatars exist: with 3 stored, tapping Add
     * hits the limit.
     */
    fun isExceedMaxCustomizedAvatarCount(item: AvatarItem): Boolean =
        item.isAdd() && engine.customizedAvatars.size >= MAX_CUSTOMIZED_AVATAR_COUNT

    /**
     * A duplicate adds one avatar, so it is allowed only below the limit: 2 stored allows it, 3 do
     * not.
     */
    fun isDuplicateEnabled(): Boolean = engine.customizedAvatars.size < MAX_CUSTOMIZED_AVATAR_COUNT

    /** Has the engine download the default components; the editor opens when they arrive. */
    fun addCustomizedAvatar(): Boolean {
        engine.downloadDefaultComponents()
        return false
    }

    /** Opens the editor on the item. */
    fun applyItem(item: AvatarItem): Boolean {
        emitter.launchCreateAvatarUI(item)
        return true
    }

    companion object {
        const val MAX_CUSTOMIZED_AVATAR_COUNT = 3
    }
}
