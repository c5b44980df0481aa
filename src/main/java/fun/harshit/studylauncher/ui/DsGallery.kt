/*
 * Builds a design-system showcase screen out of shared kit components, token values and local demo
 * state. DsGallery owns two flags that can replace the whole screen with the motion kit or the
 * Clarity gallery. Otherwise it shows a scrolling column with two launch buttons above
 * DsGalleryBody. DsGalleryBody places four part composables in one or two columns depending on the
 * window width. Each part stacks collapsed sections whose interactive demos keep their own
 * remembered state, while MotionDemo animates a dot and contrast with lum compute the WCAG ratios
 * shown beside the colour tokens.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.*
import java.time.LocalDate
import kotlin.math.pow
import kotlinx.coroutines.launch

/**
 * The kit gallery: every token, every component, every state in one scroll.
 */
@Composable
fun DsGallery(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // While open, the motion kit gallery replaces this screen.
    var showMotion by remember { mutableStateOf(false) }
    // The Clarity gallery (the design system's own screen) replaces it the same way.
    var showClarity by remember { mutableStateOf(false) }
    // The early return swaps the whole screen. Any state remembered in the gallery branch below,
    // including the scroll position and each demo's values, leaves composition. Coming back from
    // the motion kit or the Clarity gallery starts the gallery fresh; only their two flags survive.
    if (showMotion || showClarity) {
        Column(modifier.fillMaxSize()) {
            // The back action clears both flags together, so it returns to the gallery no matter
            // which one opened this view. It does not call the caller's onBack.
            DsTopBar(title = if (showMotion) "Motion kit" else "Clarity gallery", onBack = { showMotion = false; showClarity = false })
            // weight(1f) gives the open gallery all the height left under the top bar.
            Box(Modifier.weight(1f)) {
                // showMotion is checked first here and in the title, so if both flags were ever
                // set the motion kit would win in both places.
                if (showMotion) DsKitGallery() else DsClarityGallery()
            }
        }
        // Without this return the gallery column below would also compose under the replacement
        // view in the same pass.
        return
    }
    Column(modifier.fillMaxSize()) {
        // Here back goes to the caller's onBack and leaves the gallery entirely, unlike the
        // replacement view's top bar, which only clears the local flags.
        DsTopBar(title = "Design gallery", onBack = onBack)
        // weight(1f) comes before verticalScroll, so the scroll container gets a bounded height
        // under the top bar. The two paddings come after verticalScroll, so they sit inside the
        // scrolled content and the xxl bottom gap only appears once the user reaches the end.
        Column(
            Modifier.weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Ds.space.l)
                .padding(bottom = Ds.space.xxl)
        ) {
            // Setting the flag triggers recomposition, and the next pass takes the early return
            // above, dropping this column's remembered state.
            DsButton(
                "Open the motion kit gallery",
                onClick = { showMotion = true },
                modifier = Modifier.padding(vertical = Ds.space.s),
                style = DsButtonStyle.Tonal,
            )
            DsButton(
                "Open the Clarity gallery",
                onClick = { showClarity = true },
                modifier = Modifier.padding(vertical = Ds.space.s),
                style = DsButtonStyle.Tonal,
            )
            // The body has no scroll modifier of its own and relies on this enclosing
            // verticalScroll column.
            DsGalleryBody()
        }
    }
}

@Composable
fun DsGalleryBody() {
    // The window info is read here once and drives both the description text and the column layout
    // choice below.
    val window = rememberDsWindow()
    Column(Modifier.fillMaxWidth()) {
        // The text reports the current width in dp, the width value's own string form and, only
        // when unfolded, an extra ", unfolded" suffix.
        Text(
            "Every token and component the app is built from. Rules are in " +
                "DESIGN.md. Current window: ${window.widthDp}dp, ${window.width}" +
                (if (window.isUnfolded) ", unfolded" else "") + ".",
            color = TextLo, style = Ds.type.secondary,
        )

        // On a wide window the four parts split into two equal-weight columns, with A over C on
        // the left and B over D on the right. A narrow window stacks them in the order A, B, C, D.
        if (window.isWide) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.xl),
            ) {
                Column(Modifier.weight(1f)) {
                    GalleryPartA(); GalleryPartC()
                }
                Column(Modifier.weight(1f)) {
                    GalleryPartB(); GalleryPartD()
                }
            }
        } else {
            Column {
                GalleryPartA()
                GalleryPartB()
                GalleryPartC()
                GalleryPartD()
            }
        }
    }
}

@Composable
private fun GalleryPartA() {
    Column(Modifier.fillMaxWidth()) {
        // Each entry is a name, colour and role triple read as first, second and third in the row
        // below. To add a token, add a triple here.
        DsSection("Colour and contrast",
                subtitle = "Text must be at least 4.5:1 (large text and controls 3:1)",
                collapsible = true, initiallyExpanded = false) {
            // Every token, with its role and measured contrast on floating.
            listOf(
                Triple("Amber", Amber, "accent, stroke-scale highlight"),
                Triple("AmberLo", AmberLo, "opaque amber-tinted fill"),
                Triple("Border", Border, "heavy existing hairlines"),
                Triple("BorderLo", BorderLo, "faint inactive glass edge"),
                Triple("BoxFill", BoxFill, "large-panel fill (off the blur path)"),
                Triple("Scrim", Scrim, "modal backdrop"),
                Triple("TextHi", TextHi, "primary"),
                Triple("TextLo", TextLo, "secondary; informational, not essential"),
                Triple("TextDim", TextDim, "tertiary; decoration only, never essential"),
            ).forEach { q ->
                Row(Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // A 26dp rounded swatch filled with the token colour itself.
                    Box(Modifier.size(26.dp).clip(Ds.shape.medium).background(q.second))
                    Column(Modifier.padding(start = 10.dp).weight(1f)) {
                        Text(q.first, color = TextHi, style = Ds.type.body)
                        Text(q.third, color = TextDim, style = Ds.type.secondary)
                    }
                    // The ratio is recomputed on each composition against Floating. contrast
                    // orders its two luminances itself, so swapping the arguments gives the same
                    // number.
                    val ratio = contrast(q.second, Floating)
                    Column(horizontalAlignment = Alignment.End) {
                        // format rounds to one decimal, so a ratio of 4.46 prints "4.5:1". With no
                        // locale argument, String.format uses the default locale, so the decimal
                        // separator can differ by device.
                        Text("%.1f:1".format(ratio), color = TextHi,
                             style = Ds.type.secondary)
                        Text("vs floating", color = TextDim, style = Ds.type.caption)
                    }
                }
            }
        }

        // Each sample string is typed by hand and not read from its style, so changing a type
        // token does not update the label next to it.
        DsSection("Type scale", collapsible = true, initiallyExpanded = false) {
            Text("Display, Inter Black 20sp", style = Ds.type.display)
            Text("Header, Inter Bold 18sp", style = Ds.type.header)
            Text("Body, Inter Regular 14sp, Alex wrote this.", style = Ds.type.body)
            Text("SECONDARY, MEDIUM 12SP, FOR LABELS AND SUMMARIES",
                 style = Ds.type.secondary)
            Text("LABEL, SEMIBOLD 11SP, WIDE TRACKING", color = TextLo,
                 style = Ds.type.label)
            Text("METRIC 24sp, Geist Mono", style = Ds.type.metric)
            Text("CAPTION 11sp Medium", color = TextLo,
                 style = Ds.type.caption)
        }

        DsSection("Spacing, radius, size", collapsible = true, initiallyExpanded = false) {
            Column(Modifier.fillMaxWidth()) {
                // Each bar is exactly as wide as its spacing token, so bar length shows the gap
                // size directly. The fixed 40dp label column keeps all bars starting at the same
                // x.
                listOf(
                    "XS" to Ds.space.xs, "S" to Ds.space.s, "M" to Ds.space.m,
                    "L" to Ds.space.l, "XL" to Ds.space.xl, "XXL" to Ds.space.xxl,
                ).forEach { (name, gap) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(name, Modifier.width(40.dp), color = TextLo,
                             style = Ds.type.secondary)
                        Box(Modifier.width(gap).height(Ds.space.s).background(Violet))
                    }
                }
            }
            // Fixed text, not read from the shape tokens.
            Text("Radius: pill · control 16 · panel 24 · sheet top 28",
                 color = TextLo, style = Ds.type.secondary)
        }

        DsSection("Buttons and icon buttons", collapsible = true, initiallyExpanded = false) {
            Column(Modifier.fillMaxWidth().padding(Ds.space.s)) {
                // All the demo buttons get empty click handlers, so tapping them only shows press
                // feedback from the components themselves.
                DsButton("Primary", {}, modifier = Modifier.padding(bottom = Ds.space.s))
                DsButton("Tonal", {}, style = DsButtonStyle.Tonal,
                         modifier = Modifier.padding(bottom = Ds.space.s))
                DsButton("Ghost", {}, style = DsButtonStyle.Ghost,
                         modifier = Modifier.padding(bottom = Ds.space.s))
                DsButton("Danger", {}, style = DsButtonStyle.Danger,
                         modifier = Modifier.padding(bottom = Ds.space.s))
                DsButton("With icon", {}, modifier = Modifier.padding(bottom = Ds.space.s),
                         icon = DsIcons.add)
                DsButton("Disabled", {}, enabled = false,
                         modifier = Modifier.padding(bottom = Ds.space.s))
                // The first argument is the click handler and the second is the label string, in
                // the reverse order from DsButton.
                DsIconButton({}, "Settings", icon = DsIcons.settings)
                DsIconButton({}, "Disabled", enabled = false, icon = DsIcons.close)
            }
        }

        DsSection("Chips, segmented, tabs", collapsible = true, initiallyExpanded = false) {
            Column(Modifier.fillMaxWidth().padding(Ds.space.s)) {
                Row(Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    DsChip("English", onClick = {}, leadingIcon = DsIcons.book)
                    DsChip("History", onClick = {}, leadingIcon = DsIcons.badge)
                }
                Spacer(Modifier.height(Ds.space.s))
                // tab is remembered inside this section's content, so the selection starts at 0
                // (the first option). Writing the reported index back is what moves the selection.
                var tab by remember { mutableIntStateOf(0) }
                DsSegmented(listOf("List", "Calendar", "Week"), tab, { tab = it })
                Spacer(Modifier.height(Ds.space.s))
                // The slider keeps its own index, separate from tab, so the two controls do not
                // affect each other.
                var seg by remember { mutableIntStateOf(0) }
                DsSegmentedSlider(listOf("XS", "S", "M", "L", "XL"), seg,
                                  { seg = it })
            }
        }
    }
}

@Composable
private fun GalleryPartB() {
    // The scope and snackbar state are remembered once for the whole of part B. The Snackbar
    // button in Overlays launches into this scope and DsSnackbarHost shows from the same state.
    // The scope is cancelled when part B leaves composition.
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    Column(Modifier.fillMaxWidth()) {
        DsSection("Fields, dropdown, menu", collapsible = true, initiallyExpanded = false) {
            DsField("Value", {}, label = "Label")
            DsFieldMulti("Address", "Field with nested multiline content")
            Spacer(Modifier.height(Ds.space.s))
            // null means nothing is picked yet. The callback stores whatever option the spinner
            // reports.
            var pick by remember { mutableStateOf<String?>(null) }
            DsSpinner(listOf("Text", "Photo", "Template"), pick, "Add to",
                      { pick = it })
            Column(Modifier.fillMaxWidth().padding(Ds.space.s)) {
                var open by remember { mutableStateOf(false) }
                // The button toggles the menu, and onDismiss only ever closes it.
                DsButton("Open menu", { open = !open }, style = DsButtonStyle.Tonal)
                DsMenuPopup(
                    expanded = open, onDismiss = { open = false },
                    items = listOf(
                        DsMenuItem("Edit", { open = false }, icon = DsIcons.pen),
                        DsMenuItem("Archive", {}, icon = DsIcons.check),
                        DsMenuItem("Delete", {}, destructive = true, icon = DsIcons.close),
                        DsMenuItem("Disabled", {}, icon = DsIcons.calendar),
                    ),
                )
            }
        }

        DsSection("Rows, switch, stepper, slider", collapsible = true, initiallyExpanded = false) {
            DsListRow("All subjects", icon = { DsIcon(DsIcons.book, null) })
            DsListRow("Memorization", subtitle = "Private", icon = { DsIcon(DsIcons.refresh, null) })
            DsListRow("Mathematics")
            DsListRow("Disabled row", emphasized = false, icon = { DsIcon(DsIcons.badge, null, tint = TextDim) })
            Spacer(Modifier.height(Ds.space.s))
            var on by remember { mutableStateOf(true) }
            // The switch only changes through this callback. Without it writing back to on, the
            // switch would stay at true.
            DsSwitch(on, { on = it })
            var count by remember { mutableIntStateOf(3) }
            Spacer(Modifier.height(Ds.space.s))
            // count starts at 3. Any limits on the value are left to DsStepper, since this
            // callback stores whatever it is given.
            DsStepper(label = "Priority", value = count, onChange = { count = it })
            var n by remember { mutableFloatStateOf(20f) }
            Spacer(Modifier.height(Ds.space.s))
            // The format lambda truncates with toInt, so a value of 22.7 shows as "22 m".
            DsSlider(n, { n = it }, 5f..60f, steps = 10,
                     label = "Duration", format = { "${it.toInt()} m" })
        }

        DsSection("Dense information", collapsible = true, initiallyExpanded = false) {
            var run by remember { mutableIntStateOf(4) }
            DsRepetitionBadge(run, "good, remember 2 days")
            Spacer(Modifier.height(Ds.space.s))
            // The metric value is passed as a ready-made string, not a number.
            DsMetric("topics", "38", sub = "across all subjects")
            Spacer(Modifier.height(Ds.space.s))
            DsEmptyState("Nothing here yet", icon = DsIcons.add, description =
                         "An empty state says what belongs here and points at it.")
        }

        DsSection("Cards and states", collapsible = true, initiallyExpanded = false) {
            DsCard { Text("Plain card", style = Ds.type.body) }
            Spacer(Modifier.height(Ds.space.s))
            // The selected look comes only from the caller's Violet hairline border in the large
            // shape.
            DsCard(Modifier.border(Ds.border.hair, Violet, Ds.shape.large)) { Text("Selected card", style = Ds.type.body) }
            Spacer(Modifier.height(Ds.space.s))
            // alpha(0.5f) dims the whole card, text included, to show the done state.
            DsCard(Modifier.alpha(0.5f)) { Text("Done✓ card", style = Ds.type.body) }
            Spacer(Modifier.height(Ds.space.s))
            DsCard { Text("Sharp card", style = Ds.type.body) }
            Spacer(Modifier.height(Ds.space.s))
            DsPulse { DsIcon(DsIcons.target, null, tint = TextHi) }
            Text("pulse", color = TextLo, style = Ds.type.secondary)
        }

        DsSection("Overlays", collapsible = true, initiallyExpanded = false) {
            // Each overlay has its own flag and is composed only while that flag is true.
            var dialog by remember { mutableStateOf(false) }
            var destructive by remember { mutableStateOf(false) }
            var sheet by remember { mutableStateOf(false) }
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton("Dialog", { dialog = true }, style = DsButtonStyle.Tonal)
                DsButton("Danger", { destructive = true }, style = DsButtonStyle.Danger)
                DsButton("Sheet", { sheet = true }, style = DsButtonStyle.Tonal)
            }
            // showSnackbar suspends until the snackbar is dismissed or its "Undo" action is taken,
            // which is why it runs in a launched coroutine. The result is ignored, and repeated
            // taps queue up one after another.
            DsButton("Snackbar", { scope.launch { snack.showSnackbar("Saved", "Undo") } },
                     modifier = Modifier.padding(top = Ds.space.s), style = DsButtonStyle.Ghost)
            DsSnackbarHost(snack)
            // Both lambdas passed to the dialog just clear the flag, so dismissing and confirming
            // each close it with no other effect.
            if (dialog) DsDialog("Rename list", { dialog = false }, "Save",
                    { dialog = false },
                    body = "Dialogs are rounded glass with DsButtons.")
            if (destructive) DsDialog("Delete everything?", { destructive = false },
                    "Delete", { destructive = false }, body = "This cannot be undone.",
                    destructive = true)
            // Either option row closes the sheet by clearing its flag, as does the sheet's own
            // dismiss callback.
            if (sheet) DsSheet({ sheet = false }) {
                Text("Bottom sheet", Modifier.padding(bottom = Ds.space.s),
                     style = Ds.type.title)
                DsListRow("Option one", onClick = { sheet = false })
                DsListRow("Option two", onClick = { sheet = false })
            }
        }

        DsSection("Motion",
                subtitle = "Springs move things, tweens fade things. Tap each to play.",
                collapsible = true, initiallyExpanded = false) {
            // Each demo receives a lambda, not a spec, and MotionDemo calls it on every
            // composition to get the current motion token's spec.
            MotionDemo("Snappy spring") { Ds.motion.spatialFast() }
            MotionDemo("Standard spring") { Ds.motion.spatialDefault() }
            MotionDemo("Gentle spring") { Ds.motion.spatialSlow() }
            MotionDemo("Fade in", fade = true) { Ds.motion.fadeIn() }
            MotionDemo("Fade out", fade = true) { Ds.motion.fadeOut() }
        }
    }
}

@Composable
private fun GalleryPartC() {
    Column(Modifier.fillMaxWidth()) {
        // Unlike the colour section in part A, these rows show no contrast ratio.
        DsSection("Colour roles",
                subtitle = "One green, one red. Screens use these names, never their own colour literals.",
                collapsible = true, initiallyExpanded = false) {
            // The semantic roles and what each one is for.
            listOf(
                Triple("Accent", Accent, "the one active-state brand hue"),
                Triple("Go", Go, "done, confirm, progress, due-today"),
                Triple("GoRim", GoRim, "hairline on go fills and dots"),
                Triple("Warn", Warn, "review anything, momentum, timer"),
                Triple("Alert", Alert, "overdue, destructive, errors"),
                Triple("Violet", Violet, "ON-LINE ONLY: decorative marks"),
            ).forEach { q ->
                Row(Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(26.dp).clip(Ds.shape.medium).background(q.second))
                    Column(Modifier.padding(start = 10.dp).weight(1f)) {
                        Text(q.first, color = TextLo, style = Ds.type.secondary)
                        Text(q.third, color = TextDim, style = Ds.type.secondary)
                    }
                }
            }
        }

        DsSection("Icons (vector)",
                subtitle = "Navigation and controls are monochrome vectors; emoji only decorate content.",
                collapsible = true, initiallyExpanded = false) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                // Every icon passes null as its description, so none of them is announced to
                // accessibility services.
                DsIcon(DsIcons.settings, null)
                DsIcon(DsIcons.search, null)
                DsIcon(DsIcons.plus, null)
                DsIcon(DsIcons.snooze, null)
                DsIcon(DsIcons.note, null)
                DsIcon(DsIcons.shortcut, null)
                DsIcon(DsIcons.tag, null)
            }
        }

        DsSection("Progress, grow, roll", collapsible = true, initiallyExpanded = false) {
            // The label strings are written by hand, so "42/120m" must be kept in step with the 42
            // and 120 passed after it.
            DsProgressBar("Revision due & overdue", 6, 10)
            Spacer(Modifier.height(Ds.space.s))
            DsProgressBar("42/120m studied today", 42, 120)
            Spacer(Modifier.height(Ds.space.s))
            var pct by remember { mutableFloatStateOf(0.34f) }
            // The format multiplies by 100 and truncates, so 0.34 shows "34%" and 0.349 would
            // still show "34%".
            DsGrowRing(pct, { "${(it * 100).toInt()}%" }, size = 64.dp)
            Spacer(Modifier.height(Ds.space.s))
            // Same ring with animation turned off, at a fixed half-filled value.
            DsGrowRing(0.5f, { "50%" }, size = 48.dp, animated = false)
            Spacer(Modifier.height(Ds.space.s))
            DsRollingNumber(38, format = { it.toString() },
                            style = Ds.type.metric, color = Go)
        }

        // The motion flags are read during composition and shown in the subtitle. The section's
        // content is empty, so only the header and subtitle appear.
        val motion = Ds.motion
        DsSection("Motion tokens",
                subtitle = "reduced = ${motion.reduced}, battery saver = ${motion.saver}, " +
                        "animator scale = ${motion.animatorScale}",
                collapsible = true, initiallyExpanded = false) {
        }
    }
}

@Composable
private fun GalleryPartD() {
    // This view is used by the four haptic buttons at the bottom of part D. The later LocalView
    // reads in this part return the same current view.
    val view = LocalView.current
    Column(Modifier.fillMaxWidth()) {
        DsSection("Loading swap, empty, error", collapsible = true, initiallyExpanded = false) {
            var ready by remember { mutableStateOf(false) }
            // loading is the inverse of ready, so the skeleton placeholder shows first. The button
            // inside the content flips ready, and its label follows the flag.
            DsLoadingSwap(
                loading = !ready,
                placeholder = {
                    DsSkeletonBlock(height = 56.dp,
                                    modifier = Modifier.padding(all = 12.dp))
                },
            ) {
                Column(Modifier.fillMaxWidth().padding(all = 12.dp)) {
                    Text("Real content cross-fades in", style = Ds.type.body)
                    DsButton(if (ready) "Show loading" else "Load",
                             { ready = !ready },
                             style = DsButtonStyle.Tonal,
                             modifier = Modifier.padding(top = Ds.space.s))
                }
            }
            Spacer(Modifier.height(Ds.space.s))
            // onRetry is a no-op here, so the retry control only shows its look.
            DsError("Could not reach the grid", onRetry = {})
            Spacer(Modifier.height(Ds.space.s))
            DsEmptyState("No matches", icon = DsIcons.search, description =
                         "Try a different term, or clear the filters.")
        }

        DsSection("Cards, header, glass", collapsible = true, initiallyExpanded = false) {
            DsHeader("Home screen map")
            Spacer(Modifier.height(Ds.space.s))
            // Glass needs something to paint over.
            Box(Modifier
                .fillMaxWidth()
                .background(BgMid)
                .padding(Ds.space.s)) {
                DsGlass { Text("Frosted-feel surface", style = Ds.type.body) }
            }
        }

        DsSection("Swipe row, long-press menu",
                subtitle = "Swipe right = done, left = delete (with Undo). Long-press the second row.",
                collapsible = true, initiallyExpanded = false) {
            // Done plays a confirm haptic. Delete asks the shared snackbar for an undo message,
            // and the lambda passed to undo only plays a tick. No item is actually removed in this
            // demo.
            val haptic = LocalView.current
            val undo = LocalDsSnackbar.current
            DsSwipeRow(
                startAction = DsSwipeAction("Done", DsIcons.check, Go, { Ds.confirm(haptic) }),
                endAction = DsSwipeAction("Delete", DsIcons.delete, Alert, { undo.undo("Deleted") { Ds.tick(haptic) } }),
            ) { Text("Swipe me either way", style = Ds.type.body) }
            Spacer(Modifier.height(Ds.space.s))
            var expanded by remember { mutableStateOf(false) }
            val pressHaptic = LocalView.current
            // The long press plays a haptic through onLongPress, and the menu's visibility is held
            // here through onExpandedChange. The single item closes the menu by clearing expanded.
            DsLongPressMenu(
                expanded = expanded,
                onExpandedChange = { expanded = it },
                onLongPress = { Ds.longPress(pressHaptic) },
                items = listOf(DsMenuItem("Toggle minimal mode", { expanded = false })),
            ) { Text("Long-press me: haptic + menu", style = Ds.type.body) }
        }

        DsSection("Morph (card to full screen)", collapsible = true, initiallyExpanded = false) {
            var open by remember { mutableStateOf(false) }
            // open picks which slot is shown. Tapping the card sets it true, and the scaffold's
            // close callback sets it false.
            DsMorphContainer(
                open = open,
                collapsed = {
                    DsCard(onClick = { open = true }) {
                        Text("Tap to expand (the card IS the screen)",
                             style = Ds.type.body)
                    }
                },
                expanded = {
                    DsMinimalShell { DsDialogScaffold("The morphed screen", { open = false }) {
                        // The field gets an empty value and an ignored change callback, so it
                        // always shows just its label.
                        DsField("", {}, label = "A real surface, now full screen")
                    } }
                },
            )
        }

        DsSection("Snackbar, date, formats, haptics", collapsible = true, initiallyExpanded = false) {
            // Unlike part B's local SnackbarHostState, this uses the snackbar from
            // LocalDsSnackbar, so messages appear wherever that provider shows them.
            val snack = LocalDsSnackbar.current
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton("say()", { snack.say("Saved") }, style = DsButtonStyle.Tonal)
                // The lambda passed to undo is empty, so this only shows the message and its undo
                // action.
                DsButton("undo()", { snack.undo("Deleted item") {} },
                         style = DsButtonStyle.Tonal)
            }
            Text("LocalDsSnackbar shows the launcher-root snackbar above the dock " +
                "(a Toast where no DsSnackbarProvider exists).",
                Modifier.padding(vertical = Ds.space.s),
                color = TextLo, style = Ds.type.secondary)

            // The button shows the ISO date string once a date is picked, and "Pick a date" while
            // it is null.
            var pickedDate by remember { mutableStateOf<LocalDate?>(null) }
            var pickerOpen by remember { mutableStateOf(false) }
            DsButton(
                pickedDate?.toString() ?: "Pick a date",
                { pickerOpen = true }, style = DsButtonStyle.Tonal, icon = DsIcons.calendar,
            )
            // The second callback only stores the date. The picker goes away only when the first
            // callback clears pickerOpen. It opens on the last picked date, or on today when
            // nothing is picked.
            if (pickerOpen) DsDatePicker(
                { pickerOpen = false }, { pickedDate = it },
                initial = pickedDate ?: LocalDate.now(),
            )

            // The same four inputs are shown in the long form and then the short form, with
            // Kit.tabular merged into the style.
            Text("fmtDuration: ${listOf(5, 25, 60, 125).joinToString("  ") {
                fmtDuration(it)
            }}  |  short: ${listOf(5, 25, 60, 125).joinToString("  ") {
                fmtDuration(it, short = true)
            }}",
                Modifier.padding(top = Ds.space.s),
                color = TextLo, style = Ds.type.secondary.merge(Kit.tabular))
            // The plural demo passes 1 and 2 to show both word forms. The time range inputs 360
            // and 540 are written as 6 * 60 and 9 * 60.
            Text("plural: ${listOf(1, 2).joinToString(", ") {
                it.plural("try", "tries")
            }}  |  time range: ${fmtTimeRange(6 * 60, 9 * 60)}",
                color = TextLo, style = Ds.type.secondary.merge(Kit.tabular))

            Text("Haptics (silent when Settings > Vibration feedback is off)",
                 Modifier.padding(top = Ds.space.m),
                 color = Violet, style = Ds.type.label)
            // Each button calls one Ds haptic helper directly with the view captured at the top of
            // part D.
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                DsButton("tick", { Ds.tick(view) }, style = DsButtonStyle.Ghost)
                DsButton("confirm", { Ds.confirm(view) }, style = DsButtonStyle.Ghost)
                DsButton("reject", { Ds.reject(view) }, style = DsButtonStyle.Ghost)
                DsButton("long", { Ds.longPress(view) }, style = DsButtonStyle.Ghost)
            }
        }
    }
}

/**
 * A tap-to-play row: each tap toggles the value between 0 and 1 with [spec].
 * Springs slide the dot sideways; with [fade] the dot's alpha follows instead.
 */
@Composable
internal fun MotionDemo(label: String, fade: Boolean = false, spec: () -> AnimationSpec<Float>) {
    // Each tap flips played, which moves the animation target between 0 and 1. A tap mid-animation
    // retargets from the current value.
    var played by remember { mutableStateOf(false) }
    // spec() is evaluated on every recomposition. animateFloatAsState applies the spec to target
    // changes, so a different spec takes effect on the next tap.
    val value by animateFloatAsState(if (played) 1f else 0f, spec(), label = "demo")
    val density = LocalDensity.current
    Row(
        Modifier.fillMaxWidth()
            .heightIn(min = Ds.size.minTouch)
            .clip(Ds.shape.medium)
            .dsPressable(onClick = { played = !played }, shape = Ds.shape.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f).padding(horizontal = Ds.space.s),
             style = Ds.type.secondary)
        // A fixed 120dp track. The dot can travel up to 96dp, so at value 1 its right edge sits at
        // 96dp plus its xl size.
        Box(Modifier.width(120.dp).height(Ds.space.xl)) {
            Box(
                Modifier.size(Ds.space.xl)
                    .offset {
                        // The state is read inside the offset lambda, so each frame only re-places
                        // the dot instead of recomposing the row. For example, value 0.5 moves it
                        // 48dp converted to pixels, and toInt truncates. A spring overshooting
                        // past 1 pushes the dot beyond 96dp.
                        if (fade) IntOffset(0, 0)
                        else IntOffset((with(density) { 96.dp.toPx() } * value).toInt(), 0)
                    }
                    .graphicsLayer {
                        // Maps value 0..1 to alpha 0.15..1.0, so 0 gives 0.15, 0.5 gives 0.575 and
                        // 1 gives 1.0, keeping the dot faintly visible when faded out. coerceIn
                        // keeps any overshoot inside that range.
                        alpha = if (fade) value.coerceIn(0f, 1f) * 0.85f + 0.15f else 1f
                    }
                    .background(Violet, CircleShape)
            )
        }
    }
}

// --- WCAG 2.x contrast ------------------------------------------------------

internal fun contrast(a: Color, b: Color): Float {
    // Returns (lighter + 0.05) / (darker + 0.05) of the two relative luminances, so the result
    // runs from 1 (same luminance) to 21 (white on black: 1.05 / 0.05).
    val la = lum(a)
    val lb = lum(b)
    val hi = maxOf(la, lb)
    val lo = minOf(la, lb)
    return (hi + 0.05f) / (lo + 0.05f)
}

/**
 * Relative luminance: each channel is linearised, then weighted by 0.2126, 0.7152 and 0.0722,
 * which sum to 1, so the result lies in 0..1. Alpha is not used, so a translucent colour is
 * measured as if it were opaque.
 */
private fun lum(c: Color): Float {
    // Channels at or below 0.03928 scale linearly, so 0.02 gives about 0.00155. Above that a 2.4
    // power curve applies, so 0.5 gives ((0.555 / 1.055) ^ 2.4), about 0.214.
    fun f(v: Float): Float =
        if (v <= 0.03928f) v / 12.92f else ((v + 0.055f) / 1.055f).pow(2.4f)
    return 0.2126f * f(c.red) + 0.7152f * f(c.green) + 0.0722f * f(c.blue)
}
