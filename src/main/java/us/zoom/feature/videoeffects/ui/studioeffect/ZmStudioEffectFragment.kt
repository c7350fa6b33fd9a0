/*
 * Supplies only a fragment name to the shared video-effects base fragment and inherits everything
 * else.
 */
package us.zoom.feature.videoeffects.ui.studioeffect

import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment

class ZmStudioEffectFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmStudioEffectFragment"
    }

    override val fragmentName: String = TAG
}
