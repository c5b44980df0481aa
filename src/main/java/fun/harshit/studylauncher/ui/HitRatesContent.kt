/*
 * Renders hit-rate groups from d by acceptance, question number, difficulty and topic, each shown
 * against the same base rate. When m is present, it also draws two model curves, chance of being
 * asked against acceptance and against question number. Those curves are built from the pdAc and
 * pdId arrays. The companion functions format the axis labels for those curves.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal class HitRatesContent(
    val d: JsonElement?,
    val base: Double,
    val m: JsonObject?
) {
    @Composable
    operator fun invoke() {
        HitGroup("By acceptance rate", d.ja("hitByAc"), base)
        HitGroup("By question number", d.ja("hitById"), base)
        HitGroup("By difficulty", d.ja("hitByDifficulty"), base)
        // Only topics with n of at least 25 are kept, and a missing n counts as 0, so that topic
        // is dropped. Swapping a and b sorts by rate from highest to lowest, for example 0.4, 0.7,
        // 0.5 becomes 0.7, 0.5, 0.4. At most 12 topics are shown.
        HitGroup("By topic (groups of 25+ questions, highest hit rate first)", d.ja("hitByTopic").filter { (it.jd("n") ?: 0.0) >= 25 }.sortedWith { a, b -> compareValuesBy(b, a) { it.jd("rate") ?: 0.0 } }.take(12), base)
        val mod = m
        if (mod != null) {
            // Any point lacking x or p is dropped, and the rest keep their array order.
            val curveAc = mod.ja("pdAc").mapNotNull { val x = it.jd("x"); val p = it.jd("p"); if (x != null && p != null) x to p else null }
            val curveId = mod.ja("pdId").mapNotNull { val x = it.jd("x"); val p = it.jd("p"); if (x != null && p != null) x to p else null }
            // A curve needs at least two points. With fewer, its heading, chart and note are all
            // skipped.
            if (curveAc.size >= 2) {
                H5("Model: chance of being asked vs acceptance (everything else held equal)")
                IntelXY(
                    curveAc,
                    remember { { x: Double -> percentText(x) } },
                    remember { { y: Double -> formatRateDecimal(y) } },
                    "Chance of being asked rises with acceptance rate"
                )
                Note("Within the same difficulty, era and topic, friendlier (higher-acceptance) questions are the ones that get reported more.")
            }
            if (curveId.size >= 2) {
                H5("Model: chance of being asked vs question number")
                IntelXY(
                    curveId,
                    remember { { x: Double -> formatWhole(x) } },
                    remember { { y: Double -> formatCountDecimal(y) } },
                    "Chance of being asked falls with question number"
                )
                Note("The steep drop is the strongest single signal: older questions are far more likely to be in the rotation.")
            }
        }
    }

    companion object {
        fun percentText(d: Double): String = "${fnum(d, 0)}%"

        /**
         * Values below 10 get one decimal place and larger values get none. For example, 7.25 asks
         * for 1 decimal and 12.3 asks for 0.
         */
        fun formatRateDecimal(d: Double): String {
            return fnum(d, if (d < 10.0) 1 else 0)
        }

        fun formatWhole(d: Double): String = fnum(d, 0)

        /**
         * Uses the same threshold rule as formatRateDecimal, applied to the question-number
         * curve's y-axis.
         */
        fun formatCountDecimal(d: Double): String {
            return fnum(d, if (d < 10.0) 1 else 0)
        }
    }
}
