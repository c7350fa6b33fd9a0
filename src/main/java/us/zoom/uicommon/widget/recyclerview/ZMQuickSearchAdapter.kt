/*
 * Keeps header, data and footer items grouped into sections and mirrors them as a flat list of
 * rows in an inner RecyclerView adapter. Row 0 is a fixed placeholder, the header area starts at
 * row 1, and the data and footer areas follow according to the row count kept for each area.
 * Within an area, items are grouped by a key derived from their section name; unsorted sections
 * come first in insertion order, then sorted sections ordered by keyComparator in a TreeMap. A
 * section contributes an optional header row plus, when expanded, one row per item, so positions
 * are found by summing section row counts rather than by reading the adapter. Insert and remove
 * paths change the section model, the area row count and the rows together, sending row edits
 * either straight to the adapter or into an update transaction that is committed later.
 */
package us.zoom.uicommon.widget.recyclerview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Comparator
import java.util.LinkedHashMap
import java.util.TreeMap
import us.zoom.proguard.IGroup
import us.zoom.proguard.StringCompareUtils
import us.zoom.uicommon.widget.recyclerview.ZMBaseAdapter.UpdateTransaction
import us.zoom.uicommon.widget.recyclerview.ZMBaseRecyclerViewAdapter.ZMViewHolder

/**
 * An adapter for sectioned search lists.
 * The list is made of a header area, a data area and a footer area; every area is split into
 * sections by the section name of its items. Position 0 always holds a placeholder item.
 */
abstract class ZMQuickSearchAdapter<Header : IGroup, Data : IGroup, Footer : IGroup>(context: Context) {

    /** Passed to the transaction when the data list is replaced */
    var enabled = true

    /** The section name for header items that have none */
    var headerSectionName = ""
        set(value) {
            if (value == field) return
            // Section names are copied into Section objects and rows when items are added, so this
            // value may change only while the placeholder is the only row (itemCount 1). Setting
            // the same value again is accepted at any time.
            if (hasMultipleItems()) {
                throw IllegalStateException("You should always call this before adding any data into the list")
            }
            field = value
        }

    /** The section name for footer items that have none */
    var footerSectionName = ""
        set(value) {
            if (field == value) return
            // Same rule as headerSectionName: the value is fixed once any row besides the
            // placeholder exists.
            if (hasMultipleItems()) {
                throw IllegalStateException("You should always call this before adding any data into the list")
            }
            field = value
        }

    /** The name of the default section, only applies to the data area */
    var defaultSectionKey = DEFAULT_SECTION_KEY
        set(value) {
            if (field == value) return
            // In alphabet mode, data sections for '#' and for letters that pages does not name
            // take this value as their displayed name, so it is fixed as soon as items exist.
            if (hasMultipleItems()) {
                throw IllegalStateException("You should always call this before adding any data into the list")
            }
            field = value
        }

    /** Comparator used for section keys */
    var keyComparator: Comparator<String> = StringComparator()
        set(value) {
            // Both area TreeMaps read this through currentKeyComparator on each comparison, and
            // searchSectionInArea compares with it directly; rebuildSections reinserts every item
            // into emptied maps under the comparator in force.
            if (field == value) return
            field = value
        }

    /** When true, data items are grouped by the upper-cased first letter of their section name.
     * Every other char is put into the section [DEFAULT_SECTION_KEY] unless [pages] defines it */
    var isAlphabetIndex = true

    /** The predefined section keys and their names */
    var pages: SectionKeyHelper = SectionKeyHelper.createDefault()

    /**
     * Holds the flat row list; every position computed in this class indexes into it, with the
     * placeholder at 0.
     */
    private val itemAdapter = ItemAdapter(context)

    /** The maps order their keys by the keyComparator in force, as searches and addItems do. */
    private val currentKeyComparator = Comparator<String> { first, second -> keyComparator.compare(first, second) }
    /**
     * Unsorted sections live in normalList and their rows come first; sorted sections live in
     * orderedList. These must stay below currentKeyComparator because property initializers run
     * top to bottom.
     */
    private val headerArea = SectionArea(ArrayList<Section<Header>>(), TreeMap<String, Section<Header>>(currentKeyComparator), SectionType.HEADER)
    private val dataArea = SectionArea(ArrayList<Section<Data>>(), TreeMap<String, Section<Data>>(currentKeyComparator), SectionType.DATA)
    private val footerArea = SectionArea(ArrayList<Section<Footer>>(), TreeMap<String, Section<Footer>>(currentKeyComparator), SectionType.FOOTER)

    /**
     * Row 0 is the placeholder added in init, so the header area always begins at row 1.
     */
    private val headerStartPosition = 1

    /**
     * Used by getSectionComparator when an area has no comparator of its own; it orders items by
     * sortKey.
     */
    private val fallbackComparator = SortKeyComparator<IGroup>()

    /**
     * Listeners are looked up by row kind when a view holder is created, so a holder created
     * before a listener is assigned gets no click handlers. performClick reads the current value
     * instead.
     */
    var onHeaderClickListener: ItemClickListener<Header>? = null
    var onDataClickListener: ItemClickListener<Data>? = null
    var onFooterClickListener: ItemClickListener<Footer>? = null
    var onSectionHeaderClickListener: ItemClickListener<SectionHeader>? = null

    /**
     * Orders the items inside sorted data sections. The same comparator sorts groups in addItems
     * and drives the binary searches on insert and lookup, so stored items have to stay ordered by
     * it.
     */
    var dataComparator: Comparator<IGroup>? = null
        set(value) {
            if (field == value) return
            field = value
        }

    var headerComparator: Comparator<IGroup>? = null
        set(value) {
            if (field == value) return
            field = value
        }

    var footerComparator: Comparator<IGroup>? = null
        set(value) {
            if (field == value) return
            field = value
        }

    /**
     * When set, overrides each item's own sectionSortMode, deciding whether its section goes into
     * normalList or orderedList.
     */
    var sectionSortMode: SortMode? = null

    /**
     * When set, overrides each item's own sortMode, deciding whether items are appended to their
     * section or kept sorted by the area comparator.
     */
    var sortMode: SortMode? = null

    init {
        // Inserted straight into the adapter, outside any transaction. removeAllItems starts at
        // headerStartPosition, so this row survives every clear.
        insertItem(0, PlaceholderItem(), null)
    }

    fun setStableIds(hasStableIds: Boolean) {
        // When stable ids are enabled, ItemAdapter.getItemId takes them from the item's itemId(),
        // from the section key's hash for header rows, and from Int.MAX_VALUE for the placeholder.
        itemAdapter.setHasStableIds(hasStableIds)
    }

    fun hasAtMostOneItem(): Boolean {
        // The placeholder is counted, so true means no header, data or footer rows are present.
        return itemCount <= 1
    }

    fun hasMultipleItems(): Boolean {
        // True as soon as any row besides the placeholder exists; the section-name setters throw
        // in that state.
        return itemCount > 1
    }

    protected fun notifyDataChanged() {
        itemAdapter.notifyDataSetChanged()
    }

    fun refreshAll() {
        notifyDataChanged()
    }

    fun notifyItemChanged(position: Int) {
        // Positions outside the list are ignored instead of being passed to the adapter.
        if (position >= 0 && position < itemCount) {
            itemAdapter.notifyItemChanged(position)
        }
    }

    /** Rebuilds all sections from the current items in a single transaction */
    fun rebuildSections() {
        // itemCount includes the placeholder, so in practice this guard only stops an adapter that
        // has lost its row 0.
        if (itemCount <= 0) return
        // The lists are gathered before clearing. clearAllSections empties the section containers
        // but not each Section's own items list, so these references still hold the items
        // afterwards.
        val headers = headerArea.getAllItemLists()
        val datas = dataArea.getAllItemLists()
        val footers = footerArea.getAllItemLists()
        val transaction = itemAdapter.beginTransaction()
        // Reinsertion builds new Section objects, so each section takes its expanded state again
        // from its first item's isSectionExpanded(). Any state set by toggleSection is replaced.
        clearAllSections(transaction)
        headers.forEach {
            insertItems(it, headerArea, transaction)
        }
        datas.forEach {
            insertItems(it, dataArea, transaction)
        }
        footers.forEach {
            insertItems(it, footerArea, transaction)
        }
        transaction.commit()
    }

    val footerCount: Int
        get() = footerArea.totalItemCount()

    val headerCount: Int
        get() = headerArea.totalItemCount()

    val dataCount: Int
        get() = dataArea.totalItemCount()

    val itemCount: Int
        get() = itemAdapter.itemCount

    val adapter: RecyclerView.Adapter<ZMViewHolder>
        get() = itemAdapter

    protected val context: Context
        get() = itemAdapter.context

    fun getItem(position: Int): ListItem? {
        return itemAdapter.getItem(position)
    }

    fun getSectionTypeAt(position: Int): SectionType? {
        // Ranges come from the per-area row counts. For example, with 2 header rows and 5 data
        // rows, rows 1-2 are HEADER, 3-7 DATA and 8 onward FOOTER; row 0, the placeholder, gives
        // null.
        if (position in headerStartPosition until dataStartPosition) {
            return SectionType.HEADER
        }
        if (position in dataStartPosition until footerStartPosition) {
            return SectionType.DATA
        }
        if (position in footerStartPosition until itemCount) {
            return SectionType.FOOTER
        }
        return null
    }

    fun getItemData(position: Int): Any? {
        // Section header rows yield their SectionHeader, item rows their item, and the placeholder
        // null.
        return getItem(position)?.getData<Any>()
    }

    fun addHeader(item: Header) {
        addItem(item, headerArea)
    }

    fun addFooter(item: Footer) {
        addItem(item, footerArea)
    }

    fun addData(item: Data) {
        addItem(item, dataArea)
    }

    fun addHeaderList(list: List<Header>) {
        // The list goes straight to the adapter, without a transaction; addItems splits it into
        // sections.
        insertItems(list, headerArea, null)
    }

    fun addFooterList(list: List<Footer>) {
        insertItems(list, footerArea, null)
    }

    fun addDataList(list: List<Data>) {
        insertItems(list, dataArea, null)
    }

    fun removeHeader(item: Header) {
        removeItem(item, headerArea)
    }

    fun removeFooter(item: Footer) {
        removeItem(item, footerArea)
    }

    fun removeData(item: Data) {
        removeItem(item, dataArea)
    }

    /**
     * Replace the data list
     *
     * @param newList  list of item data
     * @param runnable callback passed to the transaction
     */
    fun setDataList(newList: List<Data>, runnable: Runnable? = null) {
        val empty = newList.isEmpty()
        // dataCount counts stored items, so a data area holding only collapsed sections still
        // counts as filled. Only the replace path below hands runnable and enabled to a
        // transaction; the add-only and clear-only paths change the adapter directly.
        if (dataCount <= 0) {
            if (empty) {
                return
            }
            addDataList(newList)
            return
        }
        if (empty) {
            clearData()
            return
        }
        // The old data rows are cleared and the new ones inserted inside one transaction, which is
        // committed after both steps.
        val transaction = itemAdapter.beginTransaction()
        clearArea(dataArea, transaction)
        insertItems(newList, dataArea, transaction)
        transaction.commit(runnable, enabled)
    }

    fun updateItem(item: IGroup, payload: Any? = null) {
        val size = itemCount
        // Scans every row, placeholder included, and compares with equals. Only the first matching
        // row is notified, so an item shown in two areas is refreshed once.
        for (i in 0 until size) {
            val data = getItem(i)?.getData<Any>() as? IGroup
            if (data != null && data == item) {
                itemAdapter.notifyItemChanged(i, payload)
                return
            }
        }
    }

    fun refreshItem(item: IGroup) {
        updateItem(item, null)
    }

    fun toggleSection(head: SectionHeader) {
        // The SectionHeader records its area, so only that area is searched. No sort mode is
        // passed, so both normalList and orderedList are checked.
        val area: SectionArea<out IGroup> = when (head.type) {
            SectionType.HEADER -> headerArea
            SectionType.DATA -> dataArea
            SectionType.FOOTER -> footerArea
        }
        val (entry, sectionPosition) = searchSectionInArea(area, head.key, true)
        entry ?: return
        val areaStartPosition = getSectionOffset(area)
        // This is the section's start row; its items begin one row later when it shows a header.
        val startPosition = sectionPosition + areaStartPosition
        if (entry.isExpanded) {
            // collapse section
            entry.isExpanded = false
            // Rows are removed straight from the adapter, outside any transaction, and the area's
            // row count drops by the number of stored items.
            removeSectionItems(area, entry, startPosition + entry.headerCount)
        } else {
            // expand section
            entry.isExpanded = true
            // Recreates one row for each stored item, directly after the header row.
            addSection(entry, startPosition + entry.headerCount, area)
        }
    }

    open fun clear() {
        // The placeholder is kept while all three areas are emptied.
        clearAllSections(null)
    }

    fun clearData() {
        clearArea(dataArea, null)
    }

    fun clearHeaders() {
        clearArea(headerArea, null)
    }

    fun clearFooters() {
        clearArea(footerArea, null)
    }

    fun countData(action: (Data) -> Boolean): Int {
        var count = 0
        // Data-area rows include section header rows. Their SectionHeader is not an IGroup, so the
        // safe cast skips them and only item rows reach action.
        for (position in dataStartPosition until footerStartPosition) {
            val data = getItem(position)?.getData<Any>() as? IGroup
            if (data != null && action(data as Data)) {
                count++
            }
        }
        return count
    }

    fun findData(condition: (Data) -> Boolean): FindResult<Data>? {
        // Returns the first match in row order, together with its absolute adapter position.
        for (position in dataStartPosition until footerStartPosition) {
            val data = getItem(position)?.getData<Any>() as? IGroup
            if (data != null && condition(data as Data)) {
                return FindResult(position, data as Data)
            }
        }
        return null
    }

    fun notifyDataItemsChanged(action: (Data) -> Boolean) {
        for (position in dataStartPosition until footerStartPosition) {
            val data = getItem(position)?.getData<Any>() as? IGroup
            if (data != null && action(data as Data)) {
                itemAdapter.notifyItemChanged(position)
            }
        }
    }

    fun applyUntilMatch(action: (Data) -> Boolean) {
        // Stops at the first item for which action returns true, so later rows are not visited.
        // Section header rows fail the IGroup check and are skipped.
        run mainLoop@{
            var position = dataStartPosition
            val end = footerStartPosition
            while (position < end) {
                val item = getItem(position)?.getData<Any>()
                if (item is IGroup && action(item as Data)) {
                    return@mainLoop
                }
                position++
            }
        }
    }

    fun shouldShowSectionHeader(item: ListItem?): Boolean {
        if (item == null) {
            return false
        }
        // Section header rows always qualify. Header, data and footer rows defer to their item's
        // showSectionHeader(). The placeholder and unknown kinds do not qualify.
        return when (item.type) {
            TYPE_SECTION_HEADER -> true
            TYPE_DATA, TYPE_HEADER, TYPE_FOOTER -> item.getData<IGroup>()?.showSectionHeader() ?: false
            else -> false
        }
    }

    /** Invokes the click listener of the item at [position] with a detached view holder */
    fun performClick(position: Int) {
        // Only onItemClick is called, never onItemLongClick. A missing row, or a row kind without
        // a listener such as the placeholder, makes this a no-op.
        val holder = ZMViewHolder(View(context))
        val item = itemAdapter.getItem(position) ?: return
        val listener = getClickListener(item.type) as ItemClickListener<Any?>?
        if (listener != null) {
            val itemView = holder.itemView
            listener.onItemClick(holder, itemView, position, item.getData())
        }
    }

    /**
     * The subtype fills the lower 16 bits of the view type, so values must lie in 0..65535 to
     * decode unchanged in createViewHolder.
     */
    abstract fun getDataViewSubtype(data: Data, position: Int): Int

    /**
     * Same 0..65535 range as getDataViewSubtype; header is the row's SectionHeader.
     */
    open fun getSectionHeaderViewSubtype(header: SectionHeader?, position: Int): Int = 0

    open fun getHeaderViewSubtype(item: Header, position: Int): Int = 0

    open fun getFooterViewSubtype(item: Footer, position: Int): Int = 0

    /**
     * Return a [ZMViewHolder] for data view, or its subclass.
     *
     * @param parent   the parent view group
     * @param viewType the subtype from [getDataViewSubtype]
     * @return view holder for data view
     */
    abstract fun createDataViewHolder(parent: ViewGroup, viewType: Int): ZMViewHolder

    /**
     * Return a [ZMViewHolder] for section header view, or its subclass.
     *
     * @param parent   the parent view group
     * @param viewType the subtype from [getSectionHeaderViewSubtype]
     * @return view holder for section header view
     */
    abstract fun createSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): ZMViewHolder

    /**
     * Create a proper view holder for the header (not for section), or the subclass
     *
     * @param parent   the parent view group
     * @param viewType the subtype from [getHeaderViewSubtype]
     * @return view holder for header view
     */
    open fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): ZMViewHolder {
        // The default holder wraps an empty View with no layout or content.
        return ZMViewHolder(View(context))
    }

    /**
     * Create a proper view holder for the footer (not for section), or the subclass
     *
     * @param parent   the parent view group
     * @param viewType the subtype from [getFooterViewSubtype]
     * @return view holder for footer view
     */
    open fun createFooterViewHolder(parent: ViewGroup, viewType: Int): ZMViewHolder {
        return ZMViewHolder(View(context))
    }

    abstract fun onBindData(holder: ZMViewHolder, position: Int, data: Data)

    /**
     * Bind data onto the view holder with payloads
     * @param holder the view holder that to be binding
     * @param position the position of this view holder in the list
     * @param item data object for this holder
     * @param payloads payloads for partially binding
     */
    protected open fun onBindDataWithPayloads(holder: ZMViewHolder, position: Int, item: Data, payloads: List<Any>) {
        // By default the payloads are ignored and a full bind is done.
        onBindData(holder, position, item)
    }

    abstract fun onBindSectionHeader(holder: ZMViewHolder, position: Int, header: SectionHeader?)

    /**
     * Does nothing by default, so header rows stay empty unless a subclass overrides this.
     */
    open fun onBindHeader(holder: ZMViewHolder, position: Int, item: Header) {}

    protected open fun onBindHeaderWithPayloads(holder: ZMViewHolder, position: Int, item: Header, payloads: List<Any>) {
        onBindHeader(holder, position, item)
    }

    open fun onBindFooter(holder: ZMViewHolder, position: Int, item: Footer) {}

    protected open fun onBindFooterWithPayloads(holder: ZMViewHolder, position: Int, item: Footer, payloads: List<Any>) {
        onBindFooter(holder, position, item)
    }

    fun getSectionPosition(sectKey: String, sectType: SectionType, exactMatch: Boolean): Int {
        // Returns the absolute row where the section starts (its header row, if shown), or -1.
        // With exactMatch false, the first sorted section whose key is not below sectKey is used;
        // for example, asking for "C" lands on "D" when no "C" section exists.
        val (area, offset) = when (sectType) {
            SectionType.HEADER -> headerArea to headerStartPosition
            SectionType.DATA -> dataArea to dataStartPosition
            SectionType.FOOTER -> footerArea to footerStartPosition
        }
        val section = searchSectionInArea(area, sectKey, exactMatch)
        if (section.first != null) {
            return offset + section.second
        }
        return -1
    }

    fun getDataPosition(item: Data): Int {
        return getItemPositionInArea(item, dataArea)
    }

    /**
     * Key of the section an item belongs to, used to look the section up
     *
     * @param sectionName the section name that is originally from the data
     * @param section     the area type
     */
    private fun getSectionKey(sectionName: String?, section: SectionType): String = when (section) {
        // Header and footer keys are the raw section name, or "#" when it is null or empty. In
        // alphabet mode a data key is a single character; for example, "bob" gives "B".
        SectionType.HEADER, SectionType.FOOTER -> if (sectionName.isNullOrEmpty()) DEFAULT_SECTION_KEY else sectionName
        SectionType.DATA -> if (isAlphabetIndex) {
            getSectionKeyOf(sectionName).toString()
        } else {
            if (sectionName.isNullOrEmpty()) DEFAULT_SECTION_KEY else sectionName
        }
    }

    /**
     * Displayed name of the section an item belongs to
     *
     * @param sectionName the section name that is originally from the data
     * @param section     the area type
     */
    private fun getSectionName(sectionName: String?, section: SectionType): String = when (section) {
        // Header and footer sections fall back to their configurable names. In alphabet mode, data
        // sections are named by pages for their key char, or by defaultSectionKey for '#' and for
        // chars that pages does not name.
        SectionType.HEADER -> if (sectionName.isNullOrEmpty()) headerSectionName else sectionName
        SectionType.DATA -> if (isAlphabetIndex) {
            if (getSectionKeyOf(sectionName) == DEFAULT_SECTION_CHAR) {
                defaultSectionKey
            } else {
                pages.getSectionName(getSectionKeyOf(sectionName)) ?: defaultSectionKey
            }
        } else {
            if (sectionName.isNullOrEmpty()) defaultSectionKey else sectionName
        }
        SectionType.FOOTER -> if (sectionName.isNullOrEmpty()) footerSectionName else sectionName
    }

    /**
     * Get the first character of the passed characters and turn it into uppercase.
     * If the first character is not alphabet and not a predefined key, then it is treated as '#'.
     */
    private fun getSectionKeyOf(s: String?): Char = when {
        // Examples: "alice" gives 'A', "Zed" gives 'Z', and null or "" gives '#'. "9lives" gives
        // '9' only if pages has '9' as a key, otherwise '#'. Letters outside ASCII a-z and A-Z
        // take the same path as digits.
        s == null || s.isEmpty() -> DEFAULT_SECTION_CHAR
        s[0] in 'a'..'z' -> s[0].uppercaseChar()
        s[0] in 'A'..'Z' -> s[0].uppercaseChar()
        else -> {
            // check if the section key is already predefined
            if (pages.containsKey(s[0])) s[0] else DEFAULT_SECTION_CHAR
        }
    }

    /**
     * Maps an area to its first absolute row. The data and footer starts move whenever the row
     * counts of the areas before them change.
     */
    private fun getSectionOffset(area: SectionArea<*>): Int = when (area.type) {
        SectionType.HEADER -> headerStartPosition
        SectionType.DATA -> dataStartPosition
        SectionType.FOOTER -> footerStartPosition
    }

    private fun getSectionComparator(type: SectionType): Comparator<IGroup> {
        // Returns the area's comparator, or ordering by sortKey when none is set. The same result
        // is used both to sort and to binary search, so the two agree.
        return when (type) {
            SectionType.HEADER -> headerComparator
            SectionType.DATA -> dataComparator
            SectionType.FOOTER -> footerComparator
        } ?: fallbackComparator
    }

    private fun resolveSectionSortMode(item: IGroup): SortMode {
        // An adapter-wide mode wins over the item's own.
        return sectionSortMode ?: item.sectionSortMode
    }

    private fun resolveItemSortMode(item: IGroup): SortMode {
        return sortMode ?: item.sortMode
    }

    private val dataStartPosition: Int
        get() = headerStartPosition + headerArea.count

    private val footerStartPosition: Int
        get() = dataStartPosition + dataArea.count

    private fun createViewHolder(parent: ViewGroup, viewType: Int): ZMViewHolder {
        // A view type equal to INVALID_VIEW_TYPE is rejected outright.
        if (viewType == INVALID_VIEW_TYPE) {
            throw IllegalStateException("invalid view type")
        }
        // Decodes the packing done by computeViewType; for example, 65538 gives type 1 (data) and
        // subtype 2. The placeholder's type 6 is not shifted, so it decodes to type 0 and falls
        // into the else branch, as does the 0 returned for a missing row.
        val type = viewType shr 16
        val subtype = viewType and 0xFFFF
        val holder = when (type) {
            TYPE_DATA -> createDataViewHolder(parent, subtype)
            TYPE_SECTION_HEADER -> createSectionHeaderViewHolder(parent, subtype)
            TYPE_HEADER -> createHeaderViewHolder(parent, subtype)
            TYPE_FOOTER -> createFooterViewHolder(parent, subtype)
            else -> {
                ZMViewHolder(View(context))
            }
        }
        // The listener is captured now. The position is read at click time from
        // bindingAdapterPosition, so a row that has moved reports its current position.
        val listener = getClickListener(type) as ItemClickListener<Any?>?
        if (listener != null) {
            holder.itemView.setOnClickListener { view ->
                val bindingAdapterPosition = holder.bindingAdapterPosition
                // If no row exists at that position the click is ignored. The long-click variant
                // returns false, so that event is not consumed.
                val item = itemAdapter.getItem(bindingAdapterPosition) ?: return@setOnClickListener
                listener.onItemClick(holder, view, bindingAdapterPosition, item.getData())
            }
            holder.itemView.setOnLongClickListener { view ->
                val bindingAdapterPosition = holder.bindingAdapterPosition
                val item = itemAdapter.getItem(bindingAdapterPosition) ?: return@setOnLongClickListener false
                listener.onItemLongClick(holder, view, bindingAdapterPosition, item.getData())
            }
        }
        return holder
    }

    private fun getClickListener(flag: Int): ItemClickListener<out Any?>? {
        return when (flag) {
            TYPE_DATA -> onDataClickListener
            TYPE_SECTION_HEADER -> onSectionHeaderClickListener
            TYPE_HEADER -> onHeaderClickListener
            TYPE_FOOTER -> onFooterClickListener
            else -> null
        }
    }

    private fun bindItemViewHolder(holder: ZMViewHolder, position: Int, payloads: List<Any>?) {
        // Row 0 is the placeholder and is never bound.
        if (position < 1) {
            // the placeholder is never bound
            return
        }
        val item = itemAdapter.getItem(position) ?: return
        // Rows whose item is missing are left unbound; section header rows pass their
        // SectionHeader.
        when (item.type) {
            TYPE_DATA -> {
                val data = item.getData<Data>() ?: return
                bindDataItem(holder, position, data, payloads)
            }
            TYPE_SECTION_HEADER -> {
                onBindSectionHeader(holder, position, item.getData())
            }
            TYPE_HEADER -> {
                val data = item.getData<Header>() ?: return
                bindHeaderItem(holder, position, data, payloads)
            }
            TYPE_FOOTER -> {
                val data = item.getData<Footer>() ?: return
                bindFooterItem(holder, position, data, payloads)
            }
        }
    }

    private fun bindDataItem(holder: ZMViewHolder, position: Int, data: Data, payloads: List<Any>?) {
        // RecyclerView calls the payload overload for every bind, passing an empty list for a full
        // bind, so the WithPayloads hooks see each bind. Null only comes from the two-argument
        // overload.
        if (payloads != null) {
            onBindDataWithPayloads(holder, position, data, payloads)
        } else {
            onBindData(holder, position, data)
        }
    }

    private fun bindHeaderItem(holder: ZMViewHolder, position: Int, data: Header, payloads: List<Any>?) {
        if (payloads != null) {
            onBindHeaderWithPayloads(holder, position, data, payloads)
        } else {
            onBindHeader(holder, position, data)
        }
    }

    private fun bindFooterItem(holder: ZMViewHolder, position: Int, data: Footer, payloads: List<Any>?) {
        if (payloads != null) {
            onBindFooterWithPayloads(holder, position, data, payloads)
        } else {
            onBindFooter(holder, position, data)
        }
    }

    /** The item type goes into the upper 16 bits, the subtype into the lower ones */
    private fun computeViewType(position: Int): Int {
        // The placeholder type is returned unshifted; createViewHolder shows how it decodes.
        if (position < 1) {
            return TYPE_PLACEHOLDER
        }
        val item = itemAdapter.getItem(position) ?: return 0
        var type = 0
        when (item.type) {
            TYPE_DATA -> {
                val data = item.getData<Data>() ?: return 0
                type = getDataViewSubtype(data, position)
            }
            TYPE_SECTION_HEADER -> {
                type = getSectionHeaderViewSubtype(item.getData(), position)
            }
            TYPE_HEADER -> {
                val data = item.getData<Header>() ?: return 0
                type = getHeaderViewSubtype(data, position)
            }
            TYPE_FOOTER -> {
                val data = item.getData<Footer>() ?: return 0
                type = getFooterViewSubtype(data, position)
            }
        }
        // Example: a footer row with subtype 3 gives (4 shl 16) xor 3 = 262147. For subtypes in
        // 0..65535 the bits do not overlap, so the xor acts as a bitwise or.
        return (item.type shl 16) xor type
    }

    /**
     * Find a section by its key. The list of unsorted sections is searched first, then the
     * sorted sections unless [sortMode] is [SortMode.SORT_NONE].
     *
     * @return the section, or null, and the position of the section (or where it would be) in the area
     */
    private fun <T : IGroup> searchSectionInArea(
        area: SectionArea<T>,
        sectionKey: String,
        exactMatch: Boolean = true,
        sortMode: SortMode? = null
    ): Pair<Section<T>?, Int> {
        // Rows are counted with each section's itemCount: a collapsed section with a header adds
        // 1, and an expanded one adds its header plus its items.
        var currentListPosition = 0
        area.normalList.forEach {
            if (it.key == sectionKey) {
                return it to currentListPosition
            }
            currentListPosition += it.itemCount
        }

        var found: Section<T>? = null
        // Passing SORT_NONE stops after normalList, leaving the position at the end of the
        // unsorted rows, which is where a new unsorted section is placed.
        if (sortMode != SortMode.SORT_NONE) {
            for (entry in area.orderedList.entries) {
                val value = entry.value
                val result = keyComparator.compare(value.key, sectionKey)
                // Keys are visited in map order, and the first key not below sectionKey ends the
                // scan. Example: 4 unsorted rows, then sorted sections C (3 rows) and E (2 rows).
                // An exact search for "D" gives (null, 7); an inexact one gives (E, 7).
                if (result >= 0) {
                    if (exactMatch && result != 0) {
                        break
                    }
                    found = value
                    break
                }
                currentListPosition += value.itemCount
            }
        }
        return found to currentListPosition
    }

    private fun removeItems(from: Int, amount: Int, transaction: UpdateTransaction<ListItem>?) {
        // A zero or negative count changes nothing.
        if (amount <= 0) {
            return
        }
        if (transaction == null) {
            itemAdapter.remove(from, amount)
        } else {
            transaction.remove(from, amount)
        }
    }

    private fun insertListItems(from: Int, items: List<ListItem>, transaction: UpdateTransaction<ListItem>?) {
        if (items.isEmpty()) {
            return
        }
        if (transaction == null) {
            itemAdapter.insertAll(from, items)
        } else {
            transaction.insertAll(from, items)
        }
    }

    private fun insertItem(position: Int, item: ListItem, transaction: UpdateTransaction<ListItem>?) {
        if (transaction == null) {
            itemAdapter.insert(position, item)
        } else {
            transaction.insert(position, item)
        }
    }

    private fun moveItems(fromPosition: Int, toPosition: Int, transaction: UpdateTransaction<ListItem>?) {
        if (fromPosition == toPosition) {
            return
        }
        if (transaction == null) {
            itemAdapter.move(fromPosition, toPosition)
        } else {
            transaction.move(fromPosition, toPosition)
        }
    }

    private fun addSection(section: Section<*>, startPosition: Int, area: SectionArea<*>) {
        // Builds a row for every stored item and inserts the rows directly into the adapter.
        // area.count grows by the same amount, so the start positions of later areas stay right.
        val items = ArrayList<ListItem>()
        section.items.forEach {
            items.add(DataItem(section.type, section.name, it))
        }
        area.count = area.count + items.size
        insertListItems(startPosition, items, null)
    }

    private fun removeSectionItems(area: SectionArea<*>, section: Section<*>, startPosition: Int) {
        removeItems(startPosition, section.items.size, null)
        area.count = area.count - section.items.size
    }

    private fun <T : IGroup> removeItem(item: T, area: SectionArea<T>, transaction: UpdateTransaction<ListItem>? = null) {
        // The section is looked up with the item's section sort mode, so SORT_NONE items are
        // searched only in normalList.
        val sectKey = getSectionKey(item.sectionName, area.type)
        val mode = resolveSectionSortMode(item)
        val result = searchSectionInArea(area, sectKey, true, mode)
        val section = result.first ?: return
        val areaStartPosition = getSectionOffset(area)
        val removedCount = removeItemFromSection(item, section, result.second + areaStartPosition, transaction)
        // A section whose last item left together with its header is dropped from its list.
        if (section.items.isEmpty() && item.showSectionHeader()) {
            // the section and its header are gone
            when (mode) {
                // The section is removed from the container that matches mode: orderedList is
                // keyed by sectKey, while normalList holds the Section object itself.
                SortMode.SORT_NONE -> area.normalList.remove(section)
                SortMode.SORT_DEFAULT -> area.orderedList.remove(sectKey)
                else -> {}
            }
        }
        // removedCount is the number of rows taken out, which is what area.count tracks.
        area.count = area.count - removedCount
    }

    private fun <T : IGroup> removeItemFromSection(
        data: T,
        section: Section<T>?,
        areaStartPosition: Int,
        transaction: UpdateTransaction<ListItem>?
    ): Int {
        section ?: return 0
        // indexOf uses equals. An item that is not stored in the section changes nothing and
        // reports 0 rows.
        val indexOfSection = section.items.indexOf(data)
        if (indexOfSection < 0) {
            return 0
        }
        section.items.remove(data)
        val showSectionHeader = data.showSectionHeader()
        var listItemRemoveCount = 1
        var removePosition = areaStartPosition
        // Emptying a section that shows a header removes two rows at the section start: the header
        // and the last item; a collapsed section shows its header row alone.
        if (section.items.isEmpty()) {
            if (showSectionHeader) {
                listItemRemoveCount = 2
            }
            // Without a header, an expanded section loses its single item row, and a collapsed one
            // loses nothing (0 rows). Whether there is a header is read from the removed item, not
            // from the section.
            if (!section.isExpanded) {
                listItemRemoveCount--
            }
        } else {
            // A collapsed section has no item rows, so only the stored list changes.
            if (!section.isExpanded) {
                return 0
            }
            // Uses the index the item had before it was removed. Example: section start row 5 with
            // a header and items [x, y, z]; removing y (index 1) removes row 5 + 1 + 1 = 7.
            removePosition = removePosition + section.headerCount + indexOfSection
        }
        removeItems(removePosition, listItemRemoveCount, transaction)
        return listItemRemoveCount
    }

    private fun <T : IGroup> clearArea(area: SectionArea<T>, transaction: UpdateTransaction<ListItem>?) {
        if (area.isEmpty) {
            return
        }
        // Removes exactly the area's rows, starting at its first row; later areas shift up by the
        // same count.
        removeItems(getSectionOffset(area), area.count, transaction)
        area.clear()
    }

    private fun clearAllSections(transaction: UpdateTransaction<ListItem>?) {
        // The section models are cleared first, then every row after the placeholder is removed,
        // so no area start positions are needed.
        headerArea.clear()
        footerArea.clear()
        dataArea.clear()
        removeAllItems(transaction)
    }

    private fun removeAllItems(transaction: UpdateTransaction<ListItem>?) {
        removeItems(headerStartPosition, itemCount - headerStartPosition, transaction)
    }

    private fun <T : IGroup> getItemPositionInArea(data: T, area: SectionArea<T>): Int {
        // Mirrors insertion: same key and section sort mode, then indexOf for unsorted items or
        // binarySearch with the area comparator for sorted ones.
        val (section, sectionPosition) = searchSectionInArea(area, getSectionKey(data.sectionName, area.type), true, resolveSectionSortMode(data))
        var result = -1
        if (section != null) {
            val index: Int = when (resolveItemSortMode(data)) {
                SortMode.SORT_NONE -> section.items.indexOf(data)
                SortMode.SORT_DEFAULT -> section.items.binarySearch(data, getSectionComparator(area.type))
                else -> -1
            }
            if (index >= 0) {
                // Example: data area starting at row 3, section at area position 4 with a header,
                // item at index 2 gives row 3 + 4 + 1 + 2 = 10.
                result = getSectionOffset(area) + sectionPosition + section.headerCount + index
            }
        }
        return result
    }

    private fun <T : IGroup> insertItems(
        items: List<T>,
        area: SectionArea<T>,
        transaction: UpdateTransaction<ListItem>?
    ) {
        addItems(items, area, transaction)
    }

    /**
     * Add data to a particular area, like the header area, data area ...
     *
     * @param items       the items collection
     * @param area        the area to put into
     * @param transaction the transaction to collect the updates into, or null to update at once
     */
    private fun <T : IGroup> addItems(
        items: List<T>,
        area: SectionArea<T>,
        transaction: UpdateTransaction<ListItem>? = null
    ) {
        if (items.isEmpty()) {
            return
        }
        // Items are first grouped by section key. The LinkedHashMap keeps unsorted groups in
        // first-seen order, and the TreeMap orders sorted groups by keyComparator. Each group
        // keeps the display name computed for its first item.
        val normalList = LinkedHashMap<String, Pair<String, ArrayList<T>>>()
        val sortableList = TreeMap<String, Pair<String, ArrayList<T>>>(keyComparator)
        for (item in items) {
            val name = getSectionName(item.sectionName, area.type)
            val key = getSectionKey(item.sectionName, area.type)
            // Items whose section sort mode is neither SORT_NONE nor SORT_DEFAULT are skipped and
            // never stored.
            val mapItem = when (resolveSectionSortMode(item)) {
                SortMode.SORT_NONE -> {
                    normalList[key]
                        ?: Pair(name, ArrayList<T>()).also { entry -> normalList[key] = entry }
                }
                SortMode.SORT_DEFAULT -> {
                    sortableList[key]
                        ?: Pair(name, ArrayList<T>()).also { entry -> sortableList[key] = entry }
                }
                else -> continue
            }
            mapItem.second.add(item)
        }
        // sectList is never empty, since an entry exists only after an item is added to it. Its
        // first item decides the item and section sort mode for the whole group.
        val addItemsAction = { sectKey: String, entry: Pair<String, ArrayList<T>> ->
            val sectName = entry.first
            val sectList = entry.second
            val item = sectList[0]
            if (resolveItemSortMode(item) == SortMode.SORT_DEFAULT) {
                // Sorted up front, so a new section is created already in order and items merged
                // into an existing one arrive ascending.
                sectList.sortWith(getSectionComparator(area.type))
            }
            insertIntoSection(
                sectKey, resolveSectionSortMode(item), area,
                { Section(sectName, sectKey, area.type, sectList) },
                { exist: Section<T>, position: Int, isNew: Boolean ->
                    insertSectionItems(sectList, exist, sectName, sectKey, area.type, position, isNew, transaction)
                })
        }
        // Unsorted groups go in before sorted ones. Each insertion computes its position from the
        // sections already stored, so the groups can be placed one after another, and each
        // returned row count is added to area.count.
        normalList.forEach {
            area.count = area.count + addItemsAction(it.key, it.value)
        }
        sortableList.forEach {
            area.count = area.count + addItemsAction(it.key, it.value)
        }
    }

    private fun <T : IGroup> addItem(item: T, area: SectionArea<T>, transaction: UpdateTransaction<ListItem>? = null) {
        // Name and key follow the same rules as in addItems. The single-item Section constructor
        // takes showHeader and isExpanded from this item.
        val sectName = getSectionName(item.sectionName, area.type)
        val sectKey = getSectionKey(item.sectionName, area.type)
        area.count = area.count + insertIntoSection(
            sectKey, resolveSectionSortMode(item), area,
            { Section(sectName, sectKey, area.type, item) },
            { section: Section<T>, position: Int, isNew: Boolean ->
                insertItemIntoSection(item, section, sectName, sectKey, area.type, position, isNew, transaction)
            })
    }

    /**
     * Insert a list of items into a section.
     *
     * @return the number of list items added
     */
    private fun <T : IGroup> insertSectionItems(
        items: List<T>,
        section: Section<T>,
        sectName: String,
        sectKey: String,
        type: SectionType,
        position: Int,
        newSection: Boolean,
        transaction: UpdateTransaction<ListItem>?
    ): Int {
        val sectionItems = ArrayList<ListItem>()
        if (newSection) {
            // the section already holds the items, only the list items are added
            if (section.showHeader) {
                // The header row goes first, at the section's start position.
                sectionItems.add(SectionHeaderItem(sectName, type, sectKey))
            }
            if (section.isExpanded) {
                items.forEach {
                    sectionItems.add(DataItem(type, sectName, it))
                }
            }
            insertListItems(position, sectionItems, transaction)
            return sectionItems.size
        }
        // The first new item's sort mode decides for the whole batch.
        if (resolveItemSortMode(items[0]) == SortMode.SORT_NONE) {
            // Computed before addAll, at the end of the section's current rows, so the new rows
            // are appended after them. A collapsed section only stores the items.
            val insertPosition = position + section.itemCount
            section.items.addAll(items)
            if (section.isExpanded) {
                items.forEach {
                    sectionItems.add(DataItem(type, sectName, it))
                }
                insertListItems(insertPosition, sectionItems, transaction)
            }
            return sectionItems.size
        }
        // Each item is binary searched against the growing list and inserted on its own, so row
        // positions account for the inserts already made. Example: section start row 10 with a
        // header and items [a, c]; inserting b gives index 1 and row 12.
        val dataStart = position + section.headerCount
        var insertedCount = 0
        for (item in items) {
            var search = section.items.binarySearch(item, getSectionComparator(type))
            // a negative result encodes the insertion point
            if (search < 0) {
                search = -search - 1
            }
            section.items.add(search, item)
            if (section.isExpanded) {
                insertItem(search + dataStart, DataItem(type, sectName, item), transaction)
                insertedCount++
            }
        }
        // Counts rows only; items stored in a collapsed section add none.
        return insertedCount
    }

    /**
     * Insert a single item into a section.
     *
     * @return the number of list items added
     */
    private fun <T : IGroup> insertItemIntoSection(
        item: T,
        section: Section<T>,
        sectName: String,
        sectKey: String,
        type: SectionType,
        listInsertPosition: Int,
        newSection: Boolean,
        transaction: UpdateTransaction<ListItem>?
    ): Int {
        val dataItem: ListItem = DataItem(type, sectName, item)
        return if (newSection) {
            // A new section already holds this item from its constructor, so only rows are
            // inserted: at most a header row and one item row, and their count is returned.
            var startOffset = listInsertPosition
            if (section.showHeader) {
                insertItem(startOffset, SectionHeaderItem(sectName, type, sectKey), transaction)
                startOffset++
            }
            if (section.isExpanded) {
                insertItem(startOffset, dataItem, transaction)
                startOffset++
            }
            startOffset - listInsertPosition
        } else {
            // Unsorted items go to the end of the section; sorted ones go to their binary-search
            // insertion point.
            val insertPosition = if (resolveItemSortMode(item) == SortMode.SORT_NONE) {
                section.items.size
            } else {
                val search = section.items.binarySearch(item, getSectionComparator(type))
                // a negative result encodes the insertion point
                if (search < 0) -search - 1 else search
            }
            section.items.add(insertPosition, item)
            if (section.isExpanded) {
                // Row = section start + header row + index in items. Example: start 10 with a
                // header and index 1 gives row 12.
                insertItem(section.headerCount + listInsertPosition + insertPosition, dataItem, transaction)
                return 1
            }
            // In a collapsed section the item is stored but gets no row.
            0
        }
    }

    /**
     * Find or create the section for [sectionKey] and run [insertAction] on it with the
     * section's list position and whether it was just created.
     */
    private fun <T : IGroup> insertIntoSection(
        sectionKey: String,
        mode: SortMode,
        area: SectionArea<T>,
        sectionCreator: () -> Section<T>,
        insertAction: (section: Section<T>, position: Int, isNew: Boolean) -> Int
    ): Int {
        val areaStartPosition = getSectionOffset(area)
        var isNewSection = false
        val result: Pair<Section<T>?, Int>
        val section: Section<T>
        when (mode) {
            // In unsorted mode only normalList is searched. A missing section is appended there,
            // and the returned position already equals the end of the unsorted rows, which is
            // where the new section belongs.
            SortMode.SORT_NONE -> {
                result = searchSectionInArea(area, sectionKey, true, mode)
                section = result.first ?: sectionCreator().also {
                    area.normalList.add(it)
                    isNewSection = true
                }
            }
            SortMode.SORT_DEFAULT -> {
                // A new section is put into the TreeMap before the search, so the search finds it
                // and reports its sorted position. Its own rows are not counted, because the scan
                // stops on it.
                isNewSection = area.orderedList[sectionKey] == null
                if (isNewSection) {
                    area.orderedList[sectionKey] = sectionCreator()
                }
                result = searchSectionInArea(area, sectionKey, true, mode)
                // Non-null because the key was just ensured present and the exact search stops on
                // it.
                section = result.first!!
            }
        }
        // The position passed on is absolute: the area start plus the rows before the section.
        return insertAction(section, result.second + areaStartPosition, isNewSection)
    }

    /**
     * count is the number of rows the area shows, kept in step by the callers. The two containers
     * hold the sections in their row order: unsorted first, then sorted.
     */
    private class SectionArea<T : IGroup>(
        val normalList: ArrayList<Section<T>>,
        val orderedList: TreeMap<String, Section<T>>,
        val type: SectionType,
        /** Number of list items in this area */
        var count: Int = 0
    ) {
        fun clear() {
            // Only the containers are cleared; Section objects and their item lists stay intact,
            // which rebuildSections relies on.
            normalList.clear()
            orderedList.clear()
            count = 0
        }

        fun getAllItemLists(): List<List<T>> {
            // Unsorted sections come first, then sorted ones in key order, matching the row order.
            val list = ArrayList<List<T>>()
            for (section in normalList) {
                list.add(section.items)
            }
            for (entry in orderedList.entries) {
                list.add(entry.value.items)
            }
            return list
        }

        val isEmpty: Boolean
            get() = count <= 0

        fun totalItemCount(): Int {
            // Counts stored items, including collapsed ones and excluding header rows.
            var total = 0
            for (section in normalList) {
                total += section.items.size
            }
            for (entry in orderedList.entries) {
                total += entry.value.items.size
            }
            return total
        }
    }

    /**
     * The absolute adapter position and the matched item, as returned by findData.
     */
    data class FindResult<T : IGroup>(val position: Int, val data: T)

    /**
     * Equality looks only at key, so headers with the same key from different areas, or with
     * different names, compare equal. DiffUtil comparisons of section header rows go through this.
     */
    class SectionHeader(val type: SectionType, val key: String, val name: String?) {
        override fun equals(other: Any?): Boolean {
            val header = other as? SectionHeader ?: return false
            return TextUtils.equals(key, header.key)
        }
    }

    /**
     * type is one of the TYPE_ constants and becomes the upper 16 bits of the view type. getData
     * returns the row's payload, cast unchecked to the caller's type.
     */
    abstract class ListItem(val type: Int, var sectionName: String?) {
        val isSectionHeader: Boolean
            get() = type == TYPE_SECTION_HEADER

        abstract fun getItemId(): Long

        abstract fun <T> getData(): T?
    }

    /**
     * Compares rows for DiffUtil: section headers through SectionHeader equality, item rows
     * through their IGroup's own comparisons and change payloads, and any other row, such as the
     * placeholder, as always equal.
     */
    private class SimpleDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when (newItem.type) {
                TYPE_SECTION_HEADER -> oldItem.getData<Any>() == newItem.getData<Any>()
                // Item rows always carry a non-null item, which the !! relies on.
                TYPE_DATA, TYPE_HEADER, TYPE_FOOTER ->
                    oldItem.getData<IGroup>()!!.areContentsTheSame(newItem.getData<IGroup>())
                else -> true
            }
        }

        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Rows of different kinds are never the same item, which also keeps the typed
            // comparisons below from mixing kinds.
            if (oldItem.type != newItem.type) {
                return false
            }
            return when (newItem.type) {
                TYPE_SECTION_HEADER -> oldItem.getData<Any>() == newItem.getData<Any>()
                TYPE_DATA, TYPE_HEADER, TYPE_FOOTER ->
                    oldItem.getData<IGroup>()!!.areItemsTheSame(newItem.getData<IGroup>())
                else -> true
            }
        }

        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
            return when (newItem.type) {
                TYPE_DATA, TYPE_HEADER, TYPE_FOOTER ->
                    oldItem.getData<IGroup>()!!.getChangePayload(newItem.getData<IGroup>())
                else -> null
            }
        }
    }

    /**
     * Every method has a no-op or false default except onDataClick, which subclasses must
     * implement. Long-click methods return whether the event was consumed.
     */
    abstract class QuickSearchClickListener<Header : IGroup, Data : IGroup, Footer : IGroup> {
        open fun onFooterClick(holder: ZMViewHolder, view: View, position: Int, footer: Footer?) {}

        open fun onSectionHeaderClick(holder: ZMViewHolder, view: View, position: Int, header: SectionHeader?) {}

        open fun onFooterLongClick(holder: ZMViewHolder, view: View, position: Int, footer: Footer?): Boolean = false

        open fun onSectionHeaderLongClick(holder: ZMViewHolder, view: View, position: Int, header: SectionHeader?): Boolean = false

        open fun onHeaderClick(holder: ZMViewHolder, view: View, position: Int, header: Header?) {}

        open fun onHeaderLongClick(holder: ZMViewHolder, view: View, position: Int, header: Header?): Boolean = false

        abstract fun onDataClick(holder: ZMViewHolder, view: View, position: Int, data: Data?)

        open fun onDataLongClick(holder: ZMViewHolder, view: View, position: Int, data: Data?): Boolean = false
    }

    /**
     * Both methods have defaults, so an implementer overrides only what it needs. Returning false
     * from onItemLongClick leaves the long click unconsumed, as Android's OnLongClickListener
     * reads it.
     */
    interface ItemClickListener<T> {
        fun onItemClick(holder: ZMViewHolder, view: View, position: Int, data: T?) {}

        fun onItemLongClick(holder: ZMViewHolder, view: View, position: Int, data: T?): Boolean = false
    }

    /** The item at position 0 */
    private class PlaceholderItem : ListItem(TYPE_PLACEHOLDER, null) {
        /**
         * Gives the placeholder a fixed id when stable ids are on.
         */
        override fun getItemId(): Long = Int.MAX_VALUE.toLong()

        override fun <T> getData(): T? = null
    }

    /**
     * items holds the stored objects in display order. showHeader and isExpanded come from the
     * first item at creation; toggleSection can later flip isExpanded, while showHeader never
     * changes.
     */
    private class Section<T : IGroup> {
        val name: String
        val key: String
        val type: SectionType
        val items = ArrayList<T>()
        val showHeader: Boolean
        var isExpanded = true

        constructor(name: String, key: String, type: SectionType, items: List<T>) {
            this.name = name
            this.key = key
            this.type = type
            // The elements are copied into the section's own ArrayList, so later changes to the
            // caller's list do not reach the section.
            this.items.addAll(items)
            // An empty section gets no header and counts as expanded, so it contributes 0 rows.
            if (items.isEmpty()) {
                showHeader = false
                isExpanded = true
            } else {
                showHeader = items[0].showSectionHeader()
                isExpanded = items[0].isSectionExpanded()
            }
        }

        constructor(name: String, key: String, type: SectionType, item: T) {
            this.name = name
            this.key = key
            this.type = type
            items.add(item)
            showHeader = item.showSectionHeader()
            isExpanded = item.isSectionExpanded()
        }

        /** Number of list items shown for this section */
        val itemCount: Int
            get() = if (isExpanded) headerCount + items.size else headerCount

        /**
         * Either 0 or 1; added to a section's start row to reach its first item row.
         */
        val headerCount: Int
            get() = if (showHeader) 1 else 0
    }

    private abstract class BaseComparator<T : IGroup> : Comparator<T>

    /**
     * Row for a header, data or footer item. The area's SectionType picks the row kind, and the id
     * comes from the item's itemId().
     */
    private class DataItem<T : IGroup>(type: SectionType, sectionName: String?, val item: T) :
        ListItem(type.viewType, sectionName) {
        override fun getItemId(): Long = item.itemId()

        override fun <R> getData(): R? = item as R?
    }

    /**
     * Its SectionHeader is built once, so getData returns the same object each time. The id is
     * derived from the key's hash code.
     */
    private class SectionHeaderItem(sectionName: String?, type: SectionType, val key: String) :
        ListItem(TYPE_SECTION_HEADER, sectionName) {
        private val header = SectionHeader(type, key, sectionName)

        override fun getItemId(): Long = key.hashCode().toLong()

        override fun <R> getData(): R? = header as R?
    }

    /**
     * viewType links each area to its row kind; DataItem and the click-listener lookup both depend
     * on it.
     */
    enum class SectionType(val viewType: Int) {
        HEADER(TYPE_HEADER),
        FOOTER(TYPE_FOOTER),
        DATA(TYPE_DATA)
    }

    private class SortKeyComparator<T : IGroup> : BaseComparator<T>() {
        /**
         * Items equal by equals compare as 0, null sorts first, and a null sortKey is compared as
         * an empty string.
         */
        override fun compare(first: T?, second: T?): Int {
            if (first == second) return 0
            if (first == null) return -1
            if (second == null) return 1
            return StringCompareUtils.compare(first.sortKey ?: "", second.sortKey ?: "")
        }
    }

    /** Orders section keys, the default section always comes last */
    private class StringComparator : Comparator<String> {
        /**
         * Checking first, then second, for "#" keeps the order consistent: "#" vs "A" gives 1 and
         * "A" vs "#" gives -1. Two "#" keys were already caught by the equality check.
         */
        override fun compare(first: String?, second: String?): Int {
            if (first == second) return 0
            if (first == null) return -1
            if (second == null) return 1
            if (first == DEFAULT_SECTION_KEY) return 1
            if (second == DEFAULT_SECTION_KEY) return -1
            return StringCompareUtils.compare(first, second)
        }
    }

    /**
     * An inner class, so each override routes to the enclosing adapter's methods; the diff
     * callback is handed to ZMBaseAdapter.
     */
    private inner class ItemAdapter(val context: Context) : ZMBaseAdapter<ListItem, ZMViewHolder>(SimpleDiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZMViewHolder {
            return this@ZMQuickSearchAdapter.createViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ZMViewHolder, position: Int) {
            this@ZMQuickSearchAdapter.bindItemViewHolder(holder, position, null)
        }

        override fun onBindViewHolder(holder: ZMViewHolder, position: Int, payloads: MutableList<Any>) {
            this@ZMQuickSearchAdapter.bindItemViewHolder(holder, position, payloads)
        }

        override fun getItemId(position: Int): Long {
            val data = getItem(position)
            // A position with no row falls back to the base adapter's id.
            return data?.getItemId() ?: super.getItemId(position)
        }

        override fun getItemViewType(position: Int): Int {
            return computeViewType(position)
        }
    }

    companion object {
        /**
         * DEFAULT_SECTION_CHAR and DEFAULT_SECTION_KEY name the same section in char and string
         * form; StringComparator places it last.
         */
        const val DEFAULT_SECTION_CHAR = '#'
        const val DEFAULT_SECTION_KEY = "#"
        private const val TAG = "ZMQuickSearchAdapter"
        private const val DEFAULT_VIEW_TYPE = 1

        /**
         * createViewHolder throws when it receives this value.
         */
        const val INVALID_VIEW_TYPE = -1

        /** View type for data items */
        const val TYPE_DATA = 1

        /** View type for section header */
        const val TYPE_SECTION_HEADER = 2

        /** View type for any standalone header view */
        const val TYPE_HEADER = 3

        /** View type for any standalone footer view */
        const val TYPE_FOOTER = 4

        /** Not used here */
        const val TYPE_RESERVED = 5

        /** View type for the placeholder at position 0 */
        const val TYPE_PLACEHOLDER = 6
    }
}
