/*
 * Shows the virtual background list and handles adding, selecting and removing backgrounds.
 * onCreate gets the view model from a factory in the shared DI container. onViewCreated wires an
 * adapter whose delete and select callbacks route to the click handlers, and each handler asks the
 * use case and redraws only when it reports a change. Adding an image runs through a permission
 * check, the photo picker and onActivityResult, which hands the picked URI strings to the use
 * case. Refresh signals from the view model are collected only while the view is resumed.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import us.zoom.videomeetings.R
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.Logger
import us.zoom.proguard.PhotoPickerUtils
import us.zoom.proguard.ToastUtils
import us.zoom.proguard.VirtualBackgroundItem
import us.zoom.uicommon.utils.ZmPermissionUIUtils

class ZmVirtualBackgroundFragment : ZmAbsVideoEffectsFragment() {

    companion object {

        private const val TAG = "ZmVirtualBackgroundFragment"
        private const val MAX_SELECTED_IMAGE_COUNT_FOR_ZOOM_PHOTO_PICKER = 1
        private const val REQUEST_CODE_CHOOSE_PICTURE = 1000
    }

    /**
     * Set when storage permission is granted while the fragment is not resumed; onResume then
     * opens the picker and clears it.
     */
    private var tryOpenSelectPageOnResume: Boolean = false
    internal lateinit var viewModel: ZmVirtualBackgroundViewModel

    override val fragmentName: String = TAG

    /**
     * When checkImagePermission returns false nothing opens here; the picker is reached again from
     * onRequestPermissionsResult, which handles the same request code.
     */
    private fun onClickBtnAdd() {
        Logger.d(TAG, "onClickBtnAdd() called")

        if (ZmPermissionUIUtils.checkImagePermission(
                this, REQUEST_CODE_CHOOSE_PICTURE
            )
        ) {
            try {
                PhotoPickerUtils.choosePhoto(this,
                    R.string.zm_select_a_image,
                    REQUEST_CODE_CHOOSE_PICTURE
                )
            } catch (e: ActivityNotFoundException) {
                // system has no available image picker application
                Logger.exception(TAG, e, "onClickAddBtn, choosePhoto failed, no system photo picker")
            } catch (e: Exception) {
                Logger.exception(TAG, e, "onClickAddBtn, choosePhoto failed")
            }
        }
    }

    private fun onClickRemoveItem(item: VirtualBackgroundItem) {
        Logger.d(TAG, "onClickRemoveItem() called, item=$item")
        // The list is redrawn only when removeItem reports a change; a false result leaves the
        // view untouched.
        if (viewModel.vbUseCase.removeItem(item)) {
            refreshItems()
        }
    }

    private fun onClickVBItem(item: VirtualBackgroundItem) {
        Logger.d(TAG, "onClickVBItem() called, item=$item")
        // While the use case is busy, taps are dropped with no message.
        if (viewModel.vbUseCase.isBusy()) {
            return
        }
        // Disabled items are never selected; only the blur item explains why with a toast, others
        // return silently.
        if (viewModel.vbUseCase.isItemDisabled(item)) {
            if (item.isBlurItem()) {
                ToastUtils.showToast(context?.getString(R.string.zm_video_effects_toast_blur_unavailable_with_avatars_210764),
                    Toast.LENGTH_LONG)
            }
            return
        }
        if (viewModel.vbUseCase.selectItem(item)) {
            refreshItems()
        }
    }

    private fun registerEvents() {
        // repeatOnLifecycle(RESUMED) stops collecting on pause and starts again on resume, and
        // viewLifecycleOwner ties the job to the view, so this must run after the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refreshEvents.collect(ItemsRefreshCollector(this@ZmVirtualBackgroundFragment))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and cancelled or failed picks fall through to the error log.
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && resultCode == Activity.RESULT_OK) {
            val paths: MutableList<String> = arrayListOf()
            val clipData = data?.clipData
            // Multi-selection arrives in clipData and a single pick in data.data; items with a
            // null URI are skipped, so three clip items with one null URI give two paths.
            if (clipData != null) {
                for (index in 0 until clipData.itemCount) {
                    val path = clipData.getItemAt(index)?.uri?.toString()
                    if (null != path) {
                        paths.add(path)
                    }
                }
            } else if (data != null) {
                data.data?.toString()?.let {
                    paths.add(it)
                }
            }

            // The use case is called only with at least one path, and the list refreshes only if
            // it reports success.
            if (paths.isNotEmpty()) {
                if (viewModel.vbUseCase.addCustomImages(paths)) {
                    refreshItems()
                }
            }
        } else {
            Logger.e(TAG,
                "onActivityResult, requestCode != REQUEST_CODE_CHOOSE_PICTURE || resultCode != Activity.RESULT_OK"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keyed to this fragment, so the same view model is returned after a configuration change.
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl
                .getInstance()
                .getVideoEffectsDiContainer()
                .getVirtualBackgroundViewModelFactory()
        )[ZmVirtualBackgroundViewModel::class.java]
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // When isAtLeastT holds, only hasReadMediaImagesPermission decides, and the picker opens
        // at once whether or not the fragment is resumed.
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && ZmOsUtils.isAtLeastT()) {
            if (ZmPermissionUIUtils.hasReadMediaImagesPermission(this)) {
                onClickBtnAdd()
            } else {
                ZmPermissionUIUtils.handlePermissionDenied(this, Manifest.permission.READ_MEDIA_IMAGES)
            }
        } else {
            // Otherwise only WRITE_EXTERNAL_STORAGE entries count; getOrNull treats a missing
            // grant result as denied. Denial is handled for any request code, but the picker opens
            // only for REQUEST_CODE_CHOOSE_PICTURE.
            for (i in permissions.indices) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permissions[i]) {
                    val granted = grantResults.getOrNull(i)
                    if (granted != null && granted == PackageManager.PERMISSION_GRANTED) {
                        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
                            // Opening the picker is deferred to onResume when the fragment is not
                            // resumed.
                            if (isResumed) {
                                onClickBtnAdd()
                            } else {
                                tryOpenSelectPageOnResume = true
                            }
                        }
                    } else {
                        ZmPermissionUIUtils.handlePermissionDenied(this, permissions[i])
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (tryOpenSelectPageOnResume) {
            onClickBtnAdd()
            // Cleared after the call so the picker opens once per grant, not on every later
            // resume.
            tryOpenSelectPageOnResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvents()
        // The adapter receives the use case straight from the DI container, while the click
        // handlers go through viewModel.vbUseCase.
        val vbUseCase = ZmVideoEffectsServiceImpl
            .getInstance()
            .getVideoEffectsDiContainer()
            .getVirtualBackgroundUseCase()

        // Delete taps go to onClickRemoveItem; select taps split between the add item and ordinary
        // backgrounds.
        val adapter = VirtualBackgroundAdapter(vbUseCase).apply {
            listener = object : VirtualBackgroundAdapter.ItemListener {
                override fun onDelete(item: VirtualBackgroundItem) {
                    onClickRemoveItem(item)
                }

                override fun onSelect(item: VirtualBackgroundItem) {
                    if (item.isAddItem()) {
                        // The add item opens the image picker.
                        onClickBtnAdd()
                    } else {
                        onClickVBItem(item)
                    }
                }
            }
        }

        binding.recyclerView.adapter = adapter
    }
}
