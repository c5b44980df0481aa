package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsLeadingTile
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.violet
import z.z_2

/**
 * One width fraction per shimmer line; these lists keep their length equal to lineCount.
 */
private val lambda1: @Composable LazyItemScope.() -> Unit = { BooksTab() }
private val lambda2: @Composable () -> Unit = { DsLeadingTile(DsIcons.add, tint = violet) }
private val lambda3: @Composable () -> Unit = { DsLeadingTile(DsIcons.book, tint = violet) }
/**
 * Three lines need three fractions; the 1f entry draws a full-width line.
 */
private val lambda4: @Composable z_2.() -> Unit = { DsShimmer(lineCount = 3, widthFractions = listOf(0.4f, 1f, 0.8f)) }
private val lambda5: @Composable z_2.() -> Unit = { DsShimmer(lineCount = 4, widthFractions = listOf(0.5f, 1f, 0.8f, 0.6f)) }
