/*
 * Lists the feed's important emails under a header. The list shows five rows until expanded and
 * offers an expand button only when there are more than five. The expanded flag survives
 * configuration changes, and a button toggles it between the two views.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.studylauncher.data.FeedState
import androidx.compose.foundation.layout.ColumnScope

internal class MailPanel1(private val feed: FeedState) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The "5+" badge appears only when there are six or more emails.
        CardHeader(
            "Important emails",
            trailing = if (feed.emails.size > 5) ({ Text("5+") }) else null,
        )
        // The empty message is shown alongside the column, which then renders no rows and no
        // button.
        if (feed.emails.isEmpty()) {
            DsEmpty("\u2709\ufe0f", "Inbox is clear", body = "Nothing important is waiting.")
        }
        // Shows the first five emails by default; can be expanded to the
        // complete list.
        val expanded = rememberSaveable { createExpandedState() }
        Column(Modifier.dsSize()) {
            // With 8 emails, the collapsed view shows the first 5 and the button reads "Show all 8
            // emails"; expanded, it shows all 8.
            val visible = if (expanded.value) feed.emails else feed.emails.take(5)
            visible.forEach { item -> MailRow(item) }
            if (feed.emails.size > 5) {
                DsButton(
                    if (expanded.value) "Show fewer" else "Show all ${feed.emails.size} emails",
                    { expanded.toggleExpanded() },
                    Modifier.fillMaxWidth(),
                    DsButtonStyle.Ghost,
                )
            }
        }
    }

    companion object {
        /**
         * Created inside rememberSaveable, so the Boolean state is restored after recreation.
         */
        private fun createExpandedState() = mutableStateOf(false)
        /**
         * Flips the flag in place, which recomposes the list and the button label.
         */
        private fun MutableState<Boolean>.toggleExpanded() {
            value = !value
        }
    }
}
