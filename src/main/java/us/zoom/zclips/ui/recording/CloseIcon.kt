/*
 * Holds a composable lambda that draws the zm_clips_icon_down drawable tinted white as a close
 * icon, with the close-button string as its accessibility description.
 */
package us.zoom.zclips.ui.recording

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import us.zoom.videomeetings.R

val closeIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.zm_clips_icon_down),
        contentDescription = stringResource(id = R.string.zm_btn_close),
        tint = Color.White
    )
}
