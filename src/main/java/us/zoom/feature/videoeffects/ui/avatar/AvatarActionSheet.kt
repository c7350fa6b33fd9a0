/*
 * Draws a full-width dark action sheet for one avatar from a Zm3DAvaterActionState: a row for each
 * of its actions, then a cancel row. Every row is a ZmBaseActionItem drawn by the private
 * ActionRow, which makes the whole padded row clickable.
 */
package us.zoom.feature.videoeffects.ui.avatar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import us.zoom.uinova.compose.ZmBaseActionItem
import us.zoom.videomeetings.R

/**
 * The avatar's actions, a row each, and a cancel row.
 */
@Composable
fun AvatarActionSheet(state: Zm3DAvaterActionState) {
    Column(modifier = Modifier.fillMaxWidth().background(colorResource(R.color.zm_v1_gray_900))) {
        // An action runs only while state.targetItem is set. With a null target the tap does
        // nothing.
        state.actions.forEach { action ->
            ActionRow(
                ZmBaseActionItem(
                    text = stringResource(action.labelRes),
                    textColor = colorResource(action.colorRes),
                    onClick = { state.targetItem?.let(action.onClick) }
                )
            )
        }
        // Cancel always comes last and calls state.onCancel directly, without a target.
        ActionRow(
            ZmBaseActionItem(
                text = stringResource(R.string.zm_btn_cancel),
                textColor = colorResource(R.color.zm_v1_white),
                onClick = state.onCancel
            )
        )
    }
}

@Composable
private fun ActionRow(item: ZmBaseActionItem) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = item.onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription makes screen readers skip the icon and read only the text.
        Image(painter = item.icon, contentDescription = null)
        // A null textColor falls back to Color.Unspecified, which lets Text use its default
        // colour.
        Text(text = item.text, color = item.textColor ?: Color.Unspecified)
    }
}
