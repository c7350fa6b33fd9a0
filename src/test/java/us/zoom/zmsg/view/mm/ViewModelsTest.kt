/*
 * Checks that a timer view model turns a burst of text-change notifications into one emission
 * timed from the first notification, and that clearing its store completes the subject without
 * emitting a pending change. It also checks that a factory builds the SMS group member view model.
 * Main-looper time passes only through the idleFor calls, so each delay is exact.
 */
package us.zoom.zmsg.view.mm

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.belrozo.videobox.view.sip.sms.viewmodel.SMSGroupMemberViewModel
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.proguard.SMSGroupMemberViewModelFactory

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    private val store = ViewModelStore()

    @Test
    fun textChangesEmitOnceFiveSecondsAfterTheFirstOfABurstAndClearingCompletes() {
        val timer = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[MMMessageTemplateTextAreaViewTimer::class.java]
        val observer = timer.textChangedSubject.test()
        timer.notifyTextChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        timer.notifyTextChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999))
        observer.assertNoValues()
        // This reaches 5000 ms after the first notification but only 2000 ms after the second, so
        // the emission cannot be timed from the latest change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        observer.assertValueCount(1)
        timer.notifyTextChanged()
        // Clearing the store happens with a change still pending, and the further 6000 ms then
        // proves that the change is dropped and the subject has completed.
        store.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000))
        observer.assertValueCount(1).assertComplete()
    }

    @Test
    fun smsGroupMemberFactoryCreatesItsViewModel() {
        assertTrue(ViewModelProvider(store, SMSGroupMemberViewModelFactory())[SMSGroupMemberViewModel::class.java] is SMSGroupMemberViewModel)
    }
}
