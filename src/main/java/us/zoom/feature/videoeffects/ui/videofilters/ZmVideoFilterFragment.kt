/*
 * Shows video filters in a RecyclerView and handles their selection. The list refreshes after a
 * successful select and whenever the view model's refresh flow emits while the view is resumed.
 * The view model comes from a factory in the service's DI container, and the adapter takes its use
 * case from that same container. A click on an unavailable filter shows a long toast instead of
 * selecting it.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.proguard.Logger
import us.zoom.proguard.ToastUtils
import us.zoom.proguard.VideoFilterItem
import us.zoom.videomeetings.R

class ZmVideoFilterFragment : ZmAbsVideoEffectsFragment() {
    companion object {
        private const val TAG = "ZmVideoFilterFragment"
    }

    /**
     * Assigned in onCreate, which runs before onViewCreated, so the click handler and the event
     * collector can read it.
     */
    private lateinit var viewModel: ZmVideoFilterViewModel
        
    override val fragmentName: String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.videoFilterViewModelFactory()
        ).get(ZmVideoFilterViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvents()
        val adapter = VideoFilterAdapter(
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.videoFilterUseCase()
        )
        adapter.setListener(object : VideoFilterAdapter.Listener {
            override fun onItemClick(item: VideoFilterItem) {
                onClickVFItem(item)
            }
        })
        binding.recyclerView.adapter = adapter
    }

    private fun onClickVFItem(item: VideoFilterItem) {
        Logger.log(TAG, "onClickVFItem() called, item=$item")
        // Unavailable items stop here, so select is never called for them.
        if (viewModel.videoFilterUseCase.isUnavailable(item)) {
            ToastUtils.showToast(
                context?.getString(R.string.zm_video_effects_toast_filter_unavailable_with_avatars_210764),
                Toast.LENGTH_LONG
            )
            return
        }
        // The list is refreshed only when select returns true.
        if (viewModel.videoFilterUseCase.select(item)) {
            refreshItems()
        }
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below that state, so emissions while paused are not handled here.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refreshEvents.collect(ItemsCollector(this@ZmVideoFilterFragment))
            }
        }
    }

    /**
     * Refreshes the items whenever the view model emits.
     */
    private class ItemsCollector(
        private val fragment: ZmVideoFilterFragment
    ) : FlowCollector<Any?> {
        /**
         * The emitted value is ignored; any emission triggers a refresh.
         */
        override suspend fun emit(value: Any?) {
            fragment.refreshItems()
        }
    }
}
