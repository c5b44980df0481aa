/*
 * Shows a full-screen alert built from the launching intent's "title", "body" and optional "url"
 * extras, with sound and vibration started as soon as it is created. onCreate reads the extras,
 * calls startSound and then composes the layout. startSound keeps the playing Ringtone in the ring
 * field so that the delayed stop and onDestroy can silence it. Dismiss and Open both end the
 * activity through finishAndRemoveTask, and Open first tries to hand the url to another app.
 */
package `fun`.harshit.studylauncher

import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.studylauncher.ui.AppTheme
import kotlin.math.min
import setup.ActivitySetup

/**
 * A full-screen alert that plays the device's default tone and vibrates. With call ringing enabled
 * in the store it rings like an incoming call (stopped after 15 seconds) with a longer waveform;
 * otherwise it plays the notification tone and buzzes briefly.
 */
class AlertActivity : ComponentActivity() {
    /**
     * Set only after play() returns, so it stays null if the lookup or playback threw; every later
     * use goes through a safe call and then does nothing.
     */
    private var ring: Ringtone? = null

    /**
     * Draws a circular icon button above a caption. The whole column is one pressable target whose
     * children merge into a single accessibility node, announced as a button named by label; the
     * icon therefore passes a null description so it is not read twice.
     */
    @Composable
    private fun Round(label: String, color: Color, icon: ImageVector, onClick: () -> Unit) {
        Column(
            modifier = Modifier
                .dsPressable(onClick, shape = Ds.shape.xl)
                .semantics(mergeDescendants = true) {
                    contentDescription = label
                    role = Role.Button
                }
                .padding(Ds.space.s),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.size(Ds.size.ringBig).background(color, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                DsIcon(icon, null, tint = ink, size = Ds.space.s + Ds.size.iconVector)
            }
            Text(label, Modifier.padding(top = Ds.space.s), color = textLo, style = Ds.type.label)
        }
    }

    /**
     * Both the tone type and the vibration pattern depend on Graph.store.callRing. Playback sits
     * in runCatching, so a missing default tone or a failing play leaves the alert silent while
     * the vibration below still runs.
     */
    private fun startSound() {
        val callRing = Graph.store.callRing
        // A call-style ring uses the ringtone; otherwise the one-shot notification tone.
        val type = if (callRing) RingtoneManager.TYPE_RINGTONE else RingtoneManager.TYPE_NOTIFICATION
        runCatching {
            val r = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(type))
            // Ringtone.isLooping exists only from API 28; below that the ringtone plays through
            // once.
            if (callRing && Build.VERSION.SDK_INT >= 28) {
                r.isLooping = true
            }
            r.play()
            ring = r
            // The posted callback reads the ring field when it fires, not the local r.
            if (callRing) {
                // Ring like a call, then stop on its own (15s) if nobody answers.
                window.decorView.postDelayed({ ring?.stop() }, 15_000L)
            }
        }
        val vib = getSystemService(Vibrator::class.java)
        // getSystemService can return null when no vibrator service is available, and then the
        // alert only plays sound.
        if (vib != null) {
            // Each pattern alternates off and on times in milliseconds, starting with no delay.
            // The call pattern gives three 700 ms pulses separated by 400 ms gaps, 2900 ms in all.
            // The short pattern gives two 250 ms pulses with a 150 ms gap, 650 ms in all.
            val pattern = if (callRing) longArrayOf(0, 700, 400, 700, 400, 700) else longArrayOf(0, 250, 150, 250)
            // A repeat index of -1 plays the waveform once rather than looping it.
            vib.vibrate(VibrationEffect.createWaveform(pattern, -1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySetup.prepare(this)
        ActivitySetup.configure(this)
        // If an extra is missing, the title and body become empty strings, while url stays null,
        // which later hides the Open button.
        val title = intent.getStringExtra("title") ?: ""
        val body = intent.getStringExtra("body") ?: ""
        val url = intent.getStringExtra("url")

        startSound()

        setContent {
            AppTheme {
                // Cap the font scale at 1.3 so the alert layout still fits.
                val density = LocalDensity.current
                // For example, a system font scale of 1.5 becomes 1.3 here, while 1.0 passes
                // through unchanged; the pixel density itself is kept.
                CompositionLocalProvider(LocalDensity provides Density(density.density, min(density.fontScale, 1.3f))) {
                    // violetDeep at 35% alpha is composited over ink into an opaque tint, so the
                    // background runs ink, tint, ink from top to bottom. The safe-drawing insets
                    // keep content clear of system bars and cutouts, and paneTitle gives
                    // accessibility services the window name "Alert: " followed by the title.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Brush.verticalGradient(listOf(ink, violetDeep.copy(alpha = 0.35f).compositeOver(ink), ink)))
                            .windowInsetsPadding(WindowInsets.safeDrawing)
                            .padding(Ds.space.xl)
                            .semantics { paneTitle = "Alert: $title" },
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        // Width is capped at 560 dp on wide screens. SpaceBetween pushes the
                        // button row to the bottom.
                        Column(
                            modifier = Modifier.widthIn(max = 560.dp).fillMaxSize(),
                            verticalArrangement = Arrangement.SpaceBetween,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // weight(1f) gives this column all the height left over by the button
                            // row, and its own scrolling keeps long body text from pushing the
                            // buttons off screen.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .verticalScroll(rememberScrollState())
                                    .padding(top = Ds.space.xxl),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text("Heads up", color = textLo, style = Ds.type.body)
                                // A badge with the first letter of the title.
                                Box(
                                    modifier = Modifier
                                        .padding(vertical = Ds.space.xl)
                                        .size(Ds.size.ringBig)
                                        .background(Brush.radialGradient(listOf(violet, violetDeep)), CircleShape),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The title is trimmed first, so "  maths" shows "M"; an empty
                                    // or blank title shows "!".
                                    Text(
                                        title.trim().firstOrNull()?.uppercase() ?: "!",
                                        color = ink,
                                        style = Ds.type.hero,
                                    )
                                }
                                Text(
                                    title,
                                    Modifier.semantics {
                                        heading()
                                        liveRegion = LiveRegionMode.Polite
                                    },
                                    textAlign = TextAlign.Center,
                                    style = Ds.type.display,
                                )
                                Text(
                                    body,
                                    Modifier.padding(top = Ds.space.m),
                                    color = textLo,
                                    textAlign = TextAlign.Center,
                                    style = Ds.type.heading,
                                )
                            }
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(top = Ds.space.l, bottom = Ds.space.xl),
                                horizontalArrangement = Arrangement.SpaceEvenly,
                            ) {
                                // finishAndRemoveTask also drops the alert from recents; the tone
                                // is stopped in onDestroy.
                                Round("Dismiss", down, DsIcons.close) { finishAndRemoveTask() }
                                if (!url.isNullOrBlank()) {
                                    Round("Open", up, DsIcons.check) {
                                        // A malformed url or no app handling ACTION_VIEW throws
                                        // here. The error is swallowed so the alert still closes.
                                        // NEW_TASK opens the target in its own task, since this
                                        // one is being removed.
                                        runCatching {
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                        }
                                        finishAndRemoveTask()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // ring may be null, or may already have been stopped by the delayed callback; runCatching
        // keeps a failing stop from blocking super.onDestroy.
        runCatching { ring?.stop() }
        super.onDestroy()
    }
}
