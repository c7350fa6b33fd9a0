/*
 * Wraps two accessibility calls: whether the accessibility manager is enabled, with a missing
 * service counting as off, and spoken announcements from a view.
 */
package us.zoom.proguard

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    fun isAccessibilityEnabled(context: Context): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isEnabled == true

    fun announce(view: View, text: CharSequence) {
        view.announceForAccessibility(text)
    }
}
