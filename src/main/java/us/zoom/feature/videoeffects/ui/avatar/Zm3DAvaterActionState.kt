package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.proguard.AvatarItem

/**
 * Avatar Item UI state with actions updated in view model
 * within UiState [AvatarUiState.showAvatarAction]
 */
data class Zm3DAvaterActionState(
    val targetItem: AvatarItem? = null,
    val actions: List<AvatarAction> = emptyList(),
    val onCancel: () -> Unit = {}
)
