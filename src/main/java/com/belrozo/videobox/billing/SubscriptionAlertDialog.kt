/*
 * Shows a modal Compose dialog with a title, a message and two full-width buttons, styled inside
 * ZmTheme and sized from dimension resources. The first button passes its click straight to
 * onOkClicked. The second runs onDismissClicked, reports false through setShowDialog and finishes
 * the given activity if there is one. The caller owns visibility through setShowDialog, and a back
 * press or outside tap reports true, so the dialog does not close itself. Two small wrappers
 * render dark and light content inside a plain MaterialTheme.
 */
package com.belrozo.videobox.billing

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import us.zoom.videomeetings.R

/**
 * create an alert dialog compose
 *
 */
@Composable
fun ZmCustomDialog(
    activity : ComponentActivity?,
    title: String,
    message: String,
    okButton: String,
    cancelButton: String = "",
    onDismissClicked: () -> Unit,
    onOkClicked: () -> Unit,
    setShowDialog: (Boolean) -> Unit
    ) {

        // A back press or tap outside calls setShowDialog(true), so the caller's flag stays set
        // and the dialog stays open. Within this function, only the second button reports false.
        Dialog(
            onDismissRequest = {
                setShowDialog(true)
            }
        ) {
            ZmTheme {
                // Surface draws the rounded card behind the content, with its corner radius taken
                // from zm_margin_medium and its colour from the theme background.
                Surface(
                    shape = RoundedCornerShape(dimensionResource(R.dimen.zm_margin_medium)),
                    color = MaterialTheme.colorScheme.background
                ) {

                    Box(contentAlignment = Alignment.Center) {
                        // The column spans the dialog's width and centres each child, with
                        // zm_margin_large padding on every side.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(dimensionResource(R.dimen.zm_margin_large)),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            Text(
                                text = title,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.titleLarge
                            )

                            Spacer(modifier = Modifier.height(height = dimensionResource(R.dimen.zm_margin_large)))

                            // The explicit 16.sp fontSize overrides the size from the bodySmall
                            // style, while the style's other attributes still apply.
                            Text(
                                text = message,
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodySmall
                            )

                            Spacer(modifier = Modifier.height(height = dimensionResource(R.dimen.zm_margin_32dp)))

                            // buttonColors gives this TextButton a filled primaryContainer
                            // background. Its label below uses a fixed white colour resource, so
                            // the label colour does not follow the theme.
                            TextButton(
                                onClick = onOkClicked,
                                modifier = Modifier
                                    .fillMaxWidth(),
                                enabled = true,
                                shape = RoundedCornerShape(dimensionResource(R.dimen.zm_dialog_margin_12dp)),
                                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
                            ) {
                                Text(
                                    text = okButton,
                                    modifier = Modifier.padding(dimensionResource(R.dimen.zm_margin_small)),
                                    color = colorResource(R.color.zm_v1_white),
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }

                            Spacer(modifier = Modifier.height(height = dimensionResource(R.dimen.zm_margin_large)))

                            // The steps run in order: the caller's onDismissClicked first, then
                            // setShowDialog(false), then finish(). The callback therefore runs
                            // while the activity is still alive. With a null activity, only the
                            // first two steps run.
                            TextButton(
                                onClick = {
                                    onDismissClicked()
                                    setShowDialog(false)
                                    activity?.finish()
                                },
                                modifier = Modifier
                                    .fillMaxWidth(),
                                enabled = true,
                                shape = RoundedCornerShape(dimensionResource(R.dimen.zm_dialog_margin_12dp)),
                                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
                            ) {
                                // cancelButton defaults to an empty string, so a caller that omits
                                // it still gets a clickable button with a blank label, and tapping
                                // it can still finish the activity.
                                Text(
                                    text = cancelButton,
                                    modifier = Modifier.padding(dimensionResource(R.dimen.zm_margin_small)),
                                    color = MaterialTheme.colorScheme.secondary,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }

                            // This trailing spacer adds zm_margin_medium of space below the second
                            // button, on top of the column's own padding.
                            Spacer(modifier = Modifier.height(height = dimensionResource(R.dimen.zm_margin_medium)))
                        }
                    }
                }
            }
        }

}

/**
 * Wraps darkDialogContent in the default MaterialTheme rather than ZmTheme, so any theme lookups
 * inside it read the default values.
 */
@Composable
fun dialogDark() {
    MaterialTheme {
        darkDialogContent()
    }
}

/**
 * Works the same way as dialogDark but renders lightDialogContent.
 */
@Composable
fun dialogLight() {
    MaterialTheme {
        lightDialogContent()
    }
}
