/*
 * STAND-IN for the app's bridge to its native sign-in service, which cannot be had here. It keeps
 * the signed-in account's UID in memory (signIn) and decides the government cloud from
 * an account's URL. Nothing is sent anywhere.
 */
package com.belrozo.videobox.ptapp

import android.net.Uri

class ZmPTApp private constructor() {
    val loginApp = LoginApp()

    companion object {
        @JvmStatic
        val instance = ZmPTApp()
    }
}

class LoginApp {
    /** UID of the signed-in account, null while nobody is signed in. */
    var activeAccountUID: String? = null
        private set

    fun signIn(zoomUid: String) {
        activeAccountUID = zoomUid
    }

    /** The account's URL is on a government cloud: a "gov" label in its host. */
    fun isGovUser(url: String?): Boolean =
        Uri.parse(url ?: "").host?.split('.')?.contains("gov") == true
}
