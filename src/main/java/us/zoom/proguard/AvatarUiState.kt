/*
 * Carries one event for the avatar page, read through accessors that say what the page should do.
 */
package us.zoom.proguard

import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvaterActionState

/**
 * One event of the avatar page: only the fields it sets mean anything.
 */
data class AvatarUiState(
    val dataChanged: Boolean = false,
    val showAvatarAction: Boolean = false,
    val type: Int = -1,
    val index: Int = -1,
    val createCtrlData: Boolean = false,
    val avatarActionState: Zm3DAvaterActionState? = null
) {
    fun shouldRefreshItems(): Boolean = dataChanged
    fun shouldLaunchCreateAvatar(): Boolean = createCtrlData
    fun getEditAvatarType(): Int = type
    fun getEditAvatarIndex(): Int = index
    /**
     * The sheet shows only when the flag is set and an action state is present.
     */
    fun shouldShowActionSheet(): Boolean = showAvatarAction && avatarActionState != null
    /**
     * Falls back to an empty state, so callers always get a value.
     */
    fun getActionState(): Zm3DAvaterActionState = avatarActionState ?: Zm3DAvaterActionState()
}
