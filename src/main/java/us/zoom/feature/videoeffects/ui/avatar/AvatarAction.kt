/*
 * Defines a closed set of actions on an avatar item, each pairing a label string and a colour
 * resource with a click callback; only delete uses a red colour.
 */
package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.proguard.AvatarItem
import us.zoom.videomeetings.R

sealed class AvatarAction(
    val labelRes: Int,
    val colorRes: Int,
    val onClick: (AvatarItem) -> Unit
) {
    class EditAction(onClick: (AvatarItem) -> Unit) :
        AvatarAction(R.string.zm_btn_edit, R.color.zm_v1_white, onClick)

    class DuplicateAction(onClick: (AvatarItem) -> Unit) :
        AvatarAction(R.string.zm_btn_duplicate_371962, R.color.zm_v1_white, onClick)

    class DeleteAction(onClick: (AvatarItem) -> Unit) :
        AvatarAction(R.string.zm_btn_delete, R.color.zm_v1_red_200, onClick)
}
