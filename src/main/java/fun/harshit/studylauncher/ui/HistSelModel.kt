/*
 * Passes selected points, bin and smoothing values unchanged to histModel.
 */
package `fun`.harshit.studylauncher.ui

fun histSelModel(cfg: HistCfg, binV: Double, smoothV: Double, sel: List<Pair<Double, Double>>, useEnc: Boolean) = histModel(cfg, binV, smoothV, sel, useEnc)
