/*
 * Null-tolerant string helpers, exposed as statics to Java callers through @JvmStatic.
 */
package us.zoom.proguard

object ZmStringUtils {
    @JvmStatic
    fun isEmptyOrNull(s: String?): Boolean = s.isNullOrEmpty()

    /** null gives "". */
    @JvmStatic
    fun safeString(s: String?): String = s ?: ""
}
