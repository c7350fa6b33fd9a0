/*
 * Limits text-change signals: the first call schedules one emission on textChangedSubject after
 * five seconds, and calls made while it is pending are ignored; clearing the ViewModel cancels
 * that emission and completes the subject.
 */
package us.zoom.zmsg.view.mm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MMMessageTemplateTextAreaViewTimer : ViewModel() {

    val textChangedSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    private var debounceJob: Job? = null

    fun notifyTextChanged() {
        // An emission is already pending
        if (debounceJob?.isActive == true) return
        debounceJob = viewModelScope.launch {
            delay(DEBOUNCE_DELAY_MS)
            textChangedSubject.onNext(Unit)
        }
    }

    override fun onCleared() {
        debounceJob?.cancel()
        debounceJob = null
        // Subscribers receive onComplete, and a completed PublishSubject ignores any later onNext.
        textChangedSubject.onComplete()
    }

    companion object {
        private const val DEBOUNCE_DELAY_MS = 5000L
    }
}
