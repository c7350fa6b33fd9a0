/*
 * Shows a subscription alert whose colour scheme is forced dark or light instead of following the
 * system. Both public entry points call one private composable. It keeps a visible flag in
 * remembered state and provides the chosen scheme through LocalZmDarkTheme, so any ZmTheme beneath
 * it reads that value.
 */
package com.belrozo.videobox.billing

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import us.zoom.videomeetings.R

/** The subscription alert in the dark scheme, whatever the system's mode. */
@Composable
fun darkDialogContent() {
    SubscriptionAlert(darkTheme = true)
}

/** The subscription alert in the light scheme, whatever the system's mode. */
@Composable
fun lightDialogContent() {
    SubscriptionAlert(darkTheme = false)
}

@Composable
private fun SubscriptionAlert(darkTheme: Boolean) {
    // remember keeps the flag across recompositions. It starts true, so the dialog shows on first
    // composition. Once it is set false it stays false until this composable leaves the
    // composition.
    var showDialog by remember { mutableStateOf(true) }
    // Returning before the provider removes the dialog from the composition entirely.
    if (!showDialog) return
    CompositionLocalProvider(LocalZmDarkTheme provides darkTheme) {
        // Only OK and setShowDialog change the flag; onDismissClicked leaves it as it is.
        ZmCustomDialog(
            activity = LocalContext.current as? ComponentActivity,
            title = stringResource(R.string.zm_subscription_alert_title),
            message = stringResource(R.string.zm_subscription_alert_message),
            okButton = stringResource(R.string.zm_subscription_alert_ok),
            cancelButton = stringResource(R.string.zm_subscription_alert_cancel),
            onDismissClicked = {},
            onOkClicked = { showDialog = false },
            setShowDialog = { showDialog = it }
        )
    }
}
