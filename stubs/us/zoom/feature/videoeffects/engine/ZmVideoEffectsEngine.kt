/*
 * STAND-IN for the device's native video-effects engine (renderer and effect-data downloads),
 * which cannot be had here. It holds a small catalogue (built-in background images, filters and
 * avatars, each with a placeholder image), keeps what is applied, and "downloads" effect data
 * asynchronously: completion is posted to the main looper and reported through the callback.
 * Nothing is rendered.
 */
package us.zoom.feature.videoeffects.engine

import android.os.Handler
import android.os.Looper
import us.zoom.proguard.VideoEffectsCallback

class ZmVideoEffectsEngine(private val callback: VideoEffectsCallback) {

    /** One catalogue entry: a background image, a filter or an avatar. */
    class Effect(val type: Int, var index: Int, val name: String, val imagePath: String, var downloaded: Boolean)

    private val handler = Handler(Looper.getMainLooper())

    val backgrounds = listOf(
        Effect(TYPE_BACKGROUND, 0, "zmvb_1", image("zm_engine_bg_1"), true),
        Effect(TYPE_BACKGROUND, 1, "zmvb_2", image("zm_engine_bg_2"), true)
    )

    private val filters = listOf(
        Effect(TYPE_FILTER, 0, "Mono", image("zm_engine_filter_1"), true),
        Effect(TYPE_FILTER, 1, "Sepia", image("zm_engine_filter_2"), false)
    )

    val avatars = listOf(
        Effect(TYPE_AVATAR, 0, "Cat", image("zm_engine_avatar_1"), true),
        Effect(TYPE_AVATAR, 1, "Robot", image("zm_engine_avatar_2"), false)
    )

    /** The user's customized avatars; index is the position in this list. */
    val customizedAvatars = mutableListOf(
        Effect(TYPE_CUSTOMIZED_AVATAR, 0, "", image("zm_engine_avatar_custom"), true)
    )

    /** Image path of the applied background, [BLUR], or null for none. */
    var appliedBackground: String? = null
        private set
    var appliedFilter: Effect? = null
        private set
    var appliedAvatar: Effect? = null
        private set

    fun applyBackground(background: String?, done: () -> Unit) {
        handler.post {
            appliedBackground = background
            done()
        }
    }

    fun applyFilter(filter: Effect?) {
        appliedFilter = filter
    }

    fun applyAvatar(avatar: Effect?, done: () -> Unit) {
        handler.post {
            appliedAvatar = avatar
            done()
        }
    }

    /** Reports the filters the engine has, once they are loaded. */
    fun loadFilters(report: (List<Effect>) -> Unit) {
        handler.post { report(filters) }
    }

    fun downloadFaceMakeupData(filter: Effect) {
        handler.post {
            filter.downloaded = true
            callback.onFaceMakeupDataDownloaded(true, filter.type, filter.index, CATEGORY_FILTER)
        }
    }

    fun downloadAvatarElements(avatar: Effect) {
        handler.post {
            avatar.downloaded = true
            callback.onCustom3DAvatarAllElementsInAvatarDownloaded(true, avatar.type, avatar.index)
        }
    }

    fun downloadDefaultComponents() {
        handler.post { callback.onCustom3DAvatarAllElementsInDefaultComponentDownloaded(true) }
    }

    fun saveCustomizedAvatar() {
        customizedAvatars.add(Effect(TYPE_CUSTOMIZED_AVATAR, customizedAvatars.size, "", image("zm_engine_avatar_custom"), true))
    }

    fun duplicateCustomizedAvatar(index: Int): Boolean {
        val source = customizedAvatars.getOrNull(index) ?: return false
        customizedAvatars.add(index + 1, Effect(source.type, 0, source.name, source.imagePath, true))
        reindexCustomizedAvatars()
        return true
    }

    /** Deletes the avatar; when it was applied, no avatar is applied any more. */
    fun deleteCustomizedAvatar(index: Int): Boolean {
        val removed = customizedAvatars.getOrNull(index) ?: return false
        customizedAvatars.removeAt(index)
        if (appliedAvatar === removed) appliedAvatar = null
        reindexCustomizedAvatars()
        return true
    }

    private fun reindexCustomizedAvatars() {
        customizedAvatars.forEachIndexed { i, avatar -> avatar.index = i }
    }

    private fun image(name: String) = "android.resource://us.zoom.videomeetings/drawable/$name"

    companion object {
        const val BLUR = "blur"
        const val TYPE_BACKGROUND = 0
        const val TYPE_FILTER = 1
        const val TYPE_AVATAR = 2
        const val TYPE_CUSTOMIZED_AVATAR = 3
        const val CATEGORY_FILTER = 1
    }
}
