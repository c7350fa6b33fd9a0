/*
 * Turns VirtualBackgroundObserver callbacks into a stream of refresh signals for the UI. The view
 * model registers with the emitter when created and unregisters in onCleared, so the emitter does
 * not keep calling it once it is cleared. Each onItemChanged emits a new Object into
 * refreshEvents. The Object carries no data; it only signals that something changed.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.VirtualBackgroundEventEmitter
import us.zoom.proguard.VirtualBackgroundItem
import us.zoom.proguard.VirtualBackgroundObserver
import us.zoom.proguard.VirtualBackgroundUseCase

internal class ZmVirtualBackgroundViewModel(
    val vbUseCase: VirtualBackgroundUseCase,
    val emitter: VirtualBackgroundEventEmitter
) : ViewModel(), VirtualBackgroundObserver {

    companion object {
        private const val TAG = "ZmVirtualBackgroundViewModel"
    }

    /**
     * No replay or buffer is configured, so a signal emitted while nothing is collecting is lost.
     */
    private val mutableEvents = MutableSharedFlow<Any>()
    val refreshEvents: SharedFlow<Any> = mutableEvents

    init {
        emitter.addObserver(this)
    }

    override fun onCleared() {
        emitter.removeObserver(this)
        super.onCleared()
    }

    private fun refreshUI() {
        // emit suspends, so it is launched in viewModelScope, which is cancelled when the view
        // model is cleared.
        viewModelScope.launch {
            mutableEvents.emit(Object())
        }
    }

    override fun onItemChanged(item: VirtualBackgroundItem) {
        refreshUI()
    }

    class Factory(
        val vbUseCase: VirtualBackgroundUseCase,
        val emitter: VirtualBackgroundEventEmitter
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns this view model whatever modelClass is requested.
            return ZmVirtualBackgroundViewModel(vbUseCase, emitter) as T
        }
    }
}
