/*
 * Maps login type codes to display names and icons. NAMES holds a string for every type other than
 * email, and its keys double as the set of sign-ins through another service. Any code missing from
 * it, email or unknown, is named as email.
 */
package us.zoom.proguard

import android.content.Context
import us.zoom.videomeetings.R

/**
 * The login types the app knows.
 */
object LoginTypeUtils {
    const val LOGIN_TYPE_EMAIL = 0
    const val LOGIN_TYPE_FACEBOOK = 1
    const val LOGIN_TYPE_GOOGLE = 2
    const val LOGIN_TYPE_APPLE = 24
    const val LOGIN_TYPE_SSO = 101

    /**
     * With no email entry, isSnsLoginType(LOGIN_TYPE_EMAIL) is false and the name lookup falls
     * back to the email string.
     */
    private val NAMES = mapOf(
        LOGIN_TYPE_FACEBOOK to R.string.zm_login_type_facebook,
        LOGIN_TYPE_GOOGLE to R.string.zm_login_type_google,
        LOGIN_TYPE_APPLE to R.string.zm_login_type_apple,
        LOGIN_TYPE_SSO to R.string.zm_login_type_sso
    )

    /** Sign-in through another service (not the app's own email login). */
    @JvmStatic
    fun isSnsLoginType(type: Int): Boolean = NAMES.containsKey(type)

    @JvmStatic
    fun getLoginTypeName(context: Context, type: Int): String =
        context.getString(NAMES[type] ?: R.string.zm_login_type_email)
}

object LoginTypeIcons {
    /** The type's icon; a type without one of its own gets zm_ic_zoom. */
    @JvmStatic
    fun getIconRes(type: Int): Int = when (type) {
        LoginTypeUtils.LOGIN_TYPE_FACEBOOK -> R.drawable.zm_ic_login_facebook
        LoginTypeUtils.LOGIN_TYPE_GOOGLE -> R.drawable.zm_ic_login_google
        // SSO, email and unknown codes all share the fallback icon.
        LoginTypeUtils.LOGIN_TYPE_APPLE -> R.drawable.zm_ic_login_apple
        else -> R.drawable.zm_ic_zoom
    }
}
