/*
 * Shows text as an Android toast through the app instance, and skips null or empty text.
 */
package us.zoom.proguard

import android.widget.Toast
import com.belrozo.videobox.VideoBoxApp

object ToastUtils {
    /** Shows the text in a toast of the given Toast duration; empty text shows nothing. */
    fun showToast(text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(VideoBoxApp.instance, text, duration).show()
    }
}
