/*
 * Hosts the video-effects pages in a ViewPager2 with a TabLayout above it. The PAGES table drives
 * both. Its size is the page count, each entry's constructor reference builds that page's fragment
 * on demand, and its string resource titles the matching tab. refreshCanEditUI asks the service's
 * container whether any use case is busy.
 */
package us.zoom.feature.videoeffects.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvatarFragment
import us.zoom.feature.videoeffects.ui.studioeffect.ZmStudioEffectFragment
import us.zoom.feature.videoeffects.ui.videofilters.ZmVideoFilterFragment
import us.zoom.feature.videoeffects.ui.virtualbackground.ZmVirtualBackgroundFragment
import us.zoom.videomeetings.R

/**
 * The video-effects screen: one page per effects fragment in a pager with tab titles.
 */
class ZmVideoEffectsActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zm_video_effects_activity)
        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = PAGES.size

            // FragmentStateAdapter calls this whenever a page needs a fragment, so each call
            // builds a new instance through the constructor reference.
            override fun createFragment(position: Int): Fragment = PAGES[position].second()
        }
        // Without attach() the tabs neither show the titles nor follow the pager's position.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.setText(PAGES[position].first)
        }.attach()
    }

    /**
     * Swiping between pages is off while any effects use case is busy.
     */
    fun refreshCanEditUI() {
        // The container is looked up on every call, so the answer comes from whatever the latest
        // init built.
        val container = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer
        val busy = container.getVirtualBackgroundUseCase().isBusy() ||
            container.videoFilterUseCase().isBusy() ||
            container.avatarUseCase.isBusy()
        // This blocks only user swipes; code can still change the current page.
        viewPager.isUserInputEnabled = !busy
    }

    companion object {
        private val PAGES: List<Pair<Int, () -> Fragment>> = listOf(
            R.string.zm_video_effects_tab_item_virtual_backgrounds_210764 to ::ZmVirtualBackgroundFragment,
            R.string.zm_video_effects_tab_item_video_filters_210764 to ::ZmVideoFilterFragment,
            R.string.zm_video_effects_tab_item_avatars_210764 to ::Zm3DAvatarFragment,
            R.string.zm_video_effects_tab_item_studio_effects_210764 to ::ZmStudioEffectFragment
        )
    }
}
