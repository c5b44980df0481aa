/*
 * Renders the body of a three-stage go-live confirmation, chosen by step's int value: 0 shows the
 * real-money warning and a name field, 1 shows when the one-time code expires and a code field,
 * and any other value shows the issued token with a copy button. All state is hoisted and owned by
 * the caller, which advances step and fills until, token and msg. This body only writes typed and
 * otp from user input, and it shows the msg hint under whichever stage is active.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIntKb
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PaperStrategy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Body of the go-live dialog: name check (step 0), one-time code (step 1), then the issued live key. */
@Composable
internal fun ColumnScope.GoLiveConfirmBody(
    s: PaperStrategy,
    step: MutableIntState,
    typed: MutableState<String>,
    until: MutableLongState,
    otp: MutableState<String>,
    token: MutableState<String?>,
    msg: MutableState<String?>,
    clip: ClipboardManager,
    snack: DsSnack,
) {
    // Any step other than 0 or 1, negatives included, falls through to the token stage.
    when (step.intValue) {
        0 -> {
            Text(
                "REAL MONEY is at stake. Going live makes this strategy place real orders on your exchange account. Losses will be real. A one-time code will be sent to you as a notification to confirm it is you.",
                color = textHi,
                style = Ds.type.body,
            )
            // Typed text is capped at 80 characters; this body does not compare it with s.name, it
            // only shows the name in the label.
            DsField(
                value = typed.value,
                onValueChange = {
                    typed.value = it.take(80)
                },
                modifier = Modifier.fillMaxWidth(),
                label = "Type the strategy name: ${s.name}",
                singleLine = true,
            )
        }
        1 -> {
            // until is read as epoch milliseconds; zero or less adds no suffix, so the sentence
            // ends right after "notification", while a value for 14:05 local time gives ", valid
            // until 14:05" in the device's default zone.
            val validUntil = if (until.longValue > 0L) {
                ", valid until " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(until.longValue))
            } else {
                ""
            }
            Text(
                "A one-time code was sent to you as a notification$validUntil.",
                color = textLo,
                style = Ds.type.body,
            )
            // Only letters and digits are kept, at most 12, so pasting "12 34-56" stores "123456".
            DsField(
                value = otp.value,
                onValueChange = { value ->
                    otp.value = value.filter { it.isLetterOrDigit() }.take(12)
                },
                modifier = Modifier.fillMaxWidth(),
                label = "One-time code",
                singleLine = true,
                keyboardOptions = DsIntKb,
            )
        }
        else -> {
            Text(
                "This is the live key (token) of this strategy. It is shown only now. It is also saved in this phone's encrypted storage so the Kill button can fill it in.",
                color = textLo,
                style = Ds.type.body,
            )
            // A null token shows as empty text rather than failing.
            Text(
                token.value ?: "",
                modifier = Modifier.fillMaxWidth().background(ink, Ds.shape.small).padding(Ds.space.m),
                color = textHi,
                style = Ds.type.label.copy(fontFamily = FontFamily.Monospace),
            )
            // When token is null the click does nothing, so "Copied" never appears without a key
            // on the clipboard.
            DsButton(
                onClick = {
                    token.value?.let {
                        clip.setText(AnnotatedString(it))
                        snack.say("Copied")
                    }
                },
                style = DsButtonStyle.Tonal,
                text = "Copy the key",
            )
        }
    }
    // The error hint appears under whichever stage is active, in the down color.
    msg.value?.let { DsHint(it, color = down) }
}
