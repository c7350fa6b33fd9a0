/*
 * Tests the virtual background page: selecting images, the accessibility announcement, blur's
 * refusal while an avatar is on, and deleting a selected custom image. It also covers adding
 * images through the system picker with and without the photo permission. The page lists None,
 * Blur, Add and two built-in images, followed by custom images in the order they were added. Each
 * test reads state from the container's background use case and engine.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine
import us.zoom.feature.videoeffects.ui.ZmVideoEffectsActivity
import us.zoom.feature.videoeffects.ui.container
import us.zoom.feature.videoeffects.ui.labels
import us.zoom.feature.videoeffects.ui.settle
import us.zoom.feature.videoeffects.ui.showPage
import us.zoom.feature.videoeffects.ui.shown
import us.zoom.feature.videoeffects.ui.tile

@RunWith(RobolectricTestRunner::class)
class ZmVirtualBackgroundFragmentTest {
    private lateinit var activity: ZmVideoEffectsActivity

    @Before
    fun start() {
        // Runs before each test, so every test starts on a newly built activity.
        activity = Robolectric.buildActivity(ZmVideoEffectsActivity::class.java).setup().get()
    }

    private val useCase get() = container.getVirtualBackgroundUseCase()

    @Test
    fun tapSelectsAndAppliesAndTheListRefreshesWhenTheApplyCompletes() {
        val list = activity.showPage(0)
        // Row 3 is engine.backgrounds[0], as the applied path after settle shows.
        assertEquals(listOf("None", "Blur", "Add", "Image 3", "Image 4"), list.labels())
        assertTrue(list.tile(0).selectedBorder.shown)

        val image = list.tile(3)
        val other = list.tile(4)
        image.root.performClick()
        assertTrue(useCase.isBusy())
        // This second tap lands while the first apply is busy and is dropped. After settle, only
        // Image 3 is applied and selected.
        other.root.performClick()
        settle()
        assertEquals(container.engine.backgrounds[0].imagePath, container.engine.appliedBackground)
        assertTrue(list.tile(3).selectedBorder.shown)
        assertFalse(list.tile(0).selectedBorder.shown)
        assertFalse(list.tile(4).selectedBorder.shown)
    }

    @Test
    fun aSelectionIsAnnouncedWhileAccessibilityIsOn() {
        val accessibility = activity.getSystemService(AccessibilityManager::class.java)
        val list = activity.showPage(0)
        // AccessibilityEvent.getText returns a list, which is why the expected string is wrapped
        // in brackets.
        fun announced() = shadowOf(accessibility).sentAccessibilityEvents
            .filter { it.eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT }.map { it.text.toString() }
        list.tile(3).root.performClick()
        // With accessibility off, a selection sends no announcement.
        assertTrue(announced().isEmpty())
        shadowOf(accessibility).setEnabled(true)
        list.tile(4).root.performClick()
        assertEquals(listOf("[Image 4 selected]"), announced())
    }

    @Test
    fun blurIsDimmedAndRefusedWithAToastWhileAnAvatarIsOn() {
        container.engine.applyAvatar(container.engine.avatars[0]) {}
        val list = activity.showPage(0)
        // Blur dims to 0.2 alpha while an avatar is on. The refused tap leaves nothing busy or
        // selected.
        assertEquals(0.2f, list.tile(1).contentView.alpha)
        list.tile(1).root.performClick()
        settle()
        assertEquals("Blur is unavailable while an avatar is on", ShadowToast.getTextOfLatestToast())
        assertFalse(list.tile(1).selectedBorder.shown)
        assertFalse(useCase.isBusy())
    }

    @Test
    fun aSelectedCustomImageCanBeDeletedAndNoneIsSelectedAgain() {
        // The image is added before the page is shown, so the URI appears as row 5, after the five
        // fixed rows.
        useCase.addCustomImages(listOf("content://media/1"))
        val list = activity.showPage(0)
        // Built-in images have no delete button.
        assertFalse(list.tile(3).btnDelete.shown)
        list.tile(5).root.performClick()
        settle()
        assertEquals("content://media/1", container.engine.appliedBackground)
        // Deleting the applied image removes its row, falls back to None and clears the engine's
        // background.
        list.tile(5).btnDelete.performClick()
        settle()
        assertEquals(5, list.adapter!!.itemCount)
        assertTrue(list.tile(0).selectedBorder.shown)
        assertNull(container.engine.appliedBackground)
    }

    @Test
    fun addWithThePermissionOpensThePickerAndThePickedImagesBecomeItems() {
        // With the permission already granted, tapping Add opens the picker without asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val list = activity.showPage(0)
        list.tile(2).root.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        assertEquals("Select an image", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE))

        // An OK result adds what it carries: the single URI in data, or every clipData item in
        // order.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://a/1")))
        val clips = ClipData.newRawUri("", Uri.parse("content://a/2")).apply { addItem(ClipData.Item(Uri.parse("content://a/3"))) }
        list.tile(2).root.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clips })
        // A cancelled result adds nothing. After the five fixed rows, only the three picked URIs
        // remain, in pick order.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        settle()
        assertEquals(listOf("content://a/1", "content://a/2", "content://a/3"), list.labels().drop(5))
    }

    @Test
    fun aDeniedPermissionIsToldAndAMissingPickerAddsNothing() {
        val list = activity.showPage(0)
        list.tile(2).root.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        // A denial routed through the activity ends in a toast and opens no picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Allow access to your photos to add a background image.", ShadowToast.getTextOfLatestToast())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // From here on, Robolectric refuses to start an intent that no registered activity
        // resolves, so there is no picker to open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // Granted on a second ask: the fragment's own request code, 1000, comes back.
        @Suppress("DEPRECATION")
        activity.supportFragmentManager.findFragmentByTag("f0")!!
            .onRequestPermissionsResult(1000, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Drains any start left over from the grant, so the null check below covers only the next
        // tap.
        shadowOf(activity).nextStartedActivityForResult
        list.tile(2).root.performClick()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // Nothing was added, and the page still has only its five fixed rows.
        assertEquals(5, list.adapter!!.itemCount)
    }
}
