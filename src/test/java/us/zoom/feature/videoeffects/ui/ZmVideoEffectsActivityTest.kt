/*
 * Checks the effects activity's layout and gesture handling: tab titles, grid column counts per
 * orientation, the pager's swipe lock while an effect is busy or a resume refresh is pending, and
 * how VideoEffectRecyclerView splits drags with its parent. Each test builds its own activity, and
 * time moves only through settle. Assertions made before settle therefore see what a tap or resume
 * left behind.
 */
package us.zoom.feature.videoeffects.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import us.zoom.videomeetings.R

@RunWith(RobolectricTestRunner::class)
class ZmVideoEffectsActivityTest {

    @Test
    fun startShowsTheFourPagesInAThreeColumnGrid() {
        val activity = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup().get()
        val list = activity.showPage(0)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // Prints the tab titles and first-page labels to the test output ahead of the checks.
        println("ZmVideoEffectsActivity started: tabs $titles; first page lists ${list.labels()}")
        assertEquals(listOf("Backgrounds", "Filters", "Avatars", "Studio effects"), titles)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun landscapeGridHasFourColumns() {
        // The qualifier is set before the activity is built so that its layout resolves the
        // landscape resources.
        RuntimeEnvironment.setQualifiers("+land")
        val activity = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup().get()
        assertEquals(4, (activity.showPage(1).layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun swipingIsOffWhileAnEffectIsBusyAndBackOnAfterTheRefresh() {
        val activity = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup().get()
        val list = activity.showPage(0)
        list.tile(1).root.performClick()
        // Right after the tap, with nothing queued run yet, swiping is already off. Only the
        // refresh that settle runs turns it back on.
        assertFalse(activity.pager.isUserInputEnabled)
        settle()
        assertTrue(activity.pager.isUserInputEnabled)
    }

    @Test
    fun studioPageRefreshesShortlyAfterResume() {
        val controller = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.showPage(3)
        // The studio page has no adapter, so this test checks only the pager.
        assertNull(list.adapter)
        // Swiping is switched off by hand, so the refresh that follows resume is what must switch
        // it back on.
        activity.pager.isUserInputEnabled = false
        controller.pause().resume()
        assertFalse(activity.pager.isUserInputEnabled)
        settle()
        assertTrue(activity.pager.isUserInputEnabled)
    }

    @Test
    fun flatDragsGoToThePagerAndSteepOnesStayWithTheList() {
        val context = RuntimeEnvironment.getApplication()
        val disallowed = mutableListOf<Boolean>()
        val parent = object : FrameLayout(context) {
            override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
                disallowed.add(disallow)
            }
        }
        val list = VideoEffectRecyclerView(context, null)
        parent.addView(list)
        fun send(action: Int, x: Float, y: Float) {
            val now = SystemClock.uptimeMillis()
            // Calls onInterceptTouchEvent directly rather than dispatching, so only the list's own
            // decision reaches the recording parent.
            list.onInterceptTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        send(MotionEvent.ACTION_DOWN, 0f, 0f)
        send(MotionEvent.ACTION_MOVE, 10f, 1f)
        send(MotionEvent.ACTION_MOVE, 11f, 11f)
        send(MotionEvent.ACTION_MOVE, 1f, 12f)
        send(MotionEvent.ACTION_UP, 1f, 12f)
        // Measured from one point to the next, the moves go 10 across and 1 down, then 1 across
        // and 10 down, then 10 back and 1 down. The last four recorded calls are expected as
        // false, true and false for those steps, then false on release.
        assertEquals(listOf(false, true, false, false), disallowed.takeLast(4))
    }
}
