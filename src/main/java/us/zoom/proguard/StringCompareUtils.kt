/*
 * Orders strings ignoring case, then by exact chars, so "Apple" sorts before "apple".
 */
package us.zoom.proguard

object StringCompareUtils {
    /** Case-insensitive order; strings equal but for case are ordered by their exact chars. */
    fun compare(a: String, b: String): Int {
        val result = a.compareTo(b, ignoreCase = true)
        return if (result != 0) result else a.compareTo(b)
    }
}
