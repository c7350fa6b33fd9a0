/*
 * Reads the email-masking setting from the SharedPreferences it is given and masks email addresses
 * for display.
 */
package com.belrozo.videobox.common.user

import android.content.SharedPreferences

/**
 * The user's stored settings.
 */
class PTSettingHelper(private val prefs: SharedPreferences) {
    /** Whether email addresses are shown masked; off by default. */
    fun needFormatEmail(): Boolean = prefs.getBoolean(KEY_FORMAT_EMAIL, false)

    /** Masks the local part after its first char: "john@x.com" gives "j***@x.com". */
    fun formatEmail(email: String?): String? {
        // Null and empty strings come back unchanged.
        if (email.isNullOrEmpty()) return email
        val at = email.indexOf('@')
        // Without an '@' the whole string counts as the local part, so "john" gives "j***".
        val local = if (at < 0) email else email.substring(0, at)
        return local.take(1) + "***" + (if (at < 0) "" else email.substring(at))
    }

    companion object {
        /**
         * Name of the preferences file callers open for this helper; PTSettingHelperProvider uses
         * it.
         */
        const val PREFS_NAME = "pt_settings"
        const val KEY_FORMAT_EMAIL = "format_email"
    }
}
