/*
 * Builds a new PTSettingHelper on every call, over the app's private pt_settings preferences, so
 * VideoBoxApp.onCreate must have run first.
 */
package us.zoom.proguard

import android.content.Context
import com.belrozo.videobox.VideoBoxApp
import com.belrozo.videobox.common.user.PTSettingHelper

object PTSettingHelperProvider {
    @JvmStatic
    fun getHelper(): PTSettingHelper? = PTSettingHelper(
        VideoBoxApp.instance.getSharedPreferences(PTSettingHelper.PREFS_NAME, Context.MODE_PRIVATE)
    )
}
