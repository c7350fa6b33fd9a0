/*
 * Turns video-effect download callbacks and filter list add/remove notifications into one stream
 * of refresh signals for the UI. The view model registers with the callback data source and the
 * emitter on construction and unregisters in onCleared, so it stays subscribed for its ViewModel
 * lifetime. Every handled event ends in refreshUI, which emits a fresh Any on a shared flow; a
 * successful filter download first updates the use case.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine
import us.zoom.proguard.Logger
import us.zoom.proguard.VideoEffectsCallback
import us.zoom.proguard.VideoEffectsCallbackDataSource
import us.zoom.proguard.VideoFilterEmitter
import us.zoom.proguard.VideoFilterItem
import us.zoom.proguard.VideoFilterListener
import us.zoom.proguard.VideoFilterUseCase

class ZmVideoFilterViewModel (
    val callbackDataSource: VideoEffectsCallbackDataSource,
    val videoFilterUseCase: VideoFilterUseCase,
    val emitter: VideoFilterEmitter,
) : ViewModel(), VideoEffectsCallback,
    VideoFilterListener {

    companion object {
        private const val TAG = "ZmVideoFilterViewModel"
    }

    /**
     * Built with default arguments, so there is no replay or buffer: a signal emitted while nobody
     * collects is dropped, and emit suspends until active collectors take it.
     */
    private val mutableRefreshEvents: MutableSharedFlow<Any> = MutableSharedFlow()
    val refreshEvents: SharedFlow<Any> = mutableRefreshEvents

    init {
        callbackDataSource.registerVECallback(this)
        emitter.addListener(this)
    }

    private fun refreshUI() {
        // Callbacks are not suspend functions, so the emit runs in a coroutine; viewModelScope
        // cancels pending emits once the view model is cleared.
        viewModelScope.launch {
            mutableRefreshEvents.emit(Any())
        }
    }

    override fun onItemAdded(item: VideoFilterItem) {
        refreshUI()
    }

    override fun onItemRemoved(item: VideoFilterItem) {
        refreshUI()
    }

    override fun onCleared() {
        callbackDataSource.unregisterVECallback(this)
        emitter.removeListener(this)
        super.onCleared()
    }

    override fun onFaceMakeupDataDownloaded(
        result: Boolean,
        type: Int,
        index: Int,
        category: Int
    ) {
        // Only downloads of category 1 concern the video filters
        if (category != ZmVideoEffectsEngine.CATEGORY_FILTER) {
            return
        }
        Logger.d(TAG, "onFaceMakeupDataDownloaded() called with: result = [$result], type = [$type]," +
                " index = [$index], category = [$category]")

        // A failed download skips the use case update, but the UI is still refreshed below.
        if (result) {
            videoFilterUseCase.updateFaceMakeup(type, index)
        }
        refreshUI()
    }

    class VideoFilterViewModelFactory(
        val callbackDataSource: VideoEffectsCallbackDataSource,
        val vfUseCase: VideoFilterUseCase,
        val emitter: VideoFilterEmitter
    ) : ViewModelProvider.Factory {

        /**
         * modelClass is not inspected; each call builds a new ZmVideoFilterViewModel from the
         * factory's three dependencies and casts it to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ZmVideoFilterViewModel(
                callbackDataSource,
                vfUseCase,
                emitter
            ) as T
        }
    }
}
