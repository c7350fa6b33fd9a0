/*
 * Tests ZMQuickSearchAdapter through a small PeopleAdapter over Person items. It covers
 * alphabetical sectioning, header and footer areas, lookups by position and section, collapsing,
 * removal, bulk replacement and packed view types. Position 0 of the inner RecyclerView adapter is
 * a placeholder, so rows starts at 1 and every position quoted here counts it. Most tests drive
 * the adapter without a RecyclerView and compare the flattened rows. Only the click test attaches
 * the adapter to a list in an activity.
 */
package us.zoom.uicommon.widget.recyclerview

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.proguard.IGroup
import us.zoom.uicommon.widget.recyclerview.ZMBaseRecyclerViewAdapter.ZMViewHolder
import us.zoom.uicommon.widget.recyclerview.ZMQuickSearchAdapter.SectionHeader
import us.zoom.uicommon.widget.recyclerview.ZMQuickSearchAdapter.SectionType

/**
 * The same item type serves as data, header and footer. Its name is both section name and sort
 * key, and the header flag decides whether a section header row is shown for it. Item identity is
 * the name, while content sameness is full data-class equality.
 */
data class Person(
    val name: String,
    override val sectionSortMode: SortMode = SortMode.SORT_DEFAULT,
    override val sortMode: SortMode = SortMode.SORT_DEFAULT,
    val header: Boolean = true
) : IGroup {
    override val sectionName get() = name
    override val sortKey get() = name
    override fun showSectionHeader() = header
    override fun isSectionExpanded() = true
    override fun itemId() = name.hashCode().toLong()
    override fun areItemsTheSame(other: IGroup?) = (other as? Person)?.name == name
    override fun areContentsTheSame(other: IGroup?) = other == this
}

/**
 * Binds every row kind to a plain TextView. Data rows show the name, section headers show
 * "[name]", and header and footer items show a prefixed name.
 */
class PeopleAdapter(context: Context) : ZMQuickSearchAdapter<Person, Person, Person>(context) {
    /**
     * Names longer than four characters get subtype 5 and the rest get 0, which the view type test
     * reads back from the packed type.
     */
    override fun getDataViewSubtype(data: Person, position: Int) = if (data.name.length > 4) 5 else 0
    override fun createDataViewHolder(parent: ViewGroup, viewType: Int) = ZMViewHolder(TextView(parent.context))
    override fun createSectionHeaderViewHolder(parent: ViewGroup, viewType: Int) = ZMViewHolder(TextView(parent.context))
    override fun onBindData(holder: ZMViewHolder, position: Int, data: Person) {
        (holder.itemView as TextView).text = data.name
    }
    override fun onBindSectionHeader(holder: ZMViewHolder, position: Int, header: SectionHeader?) {
        (holder.itemView as TextView).text = "[${header?.name}]"
    }
    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int) = ZMViewHolder(TextView(parent.context))
    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int) = ZMViewHolder(TextView(parent.context))
    override fun onBindHeader(holder: ZMViewHolder, position: Int, item: Person) {
        (holder.itemView as TextView).text = "header ${item.name}"
    }
    override fun onBindFooter(holder: ZMViewHolder, position: Int, item: Person) {
        (holder.itemView as TextView).text = "footer ${item.name}"
    }

    /** Every row after the placeholder: "[name]" for a section header, else the item's name. */
    fun rows(): List<String> = (1 until itemCount).map {
        when (val data = getItemData(it)) {
            is SectionHeader -> "[${data.name}]"
            else -> (data as Person).name
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ZMQuickSearchAdapterTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a new activity and an empty
     * adapter.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val adapter = PeopleAdapter(activity)
    private fun people(vararg names: String) = names.map { Person(it) }

    @Test
    fun dataShowsInAlphabeticalSectionsInAListAndClicksReachTheListener() {
        val clicked = mutableListOf<String>()
        adapter.onDataClickListener = object : ZMQuickSearchAdapter.ItemClickListener<Person> {
            override fun onItemClick(holder: ZMViewHolder, view: View, position: Int, data: Person?) {
                clicked.add("$position ${data?.name}")
            }
        }
        adapter.addDataList(people("bob", "Alice", "9lives", "carl", "anna"))
        // Sections take the first letter in upper case, so Alice and anna share A. A name starting
        // with a digit goes to "#", which sorts after the letters.
        assertEquals(listOf("[A]", "Alice", "anna", "[B]", "bob", "[C]", "carl", "[#]", "9lives"), adapter.rows())

        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // The list is given the inner RecyclerView adapter, not the ZMQuickSearchAdapter
            // itself.
            this.adapter = this@ZMQuickSearchAdapterTest.adapter.adapter
        }
        activity.setContentView(list)
        // Idling the main looper lets the attached list lay out its rows.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("[A]", (list.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text)
        // Position 5 is bob: placeholder, [A], Alice, anna, [B], then bob.
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        adapter.performClick(2)
        // The listener receives the adapter position, placeholder included, both for a view click
        // and for performClick.
        assertEquals(listOf("5 bob", "2 Alice"), clicked)
    }

    @Test
    fun areasSectionsAndLookUps() {
        adapter.headerSectionName = "Pinned"
        // Because this header item has header set, it gets a section header row named by
        // headerSectionName. The footer below has header false and gets none.
        adapter.addHeader(Person("", header = true))
        adapter.addDataList(people("bob", "amy", "ben"))
        adapter.addFooter(Person("more", header = false))
        assertEquals(listOf("[Pinned]", "", "[A]", "amy", "[B]", "ben", "bob", "more"), adapter.rows())
        // Position 2 is the header item, and the [A] row at 3 already belongs to the data area.
        // Position 9 is past the last row, so the lookup gives null.
        assertEquals(SectionType.HEADER, adapter.getSectionTypeAt(2))
        assertEquals(SectionType.DATA, adapter.getSectionTypeAt(3))
        assertEquals(SectionType.FOOTER, adapter.getSectionTypeAt(8))
        assertNull(adapter.getSectionTypeAt(9))
        // Gives the position of the section's header row, or -1 for a section that has no items.
        assertEquals(5, adapter.getSectionPosition("B", SectionType.DATA, true))
        assertEquals(-1, adapter.getSectionPosition("C", SectionType.DATA, true))
        assertEquals(7, adapter.getDataPosition(Person("bob")))
        assertEquals(4, adapter.getDataPosition(Person("amy")))
        // Counting and findData cover the data items. findData returns the first match in display
        // order, ben at 6 rather than bob at 7.
        assertEquals(2, adapter.countData { it.name.startsWith("b") })
        assertEquals(ZMQuickSearchAdapter.FindResult(6, Person("ben")), adapter.findData { it.name.startsWith("b") })
        // dataCount counts items, not section header rows.
        assertEquals(3, adapter.dataCount)
        assertEquals(1, adapter.footerCount)
        // AssertionError is not an IllegalStateException. If the setter succeeds, that error
        // escapes the catch and fails the test.
        try {
            adapter.footerSectionName = "late"
            throw AssertionError("section names are fixed once data is in")
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun unsortedSectionsKeepInsertionOrderBeforeSortedOnes() {
        // With the alphabet index off, each distinct name forms its own section.
        adapter.isAlphabetIndex = false
        adapter.addData(Person("zed", SortMode.SORT_NONE, SortMode.SORT_NONE))
        adapter.addData(Person("beta"))
        adapter.addData(Person("alpha"))
        adapter.addData(Person("zed", SortMode.SORT_NONE, SortMode.SORT_NONE))
        // The SORT_NONE zed section keeps its place ahead of the sorted sections although it would
        // sort last. The second zed joins that section in insertion order.
        assertEquals(listOf("[zed]", "zed", "zed", "[alpha]", "alpha", "[beta]", "beta"), adapter.rows())
    }

    @Test
    fun removeDropsAnEmptiedSectionAndToggleCollapsesAndExpands() {
        adapter.addDataList(people("amy", "bob", "ann"))
        adapter.removeData(Person("bob"))
        // Removing bob, the only B item, takes the B header with it.
        assertEquals(listOf("[A]", "amy", "ann"), adapter.rows())
        adapter.removeData(Person("amy"))
        assertEquals(listOf("[A]", "ann"), adapter.rows())

        val header = adapter.getItemData(1) as SectionHeader
        adapter.toggleSection(header)
        // Collapsing hides a section's items, but dataCount still counts them.
        assertEquals(listOf("[A]"), adapter.rows())
        assertEquals(1, adapter.dataCount)
        adapter.toggleSection(header)
        assertEquals(listOf("[A]", "ann"), adapter.rows())
    }

    @Test
    fun headerAndFooterRowsAreBoundThroughOnBindHeaderAndOnBindFooter() {
        adapter.addHeader(Person("top", header = false))
        adapter.addFooter(Person("end", header = false))
        val inner = adapter.adapter
        val texts = listOf(1, 2).map { position ->
            val holder = inner.createViewHolder(RecyclerView(activity), inner.getItemViewType(position))
            inner.bindViewHolder(holder, position)   // as RecyclerView binds: with an empty payload list
            (holder.itemView as TextView).text.toString()
        }
        assertEquals(listOf("header top", "footer end"), texts)
    }

    @Test
    fun removingFromACollapsedSectionRemovesOnlyTheRowsItShows() {
        adapter.addDataList(people("ant", "bee", "bix", "cat"))
        adapter.addFooter(Person("Invite", header = false))
        // The rows at this point are [A], ant, [B], bee, bix, [C], cat and Invite, so position 3
        // is section B's header.
        val sectionB = adapter.getItemData(3) as SectionHeader
        adapter.toggleSection(sectionB)
        // bee is removed while B is collapsed and shows no rows. Expanding afterwards brings back
        // only bix, and the section types at 6 and 7 match the rows.
        adapter.removeData(Person("bee"))
        adapter.toggleSection(sectionB)
        assertEquals(listOf("[A]", "ant", "[B]", "bix", "[C]", "cat", "Invite"), adapter.rows())
        assertEquals(SectionType.DATA, adapter.getSectionTypeAt(6))
        assertEquals(SectionType.FOOTER, adapter.getSectionTypeAt(7))

        adapter.toggleSection(sectionB)
        // Removing the last item of a collapsed section drops its header too, and the footer moves
        // up to position 5.
        adapter.removeData(Person("bix"))
        assertEquals(listOf("[A]", "ant", "[C]", "cat", "Invite"), adapter.rows())
        assertEquals(SectionType.FOOTER, adapter.getSectionTypeAt(5))
        adapter.setDataList(people("dog"))
        // setDataList replaces only the data area; the footer stays.
        assertEquals(listOf("[D]", "dog", "Invite"), adapter.rows())
    }

    @Test
    fun sectionsFollowACustomKeyComparator() {
        // The reversed comparator orders sections C, B, A, while the items inside a section stay
        // ascending.
        adapter.keyComparator = Comparator.reverseOrder()
        adapter.addDataList(people("amy", "cat"))
        adapter.addData(Person("bob"))
        adapter.addData(Person("cid"))
        assertEquals(listOf("[C]", "cat", "cid", "[B]", "bob", "[A]", "amy"), adapter.rows())
        // Position 4 counts the placeholder, [C], cat and cid, then lands on [B].
        assertEquals(4, adapter.getSectionPosition("B", SectionType.DATA, true))
    }

    @Test
    fun setDataListReplacesTheDataInOneTransaction() {
        adapter.addDataList(people("amy", "bob"))
        val changes = mutableListOf<String>()
        adapter.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                changes.add("+$positionStart,$itemCount")
            }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                changes.add("-$positionStart,$itemCount")
            }
        })
        var done = false
        adapter.setDataList(people("bob", "cat")) { done = true }
        assertEquals(listOf("[B]", "bob", "[C]", "cat"), adapter.rows())
        // Before the call, [A] is at 1, then amy, [B] and bob. The new [C] and cat are inserted
        // first as two rows at 5, and then [A] and amy are removed from 1. bob stays, because
        // areItemsTheSame matches by name.
        assertEquals(listOf("+5,2", "-1,2"), changes)
        // The completion callback has already run by the time setDataList returns.
        assertTrue(done)
        adapter.setDataList(emptyList())
        assertEquals(emptyList<String>(), adapter.rows())
    }

    @Test
    fun viewTypesPackTheRowKindAndTheSubtype() {
        adapter.addDataList(people("alice", "al"))
        val inner = adapter.adapter
        assertEquals(ZMQuickSearchAdapter.TYPE_PLACEHOLDER, inner.getItemViewType(0))
        assertEquals(ZMQuickSearchAdapter.TYPE_SECTION_HEADER shl 16, inner.getItemViewType(1))
        // al sorts before alice, so row 2 is al with subtype 0 and row 3 is alice with subtype 5.
        // The data row kind sits above bit 16 as 1.
        assertEquals(0x10000, inner.getItemViewType(2))
        assertEquals(0x10005, inner.getItemViewType(3))
        // createViewHolder accepts the packed type as it is.
        assertTrue(inner.createViewHolder(RecyclerView(activity), 0x10005).itemView is TextView)
    }
}
