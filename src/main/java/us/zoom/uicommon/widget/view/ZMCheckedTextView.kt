package us.zoom.uicommon.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/** A checkable text view. */
class ZMCheckedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatCheckedTextView(context, attrs)
