package com.belrozo.videobox.billing

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import us.zoom.videomeetings.R

/** The subscription alert as it shows while the system is dark. */
@Composable
fun darkDialogContent() {
    SubscriptionAlert(Configuration.UI_MODE_NIGHT_YES)
}

/** The subscription alert as it shows while the system is light. */
@Composable
fun lightDialogContent() {
    SubscriptionAlert(Configuration.UI_MODE_NIGHT_NO)
}

@Composable
private fun SubscriptionAlert(nightMode: Int) {
    val base = LocalConfiguration.current
    val configuration = Configuration(base).apply {
        uiMode = nightMode or (base.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
    }
    var showDialog by remember { mutableStateOf(true) }
    if (!showDialog) return
    CompositionLocalProvider(LocalConfiguration provides configuration) {
        ZmCustomDialog(
            activity = LocalContext.current as? ComponentActivity,
            title = stringResource(R.string.zm_subscription_alert_title),
            message = stringResource(R.string.zm_subscription_alert_message),
            okButton = stringResource(R.string.zm_subscription_alert_ok),
            cancelButton = stringResource(R.string.zm_subscription_alert_cancel),
            onDismissClicked = {},
            onOkClicked = {},
            setShowDialog = { showDialog = it }
        )
    }
}
