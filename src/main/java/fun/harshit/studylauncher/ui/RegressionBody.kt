/*
 * Renders the regression part of the report from JSON that is already parsed: accuracy rows for
 * three model variants, an optional precision-at-50 sentence, a calibration plot, odds-ratio rows
 * with a significance switch, and an intensity block when that object exists. The switch only
 * writes onlySig, and eff is drawn exactly as passed, so filtering it by that flag has to happen
 * where the list is built.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Model accuracy, calibration, odds-ratio drivers and, when present, the intensity model. */
@Composable
internal fun RegressionBody(
    auc: JsonObject?,
    m: JsonElement?,
    calib: List<Pair<Double, Double>>,
    onlySig: MutableState<Boolean>,
    eff: List<JsonElement>,
    inten: JsonObject?
) {
    H5("Accuracy (AUC; 0.5 = coin flip, 1 = perfect)")
    RegressionAuc("Acceptance rate alone", jd(auc, "acceptanceOnly"), "barely better than guessing")
    RegressionAuc("Structure (what we use)", jd(auc, "structure"), "acceptance + difficulty + question # + topics")
    RegressionAuc("+ popularity (submissions, likes)", jd(auc, "withPopularity"), "extra lift, but partly circular, so not used for ranking")
    // The precision sentence appears only when the precisionAt50 object is present.
    val p50 = jo(m, "precisionAt50")
    if (p50 != null) Text(
        "Of the model's 50 highest-probability questions, ${fnum(jd(p50, "structure"), 0)}% really are asked (random pick: ${fnum(jd(p50, "random"), 0)}%).",
        style = Ds.type.body, color = textHi)

    // A plot needs at least two points, so with zero or one point the heading and the note are
    // skipped as well.
    if (calib.size >= 2) {
        H5("Calibration - when it says X%, how often is it right?")
        IntelXY(calib, { "${fnum(it, 0)}%" }, { "${fnum(it, 0)}%" }, "Calibration plot: predicted against actual share asked",
            Modifier.fillMaxWidth().height(220.dp), true, true, 100.0, 100.0)
        Note("Dots on the dashed diagonal mean the probabilities can be trusted.")
    }

    H5("What drives it (odds ratios, 95% interval)")
    DsSwitchRow(label = "Only statistically significant", checked = onlySig.value, onCheckedChange = { onlySig.value = it })
    if (eff.isNotEmpty()) {
        // A missing odds ratio or bound falls back to 1.0, the no-effect value, so such a row
        // reads as 1x. The question-number label is replaced with wording that states its per-SD
        // direction.
        eff.forEach { c ->
            IntelForestRow((js(c, "name") ?: "").replace("Question number (older -> newer)", "Newer question (per +1 SD of Q#)"),
                or = jd(c, "or") ?: 1.0, lo = jd(c, "lo") ?: 1.0,
                hi = jd(c, "hi") ?: 1.0, sig = jb(c, "significant"),
                p = jd(c, "p"))
        }
        // The shared axis is drawn once, under the last row, and only when at least one row
        // exists.
        IntelForestAxis()
    } else Text("Nothing significant to show.", style = Ds.type.body, color = textLo)
    js(m, "questionNumberNote")?.let { Note(it) }
    Note(">1x = more likely to be asked, <1x = less, holding the other factors equal. Premium-only questions look unlikely partly because fewer people can see and report them.")

    if (inten != null) {
        H5("How often, when asked (ridge regression on the ${js(inten, "n")} asked questions, cross-validated R\u00B2 = ${js(inten, "r2cv")})")
        js(inten, "note")?.let { Note(it) }
        // Each element returned by regressionChips is called here, so its chip lands inside the
        // flow layout.
        DsChipFlow { regressionChips(inten).forEach { f -> f() } }
    }

}
