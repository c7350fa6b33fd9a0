/*
 * Holds an adapter's items and changes them in two ways. The direct methods edit the list and send
 * the matching fine-grained notify call at once. beginTransaction copies the list and lets the
 * same edits run on the copy. commit then swaps the copy in and dispatches either one DiffUtil
 * result, computed with the constructor's item callback, or a full refresh.
 */
package us.zoom.uicommon.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of T. Each change notifies its range at once; a transaction
 * collects changes and applies them together.
 */
abstract class ZMBaseAdapter<T, VH : RecyclerView.ViewHolder>(
    private val itemCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {

    private var items: MutableList<T> = ArrayList()

    override fun getItemCount(): Int = items.size

    /** The item at position, or null out of range. */
    fun getItem(position: Int): T? = items.getOrNull(position)

    fun insert(position: Int, item: T) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun insertAll(position: Int, list: List<T>) {
        items.addAll(position, list)
        notifyItemRangeInserted(position, list.size)
    }

    /**
     * Example: remove(1, 2) on [a, b, c, d] leaves [a, d] and notifies two removals starting at 1.
     * A range past the end throws in subList before any notify is sent.
     */
    fun remove(from: Int, count: Int) {
        items.subList(from, from + count).clear()
        notifyItemRangeRemoved(from, count)
    }

    /**
     * to indexes the list after the removal: move(0, 2) on [a, b, c] gives [b, c, a].
     */
    fun move(from: Int, to: Int) {
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
    }

    fun beginTransaction(): UpdateTransaction<T> = UpdateTransaction(this)

    /**
     * Collects inserts, removes and moves on a working copy of the list; commit puts the copy in
     * place at once.
     */
    class UpdateTransaction<T> internal constructor(private val adapter: ZMBaseAdapter<T, *>) {
        // The copy is taken when the transaction begins, so direct adapter edits made before
        // commit are replaced by it.
        private val working: MutableList<T> = ArrayList(adapter.items)

        fun insert(position: Int, item: T) {
            working.add(position, item)
        }

        fun insertAll(position: Int, list: List<T>) {
            working.addAll(position, list)
        }

        fun remove(from: Int, count: Int) {
            working.subList(from, from + count).clear()
        }

        fun move(from: Int, to: Int) {
            working.add(to, working.removeAt(from))
        }

        fun commit() {
            commit(null, true)
        }

        /**
         * With enabled, the change is dispatched as DiffUtil's result over the adapter's item
         * callback, else as one notifyDataSetChanged; runnable runs once the list is in place.
         */
        fun commit(runnable: Runnable?, enabled: Boolean) {
            val old = adapter.items
            val new = working
            // The new list is installed before dispatching, so the adapter already reports the new
            // items and count when the notify calls arrive.
            adapter.items = new
            if (enabled) {
                val callback = adapter.itemCallback
                // calculateDiff runs on the calling thread, comparing the old and new lists item
                // by item.
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize(): Int = old.size
                    override fun getNewListSize(): Int = new.size
                    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                        callback.areItemsTheSame(old[oldPosition]!!, new[newPosition]!!)
                    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                        callback.areContentsTheSame(old[oldPosition]!!, new[newPosition]!!)
                    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? =
                        callback.getChangePayload(old[oldPosition]!!, new[newPosition]!!)
                }).dispatchUpdatesTo(adapter)
            } else {
                adapter.notifyDataSetChanged()
            }
            // runnable runs after the notify calls have been sent, whichever branch ran.
            runnable?.run()
        }
    }
}
