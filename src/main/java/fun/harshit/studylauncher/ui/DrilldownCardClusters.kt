/*
 * Renders the drill-down card's cluster list: each JSON cluster gets a block with its name,
 * counts, an ask-volume bar, a difficulty stack and its top questions. The caller owns the
 * show-all flag and the maximum ask count that scales every bar; the button here flips the flag,
 * which redraws the list at its new length.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsDivider
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonElement

// Cluster list of the drill-down card: top 24 clusters unless "show all" is on.
internal class DrilldownCardClusters(
    private val clusters: List<JsonElement>,
    private val allDelegate: MutableState<Boolean>,
    private val maxEnc: Double,
) {
    @Composable
    operator fun invoke() {
        // Caps the list at 24 unless show-all is on; take returns the whole list when it is
        // shorter, so 30 clusters draw 24 blocks, or all 30 once toggled.
        clusters.take((if (allDelegate.value) {
            clusters.size
        } else {
            24
        })).forEach { c ->
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.xs), verticalArrangement = Arrangement.spacedBy(
            Ds.space.xs
        )) {
            Text(text = (c.js("name") ?: ""), color = textHi, style = Ds.type.label)
            Text(
                text = ("${c.jd("q").inum()} Qs · ${c.jd("enc").inum()} asks · ${pct(c.jd("medianAcRate"))} acc"),
                color = textLo,
                style = Ds.type.caption.merge(dsTabular),
            )
            // Bar length is this cluster's asks relative to maxEnc: enc 30 with maxEnc 120 gives
            // 0.25, and a missing enc counts as 0.
            IntelBar(value = (c.jd("enc") ?: 0.0) / maxEnc)
            IntelStack(easy = (c.jd("easy") ?: 0.0), medium = (c.jd("medium") ?: 0.0), hard = (c.jd("hard") ?: 0.0), barHeight = 6.dp)
            c.ja("top").forEach { t -> QuestionRow(t) }
        }
        DsDivider()
        }
        // With 24 or fewer clusters take already shows them all, so no toggle is offered.
        if (clusters.size > 24)
        DsButton(
            text = if (allDelegate.value) {
                "Show top 24 only"
            } else {
                "Show all ${clusters.size} clusters"
            },
            onClick = { allDelegate.value = (!allDelegate.value) },
            modifier = Modifier.fillMaxWidth(),
            style = DsButtonStyle.Ghost,
        )
    }
}
