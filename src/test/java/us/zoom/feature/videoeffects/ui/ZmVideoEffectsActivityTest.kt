package us.zoom.feature.videoeffects.ui

import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.videomeetings.R

@RunWith(RobolectricTestRunner::class)
class ZmVideoEffectsActivityTest {
    @Test
    fun startShowsFourPagesWithTabTitles() {
        ActivityScenario.launch(ZmVideoEffectsActivity::class.java).onActivity { activity ->
            shadowOf(Looper.getMainLooper()).idle()
            val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
            assertEquals(4, tabs.tabCount)
            assertEquals("Backgrounds", tabs.getTabAt(0)!!.text)
            val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
            assertEquals(4, pager.adapter!!.itemCount)
        }
    }
}
