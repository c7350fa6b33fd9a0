package us.zoom.uinova.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter

/**
 * Data for an action item
 */
data class ZmBaseActionItem(
    val text: String = "",
    val textColor: Color? = null,
    val icon: Painter = ColorPainter(Color.Transparent),
    val closeOnClick: Boolean = true,
    val onClick: () -> Unit = {}
)
