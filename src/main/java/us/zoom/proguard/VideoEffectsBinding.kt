/*
 * Inflates the video effects fragment layout and keeps its root and the effect list found in it,
 * so callers reach both views without looking them up again.
 */
package us.zoom.proguard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import us.zoom.feature.videoeffects.ui.VideoEffectRecyclerView
import us.zoom.videomeetings.R

/**
 * Views of zm_video_effects_fragment: the page's list.
 */
class VideoEffectsBinding private constructor(val root: View, val recyclerView: VideoEffectRecyclerView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoEffectsBinding {
            val root = inflater.inflate(R.layout.zm_video_effects_fragment, parent, attachToParent)
            // When attachToParent is true, inflate returns the parent, so root is the parent and
            // the lookup searches all of it.
            return VideoEffectsBinding(root, root.findViewById(R.id.recyclerView))
        }
    }
}
