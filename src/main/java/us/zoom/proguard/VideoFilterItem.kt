/*
 * Wraps one engine effect, or null for the None tile, with a selection flag that the use case
 * sets; the name and thumbnail are empty strings for None.
 */
package us.zoom.proguard

import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine

/**
 * A tile of the video-filter page: None (no effect) or one of the engine's filters.
 */
class VideoFilterItem(val effect: ZmVideoEffectsEngine.Effect?) {
    private var selected = false

    fun isNone(): Boolean = effect == null
    fun name(): String = effect?.name ?: ""
    fun thumbnailPath(): String = effect?.imagePath ?: ""
    fun isSelected(): Boolean = selected
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun toString(): String = "VideoFilterItem(name=${name()}, selected=$selected)"
}
