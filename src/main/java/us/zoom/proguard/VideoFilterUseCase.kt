/*
 * Keeps the filter tiles, with None first and selected, in step with the filters the engine
 * reports through loadFilters, and tells the emitter of each tile added or removed. A tap goes
 * through select: a filter whose data is already downloaded is applied at once. Otherwise the
 * filter waits in downloadingItem until updateFaceMakeup reports its type and index. apply is the
 * one step that changes selection; it marks exactly one tile and ends any wait.
 */
package us.zoom.proguard

import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine

/**
 * The filters the engine reports, None first; selects and applies them, downloading a filter's
 * face-makeup data first when needed.
 */
class VideoFilterUseCase(
    private val engine: ZmVideoEffectsEngine,
    private val emitter: VideoFilterEmitter
) {
    /**
     * onFiltersReported removes only tiles other than None, so the list always keeps this tile at
     * index 0.
     */
    private val items = mutableListOf(VideoFilterItem(null).apply { setSelected(true) })
    private var downloadingItem: VideoFilterItem? = null

    init {
        engine.loadFilters(::onFiltersReported)
    }

    fun items(): List<VideoFilterItem> = items

    fun isBusy(): Boolean = downloadingItem != null

    fun isDownloading(item: VideoFilterItem): Boolean = downloadingItem === item

    /** Keeps the list in step with the engine's filters and tells the emitter of each change. */
    private fun onFiltersReported(filters: List<ZmVideoEffectsEngine.Effect>) {
        // filter builds a separate list first, so removing from items inside forEach does not
        // disturb the iteration. A tile stays only while its effect is still reported.
        items.filter { !it.isNone() && it.effect !in filters }.forEach {
            items.remove(it)
            emitter.notifyItemRemoved(it)
        }
        // Example: with tiles None and A, a report of [A, B] adds one tile for B after A and
        // leaves None and A in place.
        filters.filter { filter -> items.none { it.effect === filter } }.forEach {
            val item = VideoFilterItem(it)
            items.add(item)
            emitter.notifyItemAdded(item)
        }
    }

    /**
     * Applies the filter, or starts the download of its data first. False when it is already
     * selected.
     */
    fun select(item: VideoFilterItem): Boolean {
        if (item.isSelected()) return false
        val effect = item.effect
        if (effect != null && !effect.downloaded) {
            // A later tap on another undownloaded filter overwrites this field, so only the newest
            // tapped filter is applied when its data arrives.
            downloadingItem = item
            engine.downloadFaceMakeupData(effect)
        } else {
            apply(item)
        }
        return true
    }

    /** The engine has the data of filter type/index: the filter waiting for it is applied. */
    fun updateFaceMakeup(type: Int, index: Int) {
        val item = items.firstOrNull { it.effect?.type == type && it.effect.index == index } ?: return
        // Data for a filter that is no longer awaited, or that was tapped earlier and then
        // superseded, leaves the selection unchanged.
        if (downloadingItem === item) {
            apply(item)
        }
    }

    /** The last tap wins: applying a filter ends the wait for any download. */
    private fun apply(item: VideoFilterItem) {
        downloadingItem = null
        items.forEach { it.setSelected(it === item) }
        engine.applyFilter(item.effect)
    }

    /** Every filter but None while an avatar is applied. */
    fun isUnavailable(item: VideoFilterItem): Boolean = !item.isNone() && engine.appliedAvatar != null
}
