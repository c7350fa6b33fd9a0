/*
 * Hosts the 3D avatar picker: it gets its Zm3DAvatarViewModel from the video effects DI container,
 * fills the recycler view with an AvatarAdapter, and sends taps, deletes and long presses to the
 * avatar use case or the view model. A coroutine tied to the view lifecycle collects the view
 * model's UI state and turns each state into side effects: refreshing the list, starting the
 * avatar creation activity, and showing or dismissing Zm3DAvatarBottomSheet. onCreate must run
 * before onViewCreated, because both the collector and the click handlers use viewModel.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.proguard.ActivityLauncherUtil
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.Logger
import us.zoom.proguard.ToastUtils
import us.zoom.videomeetings.R

class Zm3DAvatarFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "Zm3DAvatarFragment"

        private const val REQUEST_CODE_CHOOSE_PICTURE = 1000

        // The max count of pictures that can be selected in ZoomPhotoPicker
        private const val MAX_SELECTED_IMAGE_COUNT_FOR_ZOOM_PHOTO_PICKER = 1
    }

    override val fragmentName: String get() {
        return TAG
    }

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: Zm3DAvatarViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scoped to this fragment returns the same view model across
        // configuration changes, built by the container's factory.
        val diContainer = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer
        viewModel = ViewModelProvider(this, diContainer.viewModelFactory)
            .get(Zm3DAvatarViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // registerEvents uses viewLifecycleOwner, which is only available from this callback on.
        registerEvents()
        initViewPager()
    }

    private fun initViewPager() {
        val diContainer = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer
        val adapter = AvatarAdapter(diContainer.avatarUseCase)
        adapter.setListener(object : AvatarAdapter.Listener {
            override fun onDeleteClick(item: AvatarItem) {
                onClickRemoveItem(item)
            }

            override fun onItemClick(item: AvatarItem) {
                if (item.isAdd()) {
                    // The limit is checked before adding, so when it reports true onClickBtnAdd
                    // only shows a toast and never calls addCustomizedAvatar.
                    onClickBtnAdd(viewModel.avatarUseCase.isExceedMaxCustomizedAvatarCount(item))
                } else {
                    onClickAvatarItem(item)
                }
            }

            override fun onItemLongClick(item: AvatarItem) {
                onLongClickCustomezedAvatarItem(item)
            }

        })

        // A fresh adapter is built each time the view is created, so selection and item data must
        // live in the use case rather than the adapter.
        binding.recyclerView.adapter = adapter
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The state is collected only while the view is RESUMED; states emitted meanwhile are
            // dropped, and the list is refreshed by the base class shortly after each resume.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiState.collect { uiState ->
                    if (uiState.shouldRefreshItems()) {
                        refreshItems()
                    }

                    // The type and index from the state are passed as extras to the activity class
                    // supplied by the api; if the api or that class is null, nothing is launched
                    // and nothing is logged.
                    if (uiState.shouldLaunchCreateAvatar()) {
                        val avatarType = uiState.getEditAvatarType()
                        val index = uiState.getEditAvatarIndex()

                        context?.let { ctx ->
                            ZmVideoEffectsServiceImpl.getInstance().api?.createAvatarActivityClass?.let {
                                // Any exception while building or starting the intent is logged,
                                // and collection of later states continues.
                                try {
                                    val intent = Intent(ctx, it)
                                    intent.putExtra("extra_edit_avatar_type", avatarType)
                                    intent.putExtra("extra_edit_avatar_index", index)
                                    ActivityLauncherUtil.startActivity(ctx, intent)
                                } catch (e: Exception) {
                                    Logger.error(TAG, "launch CreateCustomized3DAvatarActivity: $e")
                                }
                            }
                        }
                    }

                    // Every emitted state that does not request the sheet calls dismissSheet,
                    // which also clears the sheet's pending state, so the sheet stays up only
                    // while successive states keep requesting it.
                    if (uiState.shouldShowActionSheet()) {
                        val state = uiState.getActionState()
                        activity?.supportFragmentManager?.let {
                            Zm3DAvatarBottomSheet.showSheet(it, state)
                        }
                    } else {
                        activity?.supportFragmentManager?.let {
                            Zm3DAvatarBottomSheet.dismissSheet(it)
                        }
                    }
                }
            }
        }
    }

    private fun onClickAvatarItem(ui: AvatarItem) {
        Logger.info(TAG, "onClickAvatarItem() called, item=$ui")
        // Taps are ignored while the use case is busy, and the list is redrawn only when
        // selectItem reports a change.
        if (viewModel.avatarUseCase.isBusy()) return
        if (viewModel.avatarUseCase.selectItem(ui)) {
            refreshItems()
        }

    }

    private fun onClickBtnAdd(isExceedMaxCustomizedAvatarCount: Boolean) {
        Logger.info(TAG, "onClickBtnAdd() called")
        if (isExceedMaxCustomizedAvatarCount) {
            ToastUtils.showToast(
                context?.getString(R.string.zm_video_effects_toast_exceed_max_customized_avatar_count_371962),
                Toast.LENGTH_LONG
            )
            return
        }

        // The list is redrawn only when addCustomizedAvatar returns true.
        if (viewModel.avatarUseCase.addCustomizedAvatar()) {
            refreshItems()
        }
    }

    private fun onClickRemoveItem(ui: AvatarItem) {
        Logger.info(TAG, "onClickRemoveItem() called, item=$ui")
        // Unlike selecting or long pressing, removal is not blocked by isBusy.
        if (viewModel.avatarUseCase.removeItem(ui)) {
            refreshItems()
        }
    }

    private fun onLongClickCustomezedAvatarItem(ui: AvatarItem) {
        Logger.info(TAG, "onLongClickCustomezedAvatarItem() called, item=$ui")
        // Long presses while busy are dropped; otherwise the view model takes the item, and any
        // action sheet reaches the screen through the uiState collector in registerEvents.
        if (viewModel.avatarUseCase.isBusy()) return

        viewModel.showAvatarActions(ui)
    }


}
