/*
 * Reads the display size in pixels from the display metrics of the context's resources, and
 * returns null when there are no resources.
 */
package us.zoom.proguard

import android.content.Context
import android.graphics.Point

object DisplayUtil {
    /** The display's size in pixels, or null when it is unknown. */
    fun getDisplaySize(context: Context): Point? {
        val metrics = context.resources?.displayMetrics ?: return null
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
