/*
 * Fixes the view holder type of subclass adapters to ZMViewHolder, an open holder that subclasses
 * can extend with their own views.
 */
package us.zoom.uicommon.widget.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the app's recycler view adapters, with their view holder.
 */
abstract class ZMBaseRecyclerViewAdapter : RecyclerView.Adapter<ZMBaseRecyclerViewAdapter.ZMViewHolder>() {
    open class ZMViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
