package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer
import z.z_2

private val lambda1: @Composable LazyItemScope.() -> Unit = { CricketHome() }

/**
 * No widthFractions are given, so line widths come from DsShimmer's defaults.
 */
private val lambda2: @Composable z_2.() -> Unit = { DsShimmer(lineCount = 4) }
