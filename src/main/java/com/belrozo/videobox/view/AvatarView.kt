/*
 * Displays a person's avatar in a FrameLayout that holds two full-size children, an ImageView with
 * a TextView drawn over it. setAvatar takes a Params built by chaining its setters. With a URL,
 * Glide loads the picture, cropped to a circle when asked, and the text is hidden. Without one,
 * the default image and coloured initials show instead.
 */
package com.belrozo.videobox.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * A person's avatar: the picture at the URL, or without one the initials of the name.
 */
class AvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val initialsView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(initialsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** defaultImageRes: shown while there is no picture (0 for the initials); circle: round crop. */
    class Params(val defaultImageRes: Int, val circle: Boolean) {
        internal var name: String? = null
        internal var jid: String? = null
        internal var avatarUrl: String? = null

        fun setNameAndJid(name: String?, jid: String?): Params {
            this.name = name
            this.jid = jid
            return this
        }

        fun setUrl(url: String?): Params {
            avatarUrl = url
            return this
        }
    }

    fun setAvatar(params: Params) {
        val url = params.avatarUrl
        if (url.isNullOrEmpty()) {
            // Clearing cancels any Glide load still running for this view, so a picture from an
            // earlier URL can't arrive over the default.
            Glide.with(this).clear(imageView)
            // A resource id of 0 leaves the ImageView empty, so only the initials show.
            imageView.setImageResource(params.defaultImageRes)
            initialsView.visibility = View.VISIBLE
            initialsView.text = initials(params.name)
            // The colour follows the account, so each person keeps theirs.
            initialsView.setBackgroundColor(COLORS[Math.floorMod((params.jid ?: params.name ?: "").hashCode(), COLORS.size)])
        } else {
            initialsView.visibility = View.GONE
            val request = Glide.with(this).load(url)
            (if (params.circle) request.circleCrop() else request).into(imageView)
        }
    }

    /**
     * initials trims the name, splits it on runs of whitespace and keeps the first two words. So "
     * ada  byron king " gives "AB", and a null or blank name gives an empty string.
     */
    companion object {
        /**
         * The colour is picked by floorMod, which keeps the index in 0 to 3 even for a negative
         * hash: -7 gives 1.
         */
        private val COLORS = intArrayOf(0xFF0E72ED.toInt(), 0xFF268543.toInt(), 0xFFB5470B.toInt(), 0xFF7A3DB8.toInt())

        /** "Ada Lovelace" gives "AL"; one word gives its first letter. */
        fun initials(name: String?): String =
            name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
                .joinToString("") { it.first().uppercase() }
    }
}
