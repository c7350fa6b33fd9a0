/*
 * Starts activities from any kind of Context.
 */
package us.zoom.proguard

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityLauncherUtil {
    /** Starts the activity; outside an activity it starts a new task. */
    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) {
            // The platform needs this flag when a non-activity context starts an activity. The
            // flag is written into the caller's own Intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
