/*
 * Builds the on-phone AI settings card inside a column. It shows explanatory notes, a switch that
 * makes the phone model the first choice and a short-versus-full prompt switch. It also shows a
 * feedback chip row with its export status, an installed-or-missing line, and the action buttons
 * from PhoneBrainSettingsButtons. The prompt mode, feedback count and export status live in
 * holders remembered here. The busy flag and test text come from the caller, so they are shared
 * with the buttons and outlive this content. Switch changes go through companion helpers that
 * update the state and save the choice to Store or Config.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Config
import `fun`.harshit.studylauncher.brain.BrainFeedback
import `fun`.harshit.studylauncher.brain.OnDevice
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope

/** Card content for the on-phone AI settings: toggles, feedback review, install state and test output. */
class PhoneBrainSettingsContent(
    private val store: Store,
    private val ctx: Context,
    private val has: Boolean,
    private val scope: CoroutineScope,
    private val busyDelegate: MutableState<Boolean>,
    private val testDelegate: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        host: ColumnScope,
    ) {
        CardNote(
                "Runs a Gemma 4 model on this phone, in its own app (Keel Brain), so a model problem can never " +
                        "take the launcher down. The chat and the screen agent ask it first and fall back to your " +
                        "server. Screenshots and screen text are processed on the phone and never leave it. It loads " +
                        "when you use it and exits after ten idle minutes, so it uses no battery otherwise.",
        )
        // The switch shows store.phoneBrain as read during this composition. togglePhoneBrain
        // writes changes back through changePhoneBrain.
        val phoneBrain = store.phoneBrain
        val onPhoneBrainChange = remember(store) {
            { on: Boolean -> togglePhoneBrain(store, on) }
        }
        DsSwitchRow("Use the on-phone AI first", phoneBrain, onPhoneBrainChange)

        // Short is the default: the switch starts on unless the stored value is exactly "full", so
        // a missing key also gives short. The stored value is read only on first composition;
        // after that the switch drives the state.
        val shortPrompt = remember { mutableStateOf(store.kvGet("brain_prompt_mode") != "full") }
        val mode = readPromptMode(shortPrompt)
        val onPromptModeChange = remember {
            { short: Boolean -> togglePromptMode(shortPrompt, short) }
        }
        DsSwitchRow("Short prompt (default, for the fine-tuned model)", mode, onPromptModeChange)
        CardNote(
                "Short prompt sends a tiny instruction instead of the full tool list, so answers start faster. " +
                        "The stock Gemma model does not know the tools without the long list, so keep this off " +
                        "unless My fine-tuned model is chosen in Keel Brain.",
        )

        // The count is read once on first composition and then kept current by the resume handler
        // below. Feedback saved while the user was on another screen therefore shows on return.
        val feedbackCount = remember { mutableIntStateOf(BrainFeedback.count(ctx)) }
        val exportStatus = remember { mutableStateOf("") }
        val onExit = Lifecycle.Event.ON_RESUME
        // Re-read the saved feedback count whenever the screen comes back to the foreground.
        val observeWithEffect = remember(ctx) {
            { refreshFeedbackCount(ctx, feedbackCount) }
        }
        LifecycleEventEffect(onExit, onEvent = observeWithEffect)

        // The chip row gets the context and both state holders, so a status written to
        // exportStatus shows up in the note further down.
        val lambda = PhoneBrainSettings2_4(ctx, feedbackCount, exportStatus)
        DsChipFlow(
                Modifier.padding(top = Ds.space.xs),
        ) { lambda() }
        CardNote(
                "Under each on-phone answer you can tap Good or Bad. Those taps are saved only in a file on this " +
                        "phone (never uploaded) and are shared only when you tap Export, to help train the model on " +
                        "your own habits.",
        )
        // The export note appears only for a non-blank status, and the status starts empty.
        if (!readStatus(exportStatus).isBlank()) {
            CardNote(readStatus(exportStatus))
        }

        val has = has
        // The installed flag picks both the message and its color: up when the app is present,
        // warn when it is not.
        val text = if (has) {
            "Keel Brain is installed. Open it to download a model (Gemma 4 E2B is a good start)."
        } else "Keel Brain is not installed yet."
        val c: Color = if (has) up else warn
        Text(
                text = text,
                modifier = Modifier.padding(top = Ds.space.s),
                color = c,
                style = Ds.type.secondary,
        )
        val scope2 = scope
        val ctx2 = ctx
        val busy = busyDelegate
        val test = testDelegate
        // A new buttons object is built on each composition with the caller's busy and test
        // states. The Test button and the result note below therefore read the same holders.
        val lambda2 = PhoneBrainSettingsButtons(has, ctx2, scope2, busy, test)
        DsChipFlow(
                Modifier.padding(top = Ds.space.xs),
        ) { lambda2() }

        // OnDevice.status and the test result each get a note only when they are non-blank.
        val it = OnDevice.status
        if (!it.isBlank()) {
            CardNote(it)
        }

        // Reading testDelegate.value here subscribes this content to it, so the result appears as
        // soon as runBrainTest writes it.
        val t = testDelegate.value
        if (!t.isBlank()) {
            CardNote(t)
        }
    }

    companion object {
        fun togglePhoneBrain(
            store: Store,
            on: Boolean,
        ) {
            store.changePhoneBrain(on)
        }

        /**
         * Called on each resume. It writes the current saved count into the holder, which
         * recomposes whatever reads it.
         */
        fun refreshFeedbackCount(
            ctx: Context,
            feedbackCount: MutableIntState,
        ) {
            writeFeedbackCount(feedbackCount, BrainFeedback.count(ctx))
        }

        /**
         * Updates the on-screen state and stores "short" or "full" under brainPromptMode in
         * Config.
         */
        fun togglePromptMode(
            shortPrompt: MutableState<Boolean>,
            short: Boolean,
        ) {
            writePromptMode(shortPrompt, short)
            Config.set("brainPromptMode", if (short) "short" else "full", false)
        }

        fun readPromptMode(shortPrompt: MutableState<Boolean>) = shortPrompt.value

        fun writePromptMode(
            shortPrompt: MutableState<Boolean>,
            value: Boolean,
        ) {
            shortPrompt.value = value
        }

        fun readStatus(exportStatus: MutableState<String>) = exportStatus.value

        fun writeStatus(
            exportStatus: MutableState<String>,
            s: String,
        ) {
            exportStatus.value = s
        }

        fun readFeedbackCount(feedbackCount: MutableIntState) = feedbackCount.intValue

        fun writeFeedbackCount(
            feedbackCount: MutableIntState,
            i: Int,
        ) {
            feedbackCount.intValue = i
        }
    }
}
