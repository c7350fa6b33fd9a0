/*
 * Shows avatar items from the use case's data source in a RecyclerView and passes taps, long
 * presses and delete taps to an optional listener. The item count and the lookup by position both
 * read the data source at call time, so the adapter keeps no copy of the list. Each bind picks one
 * of three looks: none, add, or a thumbnail loaded through Glide. It then asks the use case
 * whether to grey the item, dim it, offer deletion or show an indicator.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import us.zoom.proguard.AccessibilityUtils
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarItemBinding
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.Logger
import us.zoom.videomeetings.R

class AvatarAdapter(
    val avatarUseCase: AvatarUseCase
) : RecyclerView.Adapter<AvatarAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "Zm3DAvatarRecyclerAdapter"
    }

    interface Listener {
        fun onItemClick(item: AvatarItem)
        fun onItemLongClick(item: AvatarItem)
        fun onDeleteClick(item: AvatarItem)
    }

    /**
     * Null until setListener is called; every callback uses a safe call, so events are dropped
     * while it is unset.
     */
    private var listener: Listener? = null

    fun getListener(): Listener? = listener

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Announces the selected item to accessibility services.
     */
    private fun showRegionLabel(v: View, name: String) {
        // Returns without announcing when the view has no context or accessibility services are
        // off.
        val context = v.context ?: return
        if (!AccessibilityUtils.isAccessibilityEnabled(context)) return
        val regionName = context.getString(R.string.zm_accessibility_region_country_code_selected_46328, name)
        AccessibilityUtils.announce(v, regionName)
    }

    inner class ViewHolder(
        val binding: AvatarItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Sets every visibility, alpha and selection flag on each pass, because a recycled holder
         * keeps whatever the previous item left.
         */
        fun bind(item: AvatarItem, index: Int) {
            val context = binding.root.context ?: return

            // The when yields the raw label text. None and add use fixed strings and icons over a
            // default background, while real avatars hide both and show their thumbnail.
            val text = when {
                item.isNone() -> {
                    val text = context.getString(R.string.zm_lbl_virtual_background_none_item_262452)
                    binding.txtLabel.apply {
                        visibility = View.VISIBLE
                        setText(R.string.zm_lbl_virtual_background_none_item_262452)
                    }
                    binding.imgIcon.apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.icon_ve_none)
                    }
                    Glide.with(context)
                        .load(R.drawable.zm_ve_item_default_bg)
                        .into(binding.imgThumbnail)
                    text
                }
                item.isAdd() -> {
                    val text = context.getString(R.string.zm_lbl_virtual_background_add_item_327545)
                    binding.txtLabel.apply {
                        visibility = View.VISIBLE
                        setText(R.string.zm_lbl_virtual_background_add_item_327545)
                    }
                    binding.imgIcon.apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.icon_ve_add)
                    }
                    Glide.with(context)
                        .load(R.drawable.zm_ve_item_default_bg)
                        .into(binding.imgThumbnail)
                    text
                }
                else -> {
                    Logger.log(TAG, "show avatar thumbnail, index=$index, path=${item.thumbnailPath()}")
                    val text = item.name()
                    binding.txtLabel.visibility = View.GONE
                    binding.imgIcon.visibility = View.GONE

                    Glide.with(context)
                        .load(item.thumbnailPath())
                        .into(binding.imgThumbnail)

                    text
                }
            }

            // Greyed items get a visible mask and a half-transparent thumbnail. Dimming is a
            // separate check that drops the whole content view to 0.2 alpha.
            val isGrey = avatarUseCase.isDisabled(item)
            binding.disabledMask.visibility = if (isGrey) View.VISIBLE else View.GONE
            binding.imgThumbnail.alpha = if (isGrey) 0.5f else 1.0f
            binding.contentView.alpha = if (avatarUseCase.isDimmed(item)) 0.2f else 1.0f

            // An empty name falls back to the avatars tab label plus the position. For example, an
            // unnamed avatar at position 3 gets that label followed by " 3". The stored label then
            // feeds both content descriptions below.
            item.updateLabel(
                text.ifEmpty {
                    "${context.getString(R.string.zm_video_effects_tab_item_avatars_210764)} $index"
                }
            )

            binding.imgThumbnail.isSelected = item.isSelected()
            binding.root.isSelected = item.isSelected()
            binding.imgThumbnail.contentDescription = item.label()
            binding.btnDelete.contentDescription = "${context.getString(R.string.zm_sip_accessbility_delete_button_61381)} ${item.label()}"
            binding.btnDelete.visibility = if (avatarUseCase.canDelete(item)) View.VISIBLE else View.GONE
            binding.indicatorView.visibility = if (avatarUseCase.shouldShowIndicator(item)) View.VISIBLE else View.GONE
            binding.selectedBorder.visibility = if (item.isSelected()) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AvatarItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * Returns without binding or attaching listeners when the position is past the current list.
     * Each lambda captures the item read here, so a click reports the item from this holder's last
     * bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = avatarUseCase.dataSource().items().getOrNull(position) ?: return
        holder.bind(item, position)
        holder.binding.root.setOnClickListener {
            listener?.onItemClick(item)
            showRegionLabel(it, item.label())
        }
        // Returning true consumes the long press, so it does not also fire the click listener.
        holder.binding.root.setOnLongClickListener {
            listener?.onItemLongClick(item)
            true
        }
        holder.binding.btnDelete.setOnClickListener {
            listener?.onDeleteClick(item)
        }
    }

    /**
     * Read fresh from the data source on every call, matching the lookup in onBindViewHolder.
     */
    override fun getItemCount(): Int = avatarUseCase.dataSource().items().size
}
