/*
 * Describes one background tile by a kind code, a name and an image path, plus a selection flag
 * and a display label that callers set. The kind decides which is-checks answer true. Selection is
 * kept by the use case, which leaves one tile selected at a time.
 */
package us.zoom.proguard

/**
 * A tile of the virtual-background page: None, Blur, Add, a built-in image or a custom image.
 */
class VirtualBackgroundItem(private val kind: Int, private val name: String, private val imagePath: String) {
    private var selected = false
    private var displayLabel = ""

    fun isNoneItem(): Boolean = kind == KIND_NONE
    fun isBlurItem(): Boolean = kind == KIND_BLUR
    fun isAddItem(): Boolean = kind == KIND_ADD
    fun isCustomItem(): Boolean = kind == KIND_CUSTOM
    fun getName(): String = name
    fun getImagePath(): String = imagePath
    fun isSelected(): Boolean = selected
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getDisplayLabel(): String = displayLabel
    fun setDisplayLabel(label: String) {
        displayLabel = label
    }

    override fun toString(): String = "VirtualBackgroundItem(kind=$kind, name=$name, selected=$selected)"

    companion object {
        /**
         * KIND_BUILT_IN has no matching check, so built-in tiles answer false to all four
         * is-checks.
         */
        const val KIND_NONE = 0
        const val KIND_BLUR = 1
        const val KIND_ADD = 2
        const val KIND_BUILT_IN = 3
        const val KIND_CUSTOM = 4
    }
}
