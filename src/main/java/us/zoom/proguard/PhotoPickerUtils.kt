/*
 * Opens the system image picker from a fragment, wrapped in a chooser.
 */
package us.zoom.proguard

import android.content.Intent
import androidx.fragment.app.Fragment

object PhotoPickerUtils {
    /**
     * Starts the system picker for one image, in a chooser titled titleRes, for a result under
     * requestCode. Throws ActivityNotFoundException when there is no picker.
     */
    fun choosePhoto(fragment: Fragment, titleRes: Int, requestCode: Int) {
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        fragment.startActivityForResult(Intent.createChooser(pick, fragment.getString(titleRes)), requestCode)
    }
}
