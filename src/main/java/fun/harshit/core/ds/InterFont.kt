package `fun`.harshit.core.ds

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

/**
 * The Inter variable font family, with the optical-size (`opsz`) axis applied per size.
 *
 * One family per `opsz` value is built and cached. The default text family is built lazily and
 * guarded: a font fault yields null rather than throwing.
 */
@OptIn(ExperimentalTextApi::class)
object InterFont {

    /** The Inter family pinned at the default text optical size (`opsz`=14). */
    val text: FontFamily? by lazy { runCatching { family(14) }.getOrNull() }

    /**
     * Guarded by synchronized(cache) so callers on different threads don't corrupt the map. It
     * holds one entry per distinct opsz and is never trimmed.
     */
    private val cache = HashMap<Int, FontFamily>()

    /** Build (and cache) the Inter family whose `opsz` is [opsz]. */
    fun family(opsz: Int): FontFamily = synchronized(cache) {
        // Each of the four weights, 400 to 700, sets the wght axis to match its FontWeight, so
        // weight matching picks a matching instance.
        cache.getOrPut(opsz) {
            FontFamily(
                intArrayOf(400, 500, 600, 700).map { wght ->
                    Font(
                        `fun`.harshit.studylauncher.R.font.inter_var,
                        weight = FontWeight(wght),
                        variationSettings = FontVariation.Settings(
                            FontVariation.weight(wght),
                            FontVariation.Setting("opsz", opsz.toFloat()),
                        ),
                    )
                },
            )
        }
    }

    /** The default text family re-cut to the optical size for [size], falling back to [fam] on a fault. */
    fun fit(fam: FontFamily?, size: Float): FontFamily? {
        // Only the default text family, matched by identity, is re-cut. Any other family,
        // including one built by family, passes through unchanged.
        if (fam == null || fam !== text) return fam
        return runCatching { family(ClarityType.opszFor(size)) }.getOrElse { fam }
    }
}
