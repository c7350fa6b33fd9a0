/*
 * Chooses whether a list keeps its items in insertion order or in comparator order.
 */
package us.zoom.uicommon.widget.recyclerview

enum class SortMode {
    /** Kept in insertion order. */
    SORT_NONE,

    /** Kept in comparator order. */
    SORT_DEFAULT
}
