/*
 * Passes base points, bin and smoothing values unchanged to histModel.
 */
package `fun`.harshit.studylauncher.ui

fun histBaseModel(cfg: HistCfg, binV: Double, smoothV: Double, base: List<Pair<Double, Double>>, useEnc: Boolean) = histModel(cfg, binV, smoothV, base, useEnc)
