/*
 * Passes deletion and copying of a customized avatar to the engine by its index. Any other kind of
 * tile returns false without calling the engine.
 */
package us.zoom.proguard

import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine

/**
 * Deletes and copies the user's customized avatars in the engine.
 */
class CustomAvatarUseCase(private val engine: ZmVideoEffectsEngine) {
    fun deleteAvatar(item: AvatarItem): Boolean = item.hasActions() && engine.deleteCustomizedAvatar(item.getIndex())

    fun duplicateAvatar(item: AvatarItem): Boolean = item.hasActions() && engine.duplicateCustomizedAvatar(item.getIndex())
}
