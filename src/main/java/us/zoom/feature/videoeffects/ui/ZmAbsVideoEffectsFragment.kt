/*
 * Base fragment for a video-effects grid: it inflates the shared binding, picks a vertical grid's
 * column count from the display shape, and logs each lifecycle callback with the subclass's
 * fragmentName. Each resume schedules a short delayed refreshItems on the lifecycle scope, and
 * onPause cancels that job, so the scheduled refresh runs only if the fragment stays resumed for
 * the delay. refreshItems redraws the list only while resumed and also asks a hosting
 * ZmVideoEffectsActivity to update its edit controls.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import us.zoom.proguard.DisplayUtil
import us.zoom.proguard.Logger
import us.zoom.proguard.VideoEffectsBinding
import us.zoom.uicommon.fragment.ZMFragment

abstract class ZmAbsVideoEffectsFragment : ZMFragment() {
    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    protected lateinit var binding: VideoEffectsBinding

    protected abstract val fragmentName: String

    /**
     * Holds the pending refresh so a new resume or a pause can cancel it, keeping at most one
     * outstanding.
     */
    private var delayRefreshJob: Job? = null

    override fun onAttach(context: Context) {
        Logger.d(TAG, "$fragmentName: onAttach() called")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(TAG, "$fragmentName: onCreate() called")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.d(TAG, "$fragmentName: onCreateView() called")
        binding = VideoEffectsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.d(TAG, "$fragmentName: onViewCreated() called")
        // A null size becomes Point(0, 0), where x >= y holds, so the landscape count of 4 is
        // used; a 1080x2340 portrait display gets 3.
        val size = DisplayUtil.getDisplaySize(view.context) ?: Point()
        val columnCount = if (size.x >= size.y) {
            GRID_COLUMN_COUNT_LANDSCAPE
        } else GRID_COLUMN_COUNT_PORTRAIT
        val layoutManager = GridLayoutManager(context, columnCount, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
    }

    override fun onStart() {
        Logger.d(TAG, "$fragmentName: onStart() called")
        super.onStart()
    }

    override fun onResume() {
        Logger.d(TAG, "$fragmentName: onResume() called")
        super.onResume()
        delayRefreshWhenResume()
    }

    override fun onPause() {
        Logger.d(TAG, "$fragmentName: onPause() called")
        delayRefreshJob?.cancel()
        super.onPause()
    }

    override fun onStop() {
        Logger.d(TAG, "$fragmentName: onStop() called")
        super.onStop()
    }

    override fun onDestroyView() {
        Logger.d(TAG, "$fragmentName: onDestroyView() called")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Logger.d(TAG, "$fragmentName: onDestroy() called")
        super.onDestroy()
    }

    override fun onDetach() {
        Logger.d(TAG, "$fragmentName: onDetach() called")
        super.onDetach()
    }

    fun refreshItems() {
        Logger.d(TAG, "$fragmentName: refreshItems() called")
        // Callable from outside at any time, so the adapter is redrawn only while resumed; the
        // activity update below runs regardless.
        if (isResumed) {
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        val parentActivity = activity
        if (parentActivity is ZmVideoEffectsActivity) {
            parentActivity.refreshCanEditUI()
        }
    }

    private fun delayRefreshWhenResume() {
        Logger.d(TAG, "$fragmentName: delayRefreshWhenResume() called, delay time is ${DELAY_REFRESH_TIME}ms")
        delayRefreshJob?.cancel()
        delayRefreshJob = lifecycleScope.launch {
            try {
                // Cancellation from onPause or a later resume surfaces here as
                // CancellationException, an Exception subclass, so the catch returns without
                // refreshing.
                delay(DELAY_REFRESH_TIME)
            } catch (e: Exception) {
                Logger.d(TAG,
                    "$fragmentName: delayRefreshWhenResume exception catched: $e"
                )
                return@launch
            }
            refreshItems()
        }
    }


    companion object {
        private const val TAG = "ZmAbsVideoEffectsFragment"
        private const val GRID_COLUMN_COUNT_PORTRAIT = 3
        private const val GRID_COLUMN_COUNT_LANDSCAPE = 4

        /**
         * Milliseconds the fragment must stay resumed before the scheduled refresh fires.
         */
        private const val DELAY_REFRESH_TIME = 100L
    }
}
