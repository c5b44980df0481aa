/*
 * Renders the mindful section: two switches, an optional referee name field and a button that
 * shares the weekly report. Each control reads its current value from a Store property and hands
 * every change to a companion helper. Each helper calls exactly one Store change method or
 * Reports.share, with no logic of its own. The ctx passed in at construction is used only for
 * sharing.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.studylauncher.Reports
import `fun`.harshit.studylauncher.data.Store

internal class MindfulBodyLambda(private val store: Store, private val ctx: Context) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        SwitchRow("Mindful pause", "Before a distracting app opens, even when nothing is locked: ten seconds and one question, why are you opening it? Needs the focus guard.", store.mindful) { on -> setMindful(store, on) }
        SwitchRow("Text-only app list", "No icons in the dock or the app list, so there is nothing to tap by reflex.", store.textMode) { on -> setTextMode(store, on) }
        // The field's text comes from store.refereeName, and each edit hands the whole new string
        // to setReferee. When the name is empty, the placeholder shows instead.
        DsField(store.refereeName, { v -> setReferee(store, v) },
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s), placeholder = "Referee (optional name)",
            singleLine = true)
        DsButton("Share this week's report", { shareReport(ctx) }, modifier = Modifier.padding(top = Ds.space.s),
            style = DsButtonStyle.Tonal)
        Note("Sends your real numbers (problems, focus minutes, passes used) to whoever you pick. Also offered every Sunday after the weekly review.")
    }

    companion object {
        /**
         * The share uses the Context given to the class, not one looked up from composition.
         */
        private fun shareReport(context: Context) {
            Reports.share(context)
        }

        private fun setReferee(store: Store, v: String) {
            store.changeReferee(v)
        }

        private fun setMindful(store: Store, on: Boolean) {
            store.changeMindful(on)
        }

        private fun setTextMode(store: Store, on: Boolean) {
            store.changeTextMode(on)
        }
    }
}
