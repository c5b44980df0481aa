/*
 * Shows a package-name field, a test button and the last test report, all backed by state holders
 * the caller owns. Typing writes straight into pkgDelegate. A click sets busy and launches
 * runHiddenDisplayTest, which reads pkg, writes the report into out and clears busy. The button is
 * gated on busy and on a non-blank package, so a run needs a name and cannot overlap another run.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.textLo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the hidden display experiment card: a package field, a test button and the
 * last test report.
 */
internal class HiddenDisplayTest1(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val pkgDelegate: MutableState<String>,
    private val busyDelegate: MutableState<Boolean>,
    private val outDelegate: MutableState<String>,
) {
    @Composable
    operator fun invoke(settingsHost: ColumnScope) {
        val labelLarge1 = Ds.type.label
        Text(
            text = "Hidden display (experiment)",
            style = labelLarge1,
        )
        CardNote(
            "Tries to open an app on a hidden screen the phone creates, so the agent " +
                "could work on it without using your visible screen. It only reports " +
                "what Android allowed. Nothing is changed.",
        )
        // Reading pkgDelegate.value makes the field recompose with each edit that onPackageChange
        // writes.
        val field = pkgDelegate.value
        DsField(
            field,
            { onPackageChange(pkgDelegate, it) },
            Modifier.fillMaxWidth(),
            "App package",
            singleLine = true,
        )
        // "   " counts as blank and keeps the button disabled, while " com.x " is accepted and
        // trimmed only when the test runs.
        val displayButtonText1 = if (busyDelegate.value) "Testing\u2026" else "Test hidden display"
        // The test needs a package name and only one run at a time.
        DsButton(
            displayButtonText1,
            { onTestClick(scope, busyDelegate, ctx, pkgDelegate, outDelegate) },
            enabled = !busyDelegate.value && !pkgDelegate.value.isBlank(),
        )
        // Empty or whitespace-only reports are hidden. During a new run the previous report stays
        // on screen until the test returns and overwrites out.
        if (!outDelegate.value.isBlank()) {
            Text(
                text = outDelegate.value,
                color = textLo,
                style = Ds.type.secondary,
            )
        }
    }

    companion object {
        /** Test button click: marks the card busy and runs the test in [scope]. */
        fun onTestClick(scope: CoroutineScope, busy: MutableState<Boolean>, context: Context, pkg: MutableState<String>, out: MutableState<String>) {
            // Set before launch so the label switches to "Testing…" and the button disables at the
            // next recomposition.
            busy.value = true
            scope.launch { runHiddenDisplayTest(context, pkg, out, busy) }
        }

        /** Package field change: `pkg.value = s`. */
        fun onPackageChange(pkg: MutableState<String>, s: String) {
            // The value is stored untrimmed; trimming happens only when the test runs.
            pkg.value = s
        }
    }
}
