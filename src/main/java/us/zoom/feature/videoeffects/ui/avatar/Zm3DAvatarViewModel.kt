/*
 * Turns avatar download callbacks, item-change events and user actions on avatar items into a
 * stream of one-off UI state events. The view model registers itself with the callback source and
 * the event emitter when built, and unregisters in onCleared. Download results and item edits go
 * to the use cases first, and then a dataChanged event asks the UI to redraw. The action sheet is
 * sent as a state holding the target item, its actions and a cancel callback. Each emitted state
 * is a separate event, not a merged snapshot.
 */
package us.zoom.feature.videoeffects.ui.avatar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.AvatarActionListener
import us.zoom.proguard.AvatarEventEmitter
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarUiState
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.CustomAvatarUseCase
import us.zoom.proguard.Logger
import us.zoom.proguard.VideoEffectsCallbackDataSource
import us.zoom.proguard.VideoEffectsCallback

class Zm3DAvatarViewModel(
    val callbackDataSource: VideoEffectsCallbackDataSource,
    val avatarUseCase: AvatarUseCase,
    val cusAvatarUseCase: CustomAvatarUseCase,
    val emitter: AvatarEventEmitter
) : ViewModel(), VideoEffectsCallback, AvatarActionListener {

    companion object {
        private const val TAG = "Zm3DAvatarViewModel"
    }

    /**
     * Builds the view model from the same four collaborators, whatever modelClass is asked for.
     */
    class Factory(
        val callbackDataSource: VideoEffectsCallbackDataSource,
        val avatarUseCase: AvatarUseCase,
        val cusAvatarUseCase: CustomAvatarUseCase,
        val emitter: AvatarEventEmitter
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return (Zm3DAvatarViewModel(callbackDataSource, avatarUseCase, cusAvatarUseCase, emitter) as T)
        }
    }

    /**
     * With no replay or buffer, emit waits for active collectors, and a state emitted while
     * nothing collects is lost; the UI must collect before events matter.
     */
    private val mutableUiState = MutableSharedFlow<AvatarUiState>()

    /**
     * UI state of avatar data exposed from view model
     */
    val uiState: SharedFlow<AvatarUiState> = mutableUiState

    /**
     * Registration happens here and must be paired with the removals in onCleared, or the sources
     * keep a reference to a cleared view model.
     */
    init {
        callbackDataSource.registerVECallback(this)
        emitter.addListener(this)
    }

    /**
     * Carries no item data; the UI is expected to re-read items from the use cases.
     */
    private fun refreshUI() {
        viewModelScope.launch {
            mutableUiState.emit(
                AvatarUiState(dataChanged = true)
            )
        }
    }

    /**
     * Two separate coroutines follow: first the hide-sheet event, then the refresh. Each is
     * launched on its own, so they are not awaited together.
     */
    fun dismissAvatarActions() {
        viewModelScope.launch {
            mutableUiState.emit(
                AvatarUiState(showAvatarAction = false)
            )
        }
        refreshUI()
    }

    /**
     * A null item sends createCtrlData with no type or index; otherwise the item's type and index
     * go with it.
     */
    override fun launchCreateAvatarUI(item: AvatarItem?) {
        Logger.log(TAG, "launchCreateAvatarUI(), item=$item")
        viewModelScope.launch {
            if (item == null) {
                mutableUiState.emit(AvatarUiState(createCtrlData = true))
            } else {
                mutableUiState.emit(
                    AvatarUiState(type = item.getType(), index = item.getIndex(), createCtrlData = true)
                )
            }
        }
    }

    override fun onAvatarItemChanged(item: AvatarItem) {
        refreshUI()
    }

    override fun onAvatarItemStateChanged(item: AvatarItem) {
        refreshUI()
    }

    /**
     * The reload and refresh run whether or not the delete succeeded, and the delete result is
     * returned.
     */
    fun deleteAvatarItem(item: AvatarItem): Boolean {
        return cusAvatarUseCase.deleteAvatar(item).also {
            avatarUseCase.reloadItems()
            refreshUI()
        }
    }

    fun applyAvatar(item: AvatarItem): Boolean {
        return avatarUseCase.applyItem(item)
    }

    fun isAvatarRemovable(item: AvatarItem): Boolean {
        return avatarUseCase.isItemRemovable(item)
    }

    /**
     * Returns false only when the item has no actions; otherwise it returns true after queuing the
     * sheet state.
     */
    fun showAvatarActions(item: AvatarItem): Boolean {
        if (!item.hasActions()) {
            return false
        }

        // Edit and Delete are always added and Duplicate only when duplicating is enabled, so the
        // list holds two or three entries.
        val actions = arrayListOf<AvatarAction>()
        // Each action lambda closes the sheet after doing its work.
        actions.add(AvatarAction.EditAction {
            applyAvatar(it)
            dismissAvatarActions()
        })
        if (avatarUseCase.isDuplicateEnabled()) {
            actions.add(AvatarAction.DuplicateAction {
                // The duplicate result is ignored, but items are reloaded either way.
                cusAvatarUseCase.duplicateAvatar(it).also { avatarUseCase.reloadItems() }
                dismissAvatarActions()
            })
        }
        actions.add(AvatarAction.DeleteAction {
            deleteAvatarItem(it)
            dismissAvatarActions()
        })

        if (actions.size > 0) {
            viewModelScope.launch {
                mutableUiState.emit(
                    AvatarUiState(
                        showAvatarAction = true,
                        avatarActionState = Zm3DAvaterActionState(
                            targetItem = item,
                            actions = actions
                        ) {
                            dismissAvatarActions()
                        }
                    )
                )
            }
        }
        return true
    }

    /**
     * Undoes the init registration before the base class clears.
     */
    override fun onCleared() {
        callbackDataSource.unregisterVECallback(this)
        emitter.removeListener(this)
        super.onCleared()
    }


    // region callback of avatar
    override fun onCustom3DAvatarAllElementsInAvatarDownloaded(
        result: Boolean,
        type: Int,
        index: Int
    ) {
        Logger.log(
            TAG,
            "onCustom3DAvatarAllElementsInAvatarDownloaded() called, result=$result, type=$type, index=$index"
        )
        // A failed download skips marking the item downloaded but still refreshes the UI, so a
        // failure state can be shown.
        if (result) {
            avatarUseCase.onItemDownloaded(type, index)
        }
        refreshUI()
    }

    override fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {
        Logger.log(
            TAG,
            "onCustom3DAvatarAllElementsInDefaultComponentDownloaded() called, result=$result"
        )
        if (result) {
            // On success this goes straight to the create UI with no target item.
            launchCreateAvatarUI()
        }
        refreshUI()
    }

    override fun onFaceMakeupDataDownloaded(
        result: Boolean,
        type: Int,
        index: Int,
        category: Int
    ) {
        // Only category 5 is acted on; any other category is ignored with no refresh.
        when (category) {
            5 -> {
                Logger.log(
                    TAG,
                    "onFaceMakeupDataDownloaded() called with: result = [$result], type = [$type], index = [$index], category = [$category]"
                )
                if (result) {
                    avatarUseCase.onItemDownloaded(type, index)
                }
                refreshUI()
            }
        }
    }
    // endregion

}
