/*
 * Renders the AI settings: a provider chip picker, then a note whose text depends on
 * store.aiProvider. Only for provider 3 without the OnDevice app installed, it adds an editable
 * model address and a test button. The address is written to Store on every keystroke, while a
 * local copy keeps the field showing what was typed. The test result is kept in draft and shown as
 * a warning note. The connector heading and copy buttons appear for every provider.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.LocalBrain
import `fun`.harshit.studylauncher.brain.OnDevice
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The AI section of the launcher settings: provider choice, the on-phone model address and the phone-control connector. */
@Composable
fun AiSettingsBlock(
    store: Store,
    ctx: Context,
    scope: CoroutineScope,
    snack: DsSnack,
) {
var draft by remember { mutableStateOf("") }
            // remember seeds this from store.localLlmUrl only on first composition, so a later
            // change to the stored value made elsewhere does not refill the field while this block
            // stays on screen.
            var localUrl by remember { mutableStateOf(store.localLlmUrl) }
            SettingsNote("Keel has no AI of its own. Simple commands run on the phone instantly. Anything else goes to the brain you choose here.")
            DsChipFlow(Modifier.padding(top = Ds.space.s)) {
                // AiProviderChips(store) returns a composable, and the trailing () invokes it
                // inside the chip flow.
                AiProviderChips(store)()
            }
            SettingsNote(
                when (store.aiProvider) {
                    // The note for provider 3 splits on whether OnDevice.installed reports the
                    // app. Providers 1 and 2 share one text, and any other value falls to the
                    // server text.
                    3 -> if (OnDevice.installed(ctx)) {
                        "Gemma 4 running in the Keel Brain app on this phone: private and offline, it can change your settings and control the phone, and the screen agent uses it too."
                    } else {
                        "Install the Keel Brain app (Settings → AI & accounts) to run Gemma 4 on this phone. Until then this uses a small model in Termux if you have one running."
                    }
                    1, 2 -> "Opens the app. With your MCP connector it can read and control the phone itself."
                    else -> "Claude Code on your server, using your own subscription and the MCP tools. Needs the server to be set up first."
                },
            )
            // This uses the same condition as the note above, so the address field and test button
            // appear exactly when the note points to the Termux fallback.
            if (store.aiProvider == 3 && !OnDevice.installed(ctx)) {
            DsField(localUrl, {
                localUrl = it
                // Each edit updates the local state and persists to Store, so no separate save
                // step exists.
                store.changeLocalLlmUrl(it)
            }, Modifier.fillMaxWidth().padding(top = Ds.space.s), "Model address")
            // The test runs on the caller's scope, and its returned text replaces draft.
            DsButton("Test the on-phone model", { scope.launch { draft = LocalBrain.test() } }, Modifier.padding(top = Ds.space.s), DsButtonStyle.Tonal)

            // draft starts empty, so nothing shows until a test returns non-empty text.
            if (draft.isNotEmpty()) SettingsNote(draft, color = warn)
        }
            SettingsSubhead("ChatGPT or Claude connector (to let them control this phone)")
            SettingsButtonRow { McpCopyButtons(ctx, snack, store)() }
        }
