/*
 * Opens web pages or the companion app and builds the Compose theme from the Ds tokens and Look.p.
 * The launch helpers fall back to web pages when the app cannot be started. scheme() picks the
 * dark or light Material colour scheme from p.dark. AppTheme wraps content in MaterialTheme with
 * that scheme and the Ds shapes and typography, and keeps the system bar icons in step with
 * p.dark. glassAlpha turns the stored glass setting into a surface alpha, unless the palette fixes
 * one.
 */
package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsControllerCompat

import `fun`.harshit.core.ds.*
import `fun`.harshit.studylauncher.Graph

const val COMPANION = "com.example.leetcodecompanion"

fun openUrl(context: Context, url: String) {
    // The new-task flag is needed because the context may not be an Activity. No exception is
    // caught here, so a URL that no installed app can handle still throws.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun openCompanion(context: Context) {
    // This returns null when the package is not installed or has no launcher activity; that case
    // falls back to the web page.
    val open = context.packageManager.getLaunchIntentForPackage(COMPANION)
    if (open != null) context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    else openUrl(context, "https://companion.example")
}

fun openProblem(context: Context, slug: String) {
    // The explicit component sends the slug in the "problem" extra. CLEAR_TOP brings an existing
    // instance forward and drops the activities above it.
    val intent = Intent().setClassName(COMPANION, "$COMPANION.MainActivity")
        .putExtra("problem", slug)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    try {
        context.startActivity(intent)
    } catch (_: Exception) {
        openUrl(context, "https://leetcode.com/problems/$slug/")
    }
}

/** Material colour scheme built from the Ds tokens. */
private fun scheme(): ColorScheme {
    val p = Look.p
    return if (p.dark) {
        // Both branches map the same token names. Only the literal errorContainer and scrim
        // colours differ between them.
        darkColorScheme(
            primary = violet, onPrimary = ink,
            secondary = amber,
            background = ink, onBackground = textHi,
            surface = inkRaised, onSurface = textHi,
            surfaceVariant = cardBg, onSurfaceVariant = textLo,
            error = bad,
            primaryContainer = violetDeep, onPrimaryContainer = textHi,
            surfaceContainer = inkRaised, surfaceContainerHigh = cardBg,
            secondaryContainer = violetDeep, onSecondaryContainer = textHi,
            outline = p.outline, outlineVariant = line,
            surfaceContainerHighest = p.raisedHigh, surfaceContainerLow = inkRaised,
            onError = ink, errorContainer = Color(0xFF4A1F28), onErrorContainer = textHi,
            scrim = Color(0xCC000000),
        )
    } else {
        lightColorScheme(
            primary = violet, onPrimary = ink,
            secondary = amber,
            background = ink, onBackground = textHi,
            surface = inkRaised, onSurface = textHi,
            surfaceVariant = cardBg, onSurfaceVariant = textLo,
            error = bad,
            primaryContainer = violetDeep, onPrimaryContainer = textHi,
            surfaceContainer = inkRaised, surfaceContainerHigh = cardBg,
            secondaryContainer = violetDeep, onSecondaryContainer = textHi,
            outline = p.outline, outlineVariant = line,
            surfaceContainerHighest = p.raisedHigh, surfaceContainerLow = inkRaised,
            onError = ink, errorContainer = Color(0xFFF6D5D1), onErrorContainer = textHi,
            scrim = Color(0x99000000),
        )
    }
}

/** The overall (glass-adjusted) alpha for glass surfaces. */
fun glassAlpha(): Float {
    val p = Look.p
    // A non-null glassFixed wins outright. Otherwise the stored value is clamped to 60..100,
    // scaled to 0..1 and raised to at least glassFloor. For example, a stored 40 becomes 0.6, and
    // with a floor of 0.7 the result is 0.7.
    return p.glassFixed ?: kotlin.math.max(Graph.store.glass.coerceIn(60, 100) / 100f, p.glassFloor)
}

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val p = Look.p
    val view = LocalView.current
    // Match the system bar icon colour to the theme's light or dark look.
    SideEffect {
        // The view's context may be a wrapper rather than an Activity; then the cast gives null
        // and the bars are left unchanged.
        val window = (view.context as? Activity)?.window
        if (window != null) {
            val controller = WindowInsetsControllerCompat(window, view)
            // A light appearance draws dark icons, so light themes get dark icons and dark themes
            // light ones.
            controller.isAppearanceLightStatusBars = !p.dark
            controller.isAppearanceLightNavigationBars = !p.dark
        }
    }
    MaterialTheme(
        colorScheme = scheme(),
        shapes = Shapes(
            extraSmall = Ds.shape.medium,
            small = Ds.shape.pill,
            medium = Ds.shape.large,
            large = Ds.shape.xl,
            extraLarge = Ds.shape.xl,
        ),
        typography = Ds.materialTypography(),
    ) {
        // Full-size surface that sets the default content colour.
        Surface(Modifier.fillMaxSize(), color = Color.Transparent, contentColor = textHi, content = content)
    }
}
