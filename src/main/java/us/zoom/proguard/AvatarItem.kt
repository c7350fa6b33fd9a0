/*
 * Describes one tile of the avatar page: a kind constant, the engine effect behind the tile, and
 * mutable selection and label fields. Type, index, name and thumbnail are read through the effect.
 * When there is no effect, as for the None and Add tiles, they fall back to -1 or an empty string.
 */
package us.zoom.proguard

import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine

/**
 * A tile of the avatar page: None, Add, a built-in avatar or one of the user's customized avatars
 * (effect is the engine's entry for the last two).
 */
class AvatarItem(private val kind: Int, val effect: ZmVideoEffectsEngine.Effect?) {
    private var selected = false
    /**
     * Starts empty and changes only through updateLabel; name() is separate and comes from the
     * effect.
     */
    private var label = ""

    fun isNone(): Boolean = kind == KIND_NONE
    fun isAdd(): Boolean = kind == KIND_ADD
    fun thumbnailPath(): String = effect?.imagePath ?: ""
    fun name(): String = effect?.name ?: ""
    fun label(): String = label
    fun updateLabel(text: String) {
        label = text
    }

    fun isSelected(): Boolean = selected
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getType(): Int = effect?.type ?: -1
    fun getIndex(): Int = effect?.index ?: -1

    /** Only the user's customized avatars can be edited, duplicated and deleted. */
    fun hasActions(): Boolean = kind == KIND_CUSTOMIZED

    override fun toString(): String = "AvatarItem(kind=$kind, type=${getType()}, index=${getIndex()})"

    companion object {
        const val KIND_NONE = 0
        const val KIND_ADD = 1
        const val KIND_BUILT_IN = 2
        const val KIND_CUSTOMIZED = 3
    }
}
