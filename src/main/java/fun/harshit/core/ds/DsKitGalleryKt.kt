/*
 * Builds a scrolling demo screen that exercises the design kit's motion, surface and status
 * helpers, all driven by state remembered inside this one composable. A single flight state is
 * shared by the host that wraps the content, the source and target modifiers keyed by string, and
 * the click that starts a flight. The remembered values feed both the widgets that show them and
 * the callbacks that change them, so a tap or a flight arrival recomposes every dependent piece. A
 * coroutine launched once changes the balance on a timer for as long as the screen stays composed.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

@Composable
public fun DsKitGallery(modifier: Modifier = Modifier): Unit {
    // The same instance is passed to DsFlightHost, dsFlightSource, dsFlightTarget and the fly
    // call, so all of them must refer to this one object.
    val flight: DsFlightState = rememberDsFlight()
    var flipped by remember { mutableStateOf(false) }
    var counter by remember { mutableIntStateOf(0) }
    var balance by remember { mutableStateOf(1234.5) }
    // Holds an index into AuroraPreset.entries; every reader takes it modulo the entry count, so
    // with four entries, for example, a stored 5 would select index 1.
    var preset by remember { mutableIntStateOf(0) }
    // Starts at 3 and is raised by one on each flight arrival; it feeds the queued strip, the
    // target's label and the Appear condition.
    var queued by remember { mutableIntStateOf(3) }
    // Captured once by remember, so DsFreshness measures from the gallery's first composition
    // rather than from each recomposition.
    val started: Long = remember { System.currentTimeMillis() }
    // Nudges the demo balance every three seconds so the ticker animates.
    LaunchedEffect(Unit) {
        // The loop ends only when the LaunchedEffect coroutine is cancelled as the gallery leaves
        // composition; delay is where that cancellation takes effect.
        while (true) {
            delay(3000L)
            // The sign comes from the parity of the wall clock's three-second slot: at 12000 ms,
            // 12000 / 3000 = 4 is even, so 37.25 is added; at 9000 ms the slot is 3, so 18.4 is
            // subtracted.
            balance += if (System.currentTimeMillis() / 3000L % 2L == 0L) 37.25 else -18.4
        }
    }
    Box(
        modifier = modifier.then(Modifier.fillMaxSize()),
        contentAlignment = Alignment.TopStart
    ) {
        // Declared first in the Box, so the aurora is drawn beneath the flight host and all
        // content.
        AuroraBackground(modifier = Modifier.fillMaxSize(), preset = AuroraPreset.entries[preset % AuroraPreset.entries.size], true)
        // Wraps the whole scrolling column, so both the source and the target registered below sit
        // inside the host that receives this flight state.
        DsFlightHost(state = flight, modifier = Modifier.fillMaxSize()) {
            // verticalScroll comes before padding, so the padding belongs to the scrolled content
            // and scrolls with it.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Ds.space.l),
                verticalArrangement = Arrangement.spacedBy(Ds.space.l),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Motion kit",
                    style = Ds.type.title,
                    color = textHi
                )
                DsFreshness(started)
                DsQueuedStrip(queued, false)
                Text(
                    text = "Ambient preset (tap to change)",
                    style = Ds.type.label,
                    color = textLo
                )
                // Selection writes the raw index back to preset; labels come from each entry's
                // enum name.
                SlidingSegments(count = AuroraPreset.entries.size, selected = preset % AuroraPreset.entries.size, onSelect = { i -> preset = i }, height = Ds.size.segment, label = { i -> AuroraPreset.entries[i].name }) { i, sel ->
                    Text(AuroraPreset.entries[i].name, style = Ds.type.label, color = if (sel) textHi else textLo)
                }
                Text(
                    text = "FlipCard (tap)",
                    style = Ds.type.label,
                    color = textLo
                )
                // Each face's press handler sets flipped to the opposite face, so a tap on the
                // front shows the back and a tap on the back returns to the front.
                FlipCard(flipped = flipped, front = {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(Ds.size.row * 2).dsSurface(DsLevel.Raised).dsPressable(onClick = { flipped = true }),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Front",
                            style = Ds.type.heading,
                            color = textHi
                        )
                    }
                }, back = {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(Ds.size.row * 2).dsSurface(DsLevel.Float).dsPressable(onClick = { flipped = false }),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Back",
                            style = Ds.type.heading,
                            color = textHi
                        )
                    }
                })
                Text(
                    text = "Ticker, DigitStream, tilt card",
                    style = Ds.type.label,
                    color = textLo
                )
                // Modifiers apply from outside in; padding comes last, so it insets the ticker
                // inside the glowing, tilting surface.
                Box(
                    modifier = Modifier.fillMaxWidth().dsTilt().dsGlow(color = violet).dsSurface(DsLevel.Raised).padding(Ds.space.l),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        DsTicker(value = balance, style = Ds.type.display, decimals = 2)
                        // toInt truncates toward zero, so a balance of 1234.5 streams as "1234".
                        DigitStream(text = balance.toInt().toString(), style = Ds.type.heading, color = textLo)
                    }
                }
                Text(
                    text = "Flight (tap the dot)",
                    style = Ds.type.label,
                    color = textLo
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A tap flies from key "src" to key "dst", drawing the supplied dot while in
                    // motion; onArrive then increments queued, which updates the target's label
                    // and the queued strip.
                    Box(
                        modifier = Modifier.size(Ds.size.minTouch).dsFlightSource(flight, "src").dsPressable(onClick = {
                            flight.fly("src", "dst", onArrive = { queued = queued + 1 }) {
                                Box(contentAlignment = Alignment.Center) {
                                    LiveDot(color = ok, breathing = true)
                                }
                            }
                        }, shape = Ds.shape.circle),
                        contentAlignment = Alignment.Center
                    ) {
                        LiveDot(color = ok, breathing = true)
                    }
                    // Registers under "dst", the same key the fly call targets.
                    Box(
                        modifier = Modifier.size(Ds.size.minTouch).dsFlightTarget(flight, "dst").dsSurface(DsLevel.Raised, Ds.shape.circle),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "$queued",
                            style = Ds.type.label,
                            color = textHi
                        )
                    }
                }
                Text(
                    text = "Avatars, waveform, dots",
                    style = Ds.type.label,
                    color = textLo
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The index builds names Name0 through Name5 and makes only the first avatar
                    // breathe.
                    listOf("family", "close", "delivery", "known", "blocked", "").forEachIndexed { i, kind -> 
                        Avatar(name = "Name$i", tier = kind, size = Ds.size.minTouch, spin = i == 0)
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LiveDot(color = ok, breathing = true)
                    LiveDot(color = warn, breathing = false)
                    LiveDot(color = bad, breathing = true)
                    // weight(1F) gives the waveform all the row width left after the three dots.
                    Waveform(Modifier.weight(1F).height(Ds.size.row))
                }
                Box(
                    modifier = Modifier.fillMaxWidth().height(Ds.size.row).dsGlow(color = info, cornerRadius = Ds.radius.medium).dsSurface(DsLevel.Float, Ds.shape.medium),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "dsGlow + dsSurface(Float)",
                        style = Ds.type.secondary,
                        color = textLo
                    )
                }
                // In this code queued only grows from 3, so the condition holds and the text stays
                // shown, its count rising with each arrival.
                Appear(visible = queued > 0) {
                    Text(
                        text = "Appear: queued $queued",
                        style = Ds.type.secondary,
                        color = textLo
                    )
                }
            }
        }
    }
}
