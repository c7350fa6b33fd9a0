/*
 * Static wrappers over android.util.Log. d writes at debug level, log and info both write at info,
 * e and error both write at error, and exception also logs the throwable's stack trace. @JvmStatic
 * lets Java call them without INSTANCE.
 */
package us.zoom.proguard

import android.util.Log

object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun exception(tag: String, e: Throwable, msg: String) {
        Log.e(tag, msg, e)
    }
}
