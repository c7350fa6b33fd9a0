/*
 * Declares what each item of a ZMQuickSearchAdapter supplies: section and sort keys with their
 * modes, header and expansion flags, a stable id, and the checks used to compare two items.
 * getChangePayload is the only member with a default.
 */
package us.zoom.proguard

import us.zoom.uicommon.widget.recyclerview.SortMode

/**
 * What each item of a ZMQuickSearchAdapter gives the adapter.
 */
interface IGroup {
    /** Name of the section the item belongs to; in alphabetical data its first letter is the key. */
    val sectionName: String?

    /** Orders items inside a sorted section. */
    val sortKey: String?

    val sectionSortMode: SortMode

    val sortMode: SortMode

    fun showSectionHeader(): Boolean

    fun isSectionExpanded(): Boolean

    fun itemId(): Long

    fun areItemsTheSame(other: IGroup?): Boolean

    fun areContentsTheSame(other: IGroup?): Boolean

    fun getChangePayload(other: IGroup?): Any? = null
}
