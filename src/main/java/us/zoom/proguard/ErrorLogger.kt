/*
 * Writes a caught throwable and its stack trace to the error log under a fixed tag.
 */
package us.zoom.proguard

import android.util.Log

object ErrorLogger {
    fun log(e: Throwable) {
        Log.e("ErrorLogger", "caught", e)
    }
}
