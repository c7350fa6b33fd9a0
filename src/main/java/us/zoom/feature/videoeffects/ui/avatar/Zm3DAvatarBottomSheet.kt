/*
 * Shows a non-draggable Compose bottom sheet of avatar actions, passing its state through a
 * companion field instead of fragment arguments. showSheet stores the state and then shows a new
 * sheet. onGetContentView and onViewCreated read that field to inflate the Compose host and render
 * AvatarActionSheet. dismissSheet and onDestroy both clear the field, so a sheet created after it
 * was cleared gets no content view.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import us.zoom.proguard.ErrorLogger
import us.zoom.proguard.ZmBaseBottomSheet
import us.zoom.videomeetings.R

/**
 * Bottom sheet for showing 3D Avatar menu actions via Compose.
 *
 * Use the companion functions to show the sheet:
 * ```
 * Zm3DAvatarBottomSheet.showSheet(fragmentManager, state)
 * ```
 */
class Zm3DAvatarBottomSheet : ZmBaseBottomSheet() {

    companion object {
        private const val SHEET_TAG = "Zm3DAvatarBottomSheet"

        /**
         * Shared by every instance; set before showNow so the new sheet can read it in its view
         * callbacks.
         */
        private var pendingState: Zm3DAvaterActionState? = null

        fun showSheet(fragmentManager: FragmentManager, state: Zm3DAvaterActionState) {
            pendingState = state
            val bottomSheet = Zm3DAvatarBottomSheet()
            bottomSheet.setTopbar(false)
            bottomSheet.setCancelable(true)
            bottomSheet.showNow(fragmentManager, SHEET_TAG)
        }

        fun dismissSheet(fragmentManager: FragmentManager) {
            try {
                // Cleared before the lookup, so the state is dropped even when no sheet with this
                // tag is attached.
                pendingState = null
                (fragmentManager.findFragmentByTag(SHEET_TAG) as? Zm3DAvatarBottomSheet)
                    ?.dismiss()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingState = null
    }

    override fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // With no pending state the sheet gets no content view, for example after dismissSheet or
        // onDestroy has cleared the field.
        return if (pendingState != null) {
            inflater.inflate(R.layout.zm_view_compose, container, false)
        } else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ComposeView>(R.id.composeSlot)?.let { composeView ->
            pendingState?.let { state ->
                composeView.setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                // The composition is disposed when the view tree's lifecycle is destroyed, so it
                // lasts as long as the sheet's view.
                composeView.setContent {
                    AvatarActionSheet(state = state)
                }
            }
        }
        setDraggable(false)
    }
}
