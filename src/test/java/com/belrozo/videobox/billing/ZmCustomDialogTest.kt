/*
 * Compose tests, run under Robolectric, of the custom dialog, its dark and light subscription
 * variants, and the close icon. Dialog visibility lives in state that the test owns, so
 * setShowDialog can hide the dialog and recomposition removes it. Assertions check the recorded
 * callback order, which texts are present or gone, a text color, and whether the activity is
 * finishing.
 */
package com.belrozo.videobox.billing

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.zoom.zclips.ui.recording.closeIconLambda

@RunWith(RobolectricTestRunner::class)
class ZmCustomDialogTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /** Clicks through the semantics: Robolectric lays out no dialog window. */
    private fun tap(text: String) {
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun okCallsItsCallbackAndCancelDismissesHidesAndFinishes() {
        val calls = mutableListOf<String>()
        // setShowDialog writes this state, so the composition drops the dialog once it is set to
        // false.
        var shown by mutableStateOf(true)
        compose.setContent {
            if (shown) {
                ZmCustomDialog(compose.activity, "Renew", "Your plan ends today", "OK", "Later",
                    onDismissClicked = { calls.add("dismiss") }, onOkClicked = { calls.add("ok") },
                    setShowDialog = { shown = it })
            }
        }
        compose.onNodeWithText("Your plan ends today").assertExists()
        tap("OK")
        // After OK the dialog is still shown; only the OK callback has run.
        compose.onNodeWithText("Renew").assertExists()
        tap("Later")
        compose.waitForIdle()
        // The order matches the taps: OK is recorded before dismiss.
        assertEquals(listOf("ok", "dismiss"), calls)
        compose.onNodeWithText("Renew").assertDoesNotExist()
        // The cancel tap also finishes the activity handed to the dialog.
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun darkAndLightDialogsShowTheSubscriptionTexts() {
        var dark by mutableStateOf(true)
        compose.setContent { if (dark) dialogDark() else dialogLight() }
        compose.onNodeWithText("Subscription required").assertExists()
        // Changing the state recomposes with the light variant, whose texts are looked up next.
        dark = false
        compose.onNodeWithText("Subscribe to keep using video effects.").assertExists()
        compose.onNodeWithText("Not now").assertExists()
    }

    @Test
    fun dialogDarkOnALightSystemIsDrawnDarkAndOkClosesIt() {
        compose.setContent { dialogDark() }
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText("Not now").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        // The test runs on a light system theme, yet the dark variant's Not now text is expected
        // in its own light blue color.
        assertEquals(Color(0xFFCFE0FF), layouts.single().layoutInput.style.color)
        tap("Subscribe")
        compose.onNodeWithText("Subscription required").assertDoesNotExist()
    }

    @Test
    fun closeIconIsDescribedAsClose() {
        // The content description comes from the zm_btn_close string resource, which the test
        // expects to read Close.
        compose.setContent { closeIconLambda() }
        compose.onNodeWithContentDescription("Close").assertExists()
    }
}
