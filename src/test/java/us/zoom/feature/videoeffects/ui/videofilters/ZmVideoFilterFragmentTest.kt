/*
 * Tests the filters page. The list mirrors the filter use case's items. Tapping a filter that
 * still needs its data downloads it before applying. A later tap overrides a pending one. Filters
 * refuse with a toast while an avatar is on. State is read from the shared container, and pending
 * downloads finish only inside settle.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import us.zoom.feature.videoeffects.ui.ZmVideoEffectsActivity
import us.zoom.feature.videoeffects.ui.boundNow
import us.zoom.feature.videoeffects.ui.container
import us.zoom.feature.videoeffects.ui.labels
import us.zoom.feature.videoeffects.ui.settle
import us.zoom.feature.videoeffects.ui.showPage
import us.zoom.feature.videoeffects.ui.shown
import us.zoom.feature.videoeffects.ui.tile

@RunWith(RobolectricTestRunner::class)
class ZmVideoFilterFragmentTest {

    @Test
    fun filtersAppearAsReportedAndATapAppliesDownloadingFirstWhenNeeded() {
        val activity = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup().get()
        val list = activity.showPage(1)
        assertEquals(listOf("None", "Mono", "Sepia"), list.labels())
        val useCase = container.videoFilterUseCase()

        val sepia = list.tile(2)
        sepia.root.performClick()
        // Sepia still has to download, so the tap leaves the use case busy until settle.
        assertTrue(useCase.isBusy())
        assertTrue(list.boundNow(2).indicatorView.shown)
        settle()
        assertFalse(useCase.isBusy())
        assertTrue(useCase.items()[2].effect!!.downloaded)
        assertSame(useCase.items()[2].effect, container.engine.appliedFilter)
        assertTrue(list.tile(2).selectedBorder.shown)

        // Mono applies at once, without settle.
        list.tile(1).root.performClick()
        assertSame(useCase.items()[1].effect, container.engine.appliedFilter)
        // Selecting the filter that is already applied returns false.
        assertFalse(useCase.select(useCase.items()[1]))
    }

    @Test
    fun aFilterTappedDuringAnotherFiltersDownloadWins() {
        val activity = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup().get()
        val list = activity.showPage(1)
        val useCase = container.videoFilterUseCase()
        list.tile(2).root.performClick()
        // Mono is tapped through a fresh binding while Sepia downloads. Unlike on the avatar and
        // background pages, this later tap wins and clears the busy state at once.
        list.boundNow(1).root.performClick()
        assertFalse(useCase.isBusy())
        settle()
        // Sepia's download still completes, yet Mono stays the applied filter.
        assertTrue(useCase.items()[2].effect!!.downloaded)
        assertSame(useCase.items()[1].effect, container.engine.appliedFilter)
        assertTrue(list.tile(1).selectedBorder.shown)
        assertFalse(list.tile(2).selectedBorder.shown)
    }

    @Test
    fun filtersAreUnavailableWithAToastWhileAnAvatarIsOn() {
        // The avatar is applied on the engine before the activity starts, so the page opens in its
        // avatar-on state.
        container.engine.applyAvatar(container.engine.avatars[0]) {}
        val activity = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup().get()
        val list = activity.showPage(1)
        // Filter tiles dim to 0.2 alpha while None stays at full alpha.
        assertEquals(0.2f, list.tile(1).contentView.alpha)
        assertEquals(1.0f, list.tile(0).contentView.alpha)
        list.tile(1).root.performClick()
        assertEquals("Filters are unavailable while an avatar is on", ShadowToast.getTextOfLatestToast())
        assertTrue(list.tile(0).selectedBorder.shown)
    }
}
