/*
 * Builds a Material bottom sheet around the view a subclass returns from onGetContentView. While
 * the top bar is on, that view is stacked in a vertical layout under a drag handle; otherwise it
 * is returned bare. A null content view yields no view at all.
 */
package us.zoom.proguard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDragHandleView

/**
 * A Material bottom sheet whose content comes from [onGetContentView], under a drag handle while
 * the top bar is shown.
 */
open class ZmBaseBottomSheet : BottomSheetDialogFragment() {
    private var showTopbar = true

    open fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = onGetContentView(inflater, container) ?: return null
        if (!showTopbar) return content
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(BottomSheetDragHandleView(context))
            addView(content)
        }
    }

    /**
     * The flag is read in onCreateView, so it takes effect only when it is set before the view is
     * created.
     */
    fun setTopbar(shown: Boolean) {
        showTopbar = shown
    }

    /**
     * Does nothing when the dialog does not exist yet or is not a BottomSheetDialog, so call it
     * after the dialog is created.
     */
    fun setDraggable(draggable: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = draggable
    }
}
