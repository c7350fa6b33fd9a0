/*
 * Inflates the zm_avatar_item layout and looks up its child views once, in the property
 * initialisers, so adapters reuse them on every bind. The private constructor leaves inflate as
 * the only way to get an instance.
 */
package us.zoom.proguard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import us.zoom.videomeetings.R

/**
 * Views of zm_avatar_item, the tile every effects page shows.
 */
class AvatarItemBinding private constructor(val root: View) {
    /**
     * Each property has a non-null type, so a layout missing one of these ids fails here, at
     * construction, rather than at bind time.
     */
    val contentView: View = root.findViewById(R.id.contentView)
    val imgThumbnail: ImageView = root.findViewById(R.id.imgThumbnail)
    val imgIcon: ImageView = root.findViewById(R.id.imgIcon)
    val txtLabel: TextView = root.findViewById(R.id.txtLabel)
    val disabledMask: View = root.findViewById(R.id.disabledMask)
    val selectedBorder: View = root.findViewById(R.id.selectedBorder)
    val indicatorView: View = root.findViewById(R.id.indicatorView)
    val btnDelete: View = root.findViewById(R.id.btnDelete)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AvatarItemBinding =
            AvatarItemBinding(inflater.inflate(R.layout.zm_avatar_item, parent, attachToParent))
    }
}
