/*
 * Shows the virtual background choices in a RecyclerView. It reads the item list from vbUseCase's
 * data source on every count and bind, so the adapter keeps no list of its own. onBindViewHolder
 * finds the item by position and hands it to ViewHolder.bind, which draws it and stores a display
 * label back on the item. Click handlers then pass selection or deletion to the listener and
 * announce the selection using that stored label. The listener is read at click time, so it may be
 * set after items are bound.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import us.zoom.proguard.AccessibilityUtils
import us.zoom.proguard.AvatarItemBinding
import us.zoom.proguard.VirtualBackgroundItem
import us.zoom.proguard.VirtualBackgroundUseCase
import us.zoom.videomeetings.R

/**
 * Recycler view adapter to show virtual background icons
 */
internal class VirtualBackgroundAdapter(val vbUseCase: VirtualBackgroundUseCase) :
    RecyclerView.Adapter<VirtualBackgroundAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "ZmVirtualBackgroundRecyclerAdapter"
    }

    /**
     * When null, clicks do nothing except the accessibility announcement on selection.
     */
    var listener: ItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AvatarItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull guards against a list that shrank before this bind; the holder then keeps
        // whatever it showed before.
        val item = vbUseCase.getDataSource().getItems().getOrNull(position) ?: return
        // bind runs first so the display label it sets is ready when announceSelection reads it.
        holder.bind(item, position)
        // Listeners are replaced on every bind, so a recycled holder always acts on the item it
        // currently shows.
        holder.binding.root.setOnClickListener { view ->
            listener?.onSelect(item)
            announceSelection(view, item.getDisplayLabel())
        }
        holder.binding.btnDelete.setOnClickListener {
            listener?.onDelete(item)
        }
    }

    private fun announceSelection(view: View, regionName: String) {
        val context = view.context ?: return
        // Nothing is announced unless accessibility is on; regionName is formatted into the string
        // resource.
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            AccessibilityUtils.announce(
                view,
                context.getString(
                    R.string.zm_accessibility_region_country_code_selected_46328,
                    regionName
                )
            )
        }
    }

    override fun getItemCount(): Int {
        // Read live from the data source, so it matches the list that onBindViewHolder indexes
        // into.
        return vbUseCase.getDataSource().getItems().size
    }

    inner class ViewHolder(val binding: AvatarItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each branch sets imgPath, the label and icon visibility, and a Glide request. Visibility
         * is set both ways in every branch, so a recycled view never keeps another item's state.
         */
        fun bind(item: VirtualBackgroundItem, position: Int) {
            val context = binding.root.context ?: return
            val imgPath: String
            val requestBuilder: RequestBuilder<Drawable>
            when {
                item.isNoneItem() -> {
                    imgPath = context.getString(R.string.zm_lbl_virtual_background_none_item_262452)
                    binding.txtLabel.visibility = View.VISIBLE
                    binding.txtLabel.setText(R.string.zm_lbl_virtual_background_none_item_262452)
                    binding.imgIcon.visibility = View.VISIBLE
                    binding.imgIcon.setImageResource(R.drawable.icon_ve_none)
                    requestBuilder = Glide.with(context)
                        .load(R.drawable.zm_ve_item_default_bg)
                }
                item.isAddItem() -> {
                    imgPath =
                        context.getString(R.string.zm_lbl_virtual_background_add_item_327545)
                    binding.txtLabel.visibility = View.VISIBLE
                    binding.txtLabel.setText(R.string.zm_lbl_virtual_background_add_item_327545)
                    binding.imgIcon.visibility = View.VISIBLE
                    binding.imgIcon.setImageResource(R.drawable.icon_ve_add)
                    requestBuilder = Glide
                        .with(context)
                        .load(R.drawable.zm_ve_item_default_bg)
                }
                item.isBlurItem() -> {
                    imgPath =
                        context.getString(R.string.zm_lbl_virtual_background_blur_item_262452)
                    binding.txtLabel.visibility = View.VISIBLE
                    binding.txtLabel.setText(R.string.zm_lbl_virtual_background_blur_item_262452)
                    binding.imgIcon.visibility = View.VISIBLE
                    binding.imgIcon.setImageResource(R.drawable.icon_ve_blur)
                    requestBuilder = Glide
                        .with(context)
                        .load(R.drawable.zm_ic_vb_blur)
                }
                else -> {
                    // Image items use their name as imgPath, hide the label and icon, and load
                    // their image path center-cropped.
                    imgPath = item.getName()
                    binding.txtLabel.visibility = View.GONE
                    binding.imgIcon.visibility = View.GONE
                    requestBuilder = Glide
                        .with(context)
                        .load(item.getImagePath())
                        .centerCrop()
                }
            }
            // Starting a new request into the same thumbnail replaces any load still pending on
            // that view.
            requestBuilder.into(binding.imgThumbnail)
            binding.contentView.alpha = when {
                // Disabled items are dimmed to 0.2 alpha; all others are fully opaque.
                vbUseCase.isItemDisabled(item) -> 0.2f
                else -> 1f
            }
            item.setDisplayLabel(
                when {
                    // For example, a name containing "zmvb" at position 3 gets the single-image
                    // string followed by " 3". Other names are used as they are, and built-in
                    // items use their own label string.
                    imgPath.contains("zmvb") ->
                        context.getString(R.string.zm_sip_sms_summary_single_image_187397) +
                            " " + position
                    else -> imgPath
                }
            )
            // The selected state is set on both the thumbnail and the root so their drawables can
            // reflect it.
            binding.imgThumbnail.isSelected = item.isSelected()
            binding.root.isSelected = item.isSelected()

            binding.imgThumbnail.contentDescription = item.getDisplayLabel()
            binding.btnDelete.contentDescription =
                context.getString(R.string.zm_sip_accessbility_delete_button_61381) +
                    " " + item.getDisplayLabel()
            // The delete button appears only for items the use case allows to be deleted.
            binding.btnDelete.visibility = when {
                vbUseCase.canDeleteItem(item) -> View.VISIBLE
                else -> View.GONE
            }

            binding.selectedBorder.visibility = when {
                !item.isSelected() -> View.GONE
                else -> View.VISIBLE
            }

            // The indicator is always hidden here.
            binding.indicatorView.visibility = View.GONE
        }
    }

    /**
     * Listen to event fired when an item is clicked
     */
    interface ItemListener {
        /**
         * onSelect is called when the root is clicked, and onDelete when the delete button is
         * clicked.
         */
        fun onSelect(item: VirtualBackgroundItem)
        fun onDelete(item: VirtualBackgroundItem)
    }
}
