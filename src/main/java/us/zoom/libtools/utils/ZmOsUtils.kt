/*
 * Tells whether the device runs at least a given Android release.
 */
package us.zoom.libtools.utils

import android.os.Build

object ZmOsUtils {
    /** Android 13 (API 33) or later. */
    fun isAtLeastT(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
