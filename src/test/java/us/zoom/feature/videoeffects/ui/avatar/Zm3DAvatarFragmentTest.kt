/*
 * Exercises the avatar page through a Compose rule that launches the effects activity. It covers
 * tapping to download and apply an avatar, deleting customized avatars, adding through the editor
 * until the custom limit, and the long-press action sheet. Rows are addressed by position: None,
 * Add, the preset avatars, then the customized ones. State is read from the shared container's use
 * case and engine. Clicks are checked through boundNow for the instant state and through tile
 * after settle for the final one.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import us.zoom.feature.videoeffects.engine.Zm3DAvatarEditorActivity
import us.zoom.feature.videoeffects.ui.ZmVideoEffectsActivity
import us.zoom.feature.videoeffects.ui.boundNow
import us.zoom.feature.videoeffects.ui.container
import us.zoom.feature.videoeffects.ui.labels
import us.zoom.feature.videoeffects.ui.settle
import us.zoom.feature.videoeffects.ui.showPage
import us.zoom.feature.videoeffects.ui.shown
import us.zoom.feature.videoeffects.ui.tile
import us.zoom.videomeetings.R

@RunWith(RobolectricTestRunner::class)
class Zm3DAvatarFragmentTest {
    /**
     * The rule has ZmVideoEffectsActivity running before each test body starts.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ZmVideoEffectsActivity>()

    /**
     * These are getters, so they always read the container's current use case and customized list.
     */
    private val useCase get() = container.avatarUseCase
    private val customized get() = container.engine.customizedAvatars

    @Test
    fun tapSelectsAnAvatarDownloadingItsElementsFirstAndACustomizedOneCanBeDeleted() {
        val list = compose.activity.showPage(2)
        // Only row 4, the customized avatar, shows a delete button. Row 3 turns out to be
        // engine.avatars[1], as the check after settle shows.
        assertEquals(listOf("None", "Add", "Cat", "Robot", "Avatars 4"), list.labels())
        val cat = list.tile(2)
        val robot = list.tile(3)
        // Robot starts masked. The mask is gone once the tap below has downloaded and applied it.
        assertTrue(robot.disabledMask.shown)
        assertFalse(cat.btnDelete.shown)
        assertTrue(list.tile(4).btnDelete.shown)

        robot.root.performClick()
        assertTrue(useCase.isBusy())
        assertTrue(list.boundNow(3).indicatorView.shown)
        // While Robot is busy, the other tiles dim to 0.2 alpha.
        assertEquals(0.2f, list.boundNow(2).contentView.alpha)
        // This tap lands while Robot is still busy and is dropped. After settle, Robot, not Cat,
        // is the applied and selected avatar.
        cat.root.performClick()
        settle()
        assertFalse(useCase.isBusy())
        assertSame(container.engine.avatars[1], container.engine.appliedAvatar)
        assertTrue(list.tile(3).selectedBorder.shown)
        assertFalse(list.tile(3).disabledMask.shown)
        assertFalse(list.tile(3).indicatorView.shown)

        // Deleting the only customized avatar shrinks the list from five rows to four.
        list.tile(4).btnDelete.performClick()
        settle()
        assertEquals(4, list.adapter!!.itemCount)
        assertTrue(customized.isEmpty())
    }

    @Test
    fun aPendingAvatarKeepsItsTileWhenACustomizedAvatarIsDeletedMeanwhile() {
        val list = compose.activity.showPage(2)
        list.tile(3).root.performClick()
        // The delete lands while Robot is still pending. boundNow shows that Robot keeps its
        // spinner and full alpha through the list change.
        list.boundNow(4).btnDelete.performClick()
        assertTrue(list.boundNow(3).indicatorView.shown)
        assertEquals(1.0f, list.boundNow(3).contentView.alpha)
        settle()
        assertSame(container.engine.avatars[1], container.engine.appliedAvatar)
        assertFalse(useCase.isBusy())
        assertTrue(list.tile(3).selectedBorder.shown)
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun addOpensTheEditorOnANewAvatarUntilTheLimitIsReached() {
        val list = compose.activity.showPage(2)
        list.tile(1).root.performClick()
        settle()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Zm3DAvatarEditorActivity::class.java.name, intent.component!!.className)
        // Both extras are -1 for Add, unlike the type and index an edit carries.
        assertEquals(-1, intent.getIntExtra("extra_edit_avatar_type", 0))
        assertEquals(-1, intent.getIntExtra("extra_edit_avatar_index", 0))

        // The editor is built by hand from the captured intent, because Robolectric only records
        // the start.
        val editor = Robolectric.buildActivity(Zm3DAvatarEditorActivity::class.java, intent).setup().get()
        editor.findViewById<View>(R.id.avatarEditorDone).performClick()
        assertTrue(editor.isFinishing)
        // Stepping back to STARTED and then to RESUMED replays the return from the editor, and
        // settle lets the reload run. The list then has six rows.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        settle()
        assertEquals(6, list.adapter!!.itemCount)

        // Saving straight through the engine adds one more customized avatar, which reaches the
        // limit.
        container.engine.saveCustomizedAvatar()
        list.tile(1).root.performClick()
        settle()
        assertEquals("You have reached the maximum number of custom avatars", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity was drained above, so null here means this tap started nothing.
        assertNull(shadowOf(compose.activity).nextStartedActivity)
        assertFalse(useCase.isDuplicateEnabled())
    }

    @Test
    fun longPressOpensTheSheetWhoseActionsEditDuplicateAndDelete() {
        val list = compose.activity.showPage(2)
        // A long press on a preset avatar opens no sheet; only customized rows offer one.
        list.tile(2).root.performLongClick()
        settle()
        assertFalse(sheetShown())
        list.tile(4).root.performLongClick()
        settle()
        // Duplicate adds a copy as row 5 and closes the sheet.
        tapSheet("Duplicate")
        settle()
        assertEquals(2, customized.size)
        assertEquals(6, list.adapter!!.itemCount)
        assertFalse(sheetShown())

        list.tile(5).root.performLongClick()
        settle()
        tapSheet("Edit")
        settle()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(customized[1].type, intent.getIntExtra("extra_edit_avatar_type", -1))
        // The edit intent carries the copy's type and its index among the customized avatars,
        // which is 1.
        assertEquals(1, intent.getIntExtra("extra_edit_avatar_index", -1))

        list.tile(5).root.performLongClick()
        settle()
        tapSheet("Delete")
        settle()
        assertEquals(1, customized.size)
        assertEquals(5, list.adapter!!.itemCount)

        list.tile(4).root.performLongClick()
        settle()
        assertTrue(sheetShown())
        // Cancel closes the sheet without changing the list.
        tapSheet("Cancel")
        settle()
        assertFalse(sheetShown())
    }

    /** The sheet's row with that text, clicked through its semantics (Robolectric lays out no dialog window). */
    private fun tapSheet(text: String) {
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Checks only that a fragment with this tag is attached to the activity's manager.
     */
    private fun sheetShown() =
        compose.activity.supportFragmentManager.findFragmentByTag("Zm3DAvatarBottomSheet") != null
}
