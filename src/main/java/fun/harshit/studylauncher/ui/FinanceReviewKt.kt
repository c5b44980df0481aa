/*
 * Shows payments merged from the finance store and lets the user attach labels to them: own
 * transfer, or a refund link on a credit. A remembered tick counter keys the merge and the
 * transfer suggestions, so both are rebuilt only when the tick changes. Each tap first writes the
 * label to FinanceStore. The local review helper then emits a review event through LauncherSync
 * and bumps the tick, so the next composition re-merges from the updated store.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.FinanceLedger
import `fun`.harshit.studylauncher.FinanceStore
import `fun`.harshit.studylauncher.LauncherSync
import `fun`.harshit.studylauncher.LauncherSyncPrefs
import `fun`.harshit.studylauncher.Merged
import java.text.DateFormat
import java.util.Date

/**
 * Lists payments merged from notifications and lets the user label them (own transfer,
 * refund link). Every label is emitted as a review event; nothing is decided automatically.
 */
@Composable
fun FinanceReviewSettings() {
    // Acts only as a rebuild trigger; its value is never shown.
    var tick by remember { mutableIntStateOf(0) }
    val merged = remember(tick) { FinanceLedger.merge(FinanceStore.all()) }
    val transfers = remember(tick) { FinanceLedger.suggestTransfers(merged) }
    // Has no key, so the short date-time formatter is built once and reused across recompositions.
    val fmt = remember { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT) }

    // Emits the review event and bumps the tick so the lists are rebuilt.
    fun review(m: Merged) {
        // The store has already been written when this runs, and the tick bump comes after it, so
        // the re-merge reads the new labels.
        LauncherSync.emit(FinanceLedger.reviewEvent(m, System.currentTimeMillis(), LauncherSyncPrefs.epoch))
        tick++
    }

    Panel {
        SettingsNote(
            "These come from payment and bank notifications on this phone. Nothing is changed " +
                "in your accounts; your choices here are only labels that are sent to your server.",
        )
        // The empty message does not stop the code below from running, so the "Recent" subhead
        // still appears with no rows under it.
        if (merged.isEmpty()) {
            DsEmpty("No payments seen yet", "Payment alerts from UPI apps and bank SMS will appear here.")
        }
        if (transfers.isNotEmpty()) {
            SettingsSubhead("Looks like a move between your own accounts")
            // Only the first five suggested pairs are offered; each pair is taken apart into its
            // two sides.
            transfers.take(5).forEach { (a, b) ->
                DsListRow(
                    title = FinanceLedger.summary(a),
                    subtitle = "matches ${FinanceLedger.summary(b)} · tap to mark both as own transfer",
                    onClick = {
                        FinanceStore.markTransfer(a, true)
                        FinanceStore.markTransfer(b, true)
                        review(a)
                        review(b)
                    },
                )
            }
        }
        // At most 40 merged payments are listed, in the order the merge returns them.
        SettingsSubhead("Recent")
        merged.take(40).forEach { m ->
            val f = m.primary
            // The title falls back from the payee to the app name, then to "Payment" when the app
            // name is blank.
            DsListRow(
                title = f.payee ?: f.app.ifBlank { "Payment" },
                subtitle = fmt.format(Date(f.ts)) +
                    " · ${FinanceLedger.summary(m)}" +
                    if (m.hasDuplicateEvidence) " · same UTR seen twice, counted once" else "",
            )
            // Marking a payment as an own transfer flips its current flag, so the same button both
            // sets and clears it.
            SettingsButtonRow {
                DsButton(
                    text = if (m.ownTransfer) "Not a transfer" else "Own transfer",
                    onClick = {
                        FinanceStore.markTransfer(m, !m.ownTransfer)
                        review(m)
                    },
                    style = DsButtonStyle.Ghost,
                )
                // Refund actions are offered only on credits.
                if (f.direction == "credit") {
                    // A suggestion is computed for every credit row on each composition, even when
                    // the row already has a link.
                    val suggestion = FinanceLedger.suggestRefundOf(m, merged)
                    // An existing link takes precedence, so a linked credit only offers Unlink and
                    // never a new suggestion.
                    if (m.refundOf != null) {
                        DsButton(
                            text = "Unlink refund",
                            onClick = {
                                FinanceStore.linkRefund(m, null)
                                review(m)
                            },
                            style = DsButtonStyle.Ghost,
                        )
                    } else if (suggestion != null) {
                        DsButton(
                            text = "Refund of ${suggestion.primary.payee ?: "earlier payment"}",
                            onClick = {
                                FinanceStore.linkRefund(m, suggestion)
                                review(m)
                            },
                            style = DsButtonStyle.Tonal,
                        )
                    }
                }
            }
        }
    }
}
