/*
 * Binds the filter list of a VideoFilterUseCase to RecyclerView rows built on the shared avatar
 * tile layout. The list is read live: the item count and each bound item come from useCase.items()
 * at bind time, so callers must notify the adapter after the list changes. Taps go to an optional
 * Listener set with setListener.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import us.zoom.proguard.AvatarItemBinding
import us.zoom.proguard.VideoFilterItem
import us.zoom.proguard.VideoFilterUseCase
import us.zoom.videomeetings.R

/**
 * Shows the filters of the use case on the shared item tile.
 */
class VideoFilterAdapter(val useCase: VideoFilterUseCase) : RecyclerView.Adapter<VideoFilterAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClick(item: VideoFilterItem)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AvatarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An index past the list's current end leaves the holder as it was instead of throwing.
        val item = useCase.items().getOrNull(position) ?: return
        holder.bind(item)
        // The click listener captures this bind's item, so it is replaced on every bind as holders
        // are recycled.
        holder.binding.root.setOnClickListener { listener?.onItemClick(item) }
    }

    override fun getItemCount(): Int = useCase.items().size

    inner class ViewHolder(val binding: AvatarItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VideoFilterItem) {
            val context = binding.root.context
            val label = if (item.isNone()) context.getString(R.string.zm_lbl_virtual_background_none_item_262452) else item.name()
            binding.txtLabel.visibility = View.VISIBLE
            binding.txtLabel.text = label
            binding.imgIcon.visibility = if (item.isNone()) View.VISIBLE else View.GONE
            binding.imgIcon.setImageResource(R.drawable.icon_ve_none)
            // The None tile loads a local drawable and the others load their thumbnail path.
            // Loading into the same view replaces any earlier request from a recycled holder.
            Glide.with(context)
                .load(if (item.isNone()) R.drawable.zm_ve_item_default_bg else item.thumbnailPath())
                .into(binding.imgThumbnail)
            binding.imgThumbnail.contentDescription = label
            binding.root.isSelected = item.isSelected()
            binding.selectedBorder.visibility = if (item.isSelected()) View.VISIBLE else View.GONE
            binding.indicatorView.visibility = if (useCase.isDownloading(item)) View.VISIBLE else View.GONE
            // Unavailable filters are drawn at 20% opacity, but their click listener is still set.
            binding.contentView.alpha = if (useCase.isUnavailable(item)) 0.2f else 1.0f
            // Filter tiles use neither the mask nor the delete button, so both are always hidden
            // here.
            binding.disabledMask.visibility = View.GONE
            binding.btnDelete.visibility = View.GONE
        }
    }
}
