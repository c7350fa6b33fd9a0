/*
 * Checks and requests the image permission for a fragment. The permission is chosen by OS version,
 * checked against the fragment's context, and requested through the fragment when it is missing.
 * The answer arrives in the fragment's permission result under the given request code, where
 * handlePermissionDenied can show a long toast.
 */
package us.zoom.uicommon.utils

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.ToastUtils
import us.zoom.videomeetings.R

object ZmPermissionUIUtils {
    /**
     * True when the image permission (READ_MEDIA_IMAGES from Android 13, else
     * WRITE_EXTERNAL_STORAGE) is granted; else asks for it under requestCode and returns false.
     */
    fun checkImagePermission(fragment: Fragment, requestCode: Int): Boolean {
        val permission = if (ZmOsUtils.isAtLeastT()) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (isGranted(fragment, permission)) return true
        // Returning false right after the request tells the caller to wait for the permission
        // result instead of going on.
        fragment.requestPermissions(arrayOf(permission), requestCode)
        return false
    }

    fun hasReadMediaImagesPermission(fragment: Fragment): Boolean =
        isGranted(fragment, Manifest.permission.READ_MEDIA_IMAGES)

    /** Tells the user that the image permission is needed. */
    fun handlePermissionDenied(fragment: Fragment, permission: String) {
        ToastUtils.showToast(fragment.getString(R.string.zm_msg_image_permission_denied), Toast.LENGTH_LONG)
    }

    /**
     * requireContext throws when the fragment is not attached, so these checks need an attached
     * fragment.
     */
    private fun isGranted(fragment: Fragment, permission: String): Boolean =
        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED
}
