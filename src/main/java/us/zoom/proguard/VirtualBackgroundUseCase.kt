/*
 * Builds the background tiles once per use case and drives them. selectItem marks one tile and
 * asks the engine to apply its image path, with None sent as null, and isBusy stays true until the
 * engine's completion callback. removeItem and addCustomImages edit the same list, and removing
 * the selected custom tile falls back to None. While an avatar is applied, Blur is disabled.
 */
package us.zoom.proguard

import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine

/**
 * The live list of background tiles: None, Blur, Add, the engine's built-in images, then the
 * custom images the user added.
 */
class VirtualBackgroundDataSource(engine: ZmVideoEffectsEngine) {
    private val items = mutableListOf(
        VirtualBackgroundItem(VirtualBackgroundItem.KIND_NONE, "", ""),
        VirtualBackgroundItem(VirtualBackgroundItem.KIND_BLUR, "", ZmVideoEffectsEngine.BLUR),
        VirtualBackgroundItem(VirtualBackgroundItem.KIND_ADD, "", "")
    ).apply {
        first().setSelected(true)
        // Built-ins follow None, Blur and Add: with two engine backgrounds the indices are 0 None,
        // 1 Blur, 2 Add, and 3 and 4 for the built-ins; custom images are appended after them.
        engine.backgrounds.forEach { add(VirtualBackgroundItem(VirtualBackgroundItem.KIND_BUILT_IN, it.name, it.imagePath)) }
    }

    fun getItems(): MutableList<VirtualBackgroundItem> = items
}

/**
 * Selects, applies, adds and removes virtual backgrounds through the engine.
 */
class VirtualBackgroundUseCase(
    private val engine: ZmVideoEffectsEngine,
    private val emitter: VirtualBackgroundEventEmitter
) {
    private val dataSource = VirtualBackgroundDataSource(engine)
    private var applying = false

    fun getDataSource(): VirtualBackgroundDataSource = dataSource

    /** True while an apply is pending in the engine. */
    fun isBusy(): Boolean = applying

    /**
     * Marks the item selected and has the engine apply it; the emitter reports the item when the
     * apply completes. False when it is already the selected one.
     */
    fun selectItem(item: VirtualBackgroundItem): Boolean {
        if (item.isSelected()) return false
        dataSource.getItems().forEach { it.setSelected(it === item) }
        applying = true
        // Selection changes at once, before the engine finishes; the emitter reports the item only
        // from the completion callback.
        engine.applyBackground(if (item.isNoneItem()) null else item.getImagePath()) {
            applying = false
            emitter.notifyItemChanged(item)
        }
        return true
    }

    /** Blur cannot be used while an avatar is applied. */
    fun isItemDisabled(item: VirtualBackgroundItem): Boolean = item.isBlurItem() && engine.appliedAvatar != null

    fun canDeleteItem(item: VirtualBackgroundItem): Boolean = item.isCustomItem()

    /** Removes a custom image; when it was the selected one, None becomes selected. */
    fun removeItem(item: VirtualBackgroundItem): Boolean {
        // remove returns false for a tile that is not in the list, so removing the same tile a
        // second time is refused.
        if (!canDeleteItem(item) || !dataSource.getItems().remove(item)) return false
        if (item.isSelected()) {
            // The tile is already out of the list, so this marks only None. None is never removed
            // here, because only custom tiles pass canDeleteItem.
            selectItem(dataSource.getItems().first { it.isNoneItem() })
        }
        return true
    }

    /** One custom item per picked image. */
    fun addCustomImages(paths: List<String>): Boolean {
        // Each path serves as both the name and the image; an empty list adds nothing and returns
        // false.
        paths.forEach { dataSource.getItems().add(VirtualBackgroundItem(VirtualBackgroundItem.KIND_CUSTOM, it, it)) }
        return paths.isNotEmpty()
    }
}
