/*
 * Draws a framed box that stacks three layers: the pet scene, a top read-out (level, name, XP,
 * live game score, tier, trophies, streak and Replay), and a bottom XP goal bar. After the box it
 * emits a chip row and, once a game has ended, a result line. Display data comes from Pal and
 * CsControl. Game choices leave by writing ctl.gameReq. Battle requests pass through request and
 * setRequest, which both the scene callbacks and the Replay button share.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph

/** Game chips: a Stop chip while a game runs, otherwise one chip per game plus Rename. */
private class CompanionBodyScene(
    private val ctl: CsControl,
    private val rename: () -> Unit
) : @Composable () -> Unit {
    /**
     * Two chip sets are possible. While ctl.game is nonzero only Stop is shown; at zero the three
     * game chips and Rename are shown.
     */
    @Composable
    override fun invoke() {
        // Tapping a game chip requests that game; Stop requests -1.
        if (ctl.game != 0) DsChip("Stop", true, { ctl.gameReq = -1 })
        else {
            // The ids 1, 2 and 3 match the verb lookup in the read-out, where 1 is Catch the
            // mouse, 2 is Butterfly and anything else is Yarn soccer.
            DsChip("Catch the mouse", false, { ctl.gameReq = 1 })
            DsChip("Butterfly", false, { ctl.gameReq = 2 })
            DsChip("Yarn soccer", false, { ctl.gameReq = 3 })
            // Rename sits beside the game chips
            DsChip("Rename", false, rename)
        }
    }
}


/** The framed pet scene with its level, XP and streak read-out, any live minigame, and the last game's result. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun CompanionBodyScene(
    shape: Shape, ctl: CsControl, sceneH: Float, pal: Pal,
    request: CsBattle?, setRequest: (CsBattle?) -> Unit,
    rename: () -> Unit, name: String, frac: Float?,
    anim: State<Float>,
) {
    // Thin violet rule with the room showing at the edges — a frame, not a slab.
    val bezelEdge = Brush.linearGradient(listOf(violet.copy(alpha = .5f), line, violet.copy(alpha = .15f)))
    // A Box stacks its children in declaration order. The scene is drawn first, then the top row
    // and the goal bar over it, aligned to the top and bottom edges. The clip and border share one
    // shape, so the hairline follows the clipped outline.
    Box(Modifier.fillMaxWidth().clip(shape).border(Ds.border.hair, bezelEdge, shape)) {

            // The pet stands on its own stage — full bleed, no inner crop.
            Box(Modifier.fillMaxWidth().height(sceneH.dp)) {
                // Two values are turned into the forms the scene takes: the dormant flag is a
                // string comparison on streakState, and a null rating is passed as -1.
                CompanionScene(
                    pal.stage, pal.mood, pal.level, pal.streakNow,
                    pal.streakState == "dormant",
                    pal.due, pal.rating ?: -1, request,
                    { done ->
                        if (done.at != null) Graph.store.kvPut("comp_last_battle", done.at)
                        // The request is cleared only if the finished battle is the very instance
                        // currently held (identity, not equality). A different request set in the
                        // meantime is left in place.
                        if (request === done) setRequest(null)
                    },
                    {
                        // The second callback builds a request from the last battle and defaults
                        // any missing field. With no prior battle it becomes CsBattle(true, 0,
                        // null, 1, winStreak).
                        val last = pal.battle
                        if (request == null) {
                            setRequest(
                                CsBattle(
                                    last?.solved ?: true, last?.delta ?: 0, null,
                                    last?.diff ?: 1, pal.winStreak
                                )
                            )
                        }
                    }, ctl, Modifier.fillMaxSize()
                )
            }

            // The left column takes all the width that remains after the right column, which is
            // sized to its own content.
            Row(
                Modifier.align(Alignment.TopStart).fillMaxWidth().padding(Ds.space.m),
                verticalAlignment = Alignment.Top
            ) {
                // This column stacks, in order: level and name, total XP, the live game line, the
                // tier, and the trophies.
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Level
                        Box(
                            Modifier.clip(Ds.shape.medium).background(violet.copy(alpha = .32f))
                                .padding(horizontal = Ds.space.s, vertical = Ds.space.xs)
                        ) {
                            Text("Lv ${pal.level}", color = textHi, fontWeight = FontWeight.SemiBold,
                                style = Ds.type.secondary.merge(Kit.tabular))
                        }

                        // Long-press the name to rename.
                        Text(name, color = textHi, fontWeight = FontWeight.SemiBold, style = Ds.type.secondary,
                            modifier = Modifier.padding(start = Ds.space.s)
                                .combinedClickable(onLongClickLabel = "Rename", onLongClick = rename, onClick = {}))
                    }

                    // Total XP — the loudest number on screen, then the unit it belongs to.
                    Row(
                        Modifier.padding(start = Ds.space.hair, top = Ds.space.xs),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The total is converted to Float because the animated number takes a
                        // Float value.
                        DsAnimatedNumber(
                            value = pal.xpTotal.toFloat(),
                            style = Ds.type.display.merge(Kit.tabular),
                            color = textHi
                        )
                        Text(" XP", color = violet, fontWeight = FontWeight.SemiBold, style = Ds.type.label,
                            modifier = Modifier.padding(bottom = Ds.space.xs))
                    }

                    // The active minigame's live verb, right under the number it changes.
                    if (ctl.game != 0) {
                        // The game id is read once, so the verb and the guard use the same value.
                        // Any nonzero id other than 1 or 2 falls to Yarn soccer.
                        val game = ctl.game
                        val verb = when (game) {
                            1 -> "Catch the mouse"; 2 -> "Butterfly"; else -> "Yarn soccer"
                        }
                        // The parts are joined with three spaces. For example, game 2 with score 7
                        // and 12 seconds left shows "Butterfly   7   12s".
                        Text(
                            verb + "   " + ctl.score + "   " + ctl.timeLeft + "s",
                            color = warn,
                            fontWeight = FontWeight.SemiBold,
                            style = Ds.type.secondary.merge(Kit.tabular),
                            modifier = Modifier.padding(start = Ds.space.hair, top = Ds.space.xs)
                        )
                    }

                    // Rating tier
                    pal.rating?.let {
                        // The tier line appears only when rating is non-null, which is the same
                        // case in which the scene gets the real rating instead of -1.
                        Text("tier " + it, color = textLo.copy(alpha = .8f),
                            style = Ds.type.caption.merge(Kit.tabular),
                            modifier = Modifier.padding(start = Ds.space.hair))
                    }

                    // Win history as real trophy glyphs — the flex, not a hidden number.
                    if (pal.recent.isNotEmpty() || pal.winStreak >= 3) {
                        // The row appears if there is at least one recent result or a streak of
                        // three or more, so either part can show on its own.
                        Row(
                            Modifier.padding(start = Ds.space.hair, top = Ds.space.xs),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // One glyph is drawn per entry in recent, in list order, and each is
                            // passed its won flag.
                            pal.recent.forEach { won -> TrophyGlyph(won) }
                            // The badge starts at a streak of three. A streak of 4 shows "x4",
                            // while a streak of 2 shows no badge.
                            if (pal.winStreak >= 3) Box(
                                Modifier.padding(start = Ds.space.xs)
                                    .clip(Ds.shape.small)
                                    .background(warn.copy(alpha = .25f))
                                    .padding(horizontal = Ds.space.s, vertical = Ds.space.hair)
                            ) {
                                Text(
                                    "x" + pal.winStreak,
                                    color = warn,
                                    fontWeight = FontWeight.SemiBold,
                                    style = Ds.type.caption.merge(Kit.tabular)
                                )
                            }
                        }
                    }
                }

                // Items are right-aligned so the streak and the Replay button line up with the
                // box's right edge.
                Column(horizontalAlignment = Alignment.End) {
                    // Streak: one number, one word
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The flame is given the same dormant test as the scene, so both agree on
                        // the streak state.
                        FlameGlyph(pal.streakState == "dormant")
                        Text(
                            " " + pal.streakNow.plural("day", "days"), color = textHi,
                            style = Ds.type.secondary.merge(Kit.tabular)
                        )
                    }

                    // Replay asks for a new battle built from the last one, unless one is already requested.
                    DsButton(
                        "Replay",
                        onClick = {
                            if (request == null) {
                                // The fields and defaults are the same as in the scene's second
                                // callback, so Replay and the scene build identical requests from
                                // the same last battle.
                                setRequest(
                                    CsBattle(
                                        pal.battle?.solved ?: true, pal.battle?.delta ?: 0, null,
                                        pal.battle?.diff ?: 1, pal.winStreak
                                    )
                                )
                            }
                        },
                        style = DsButtonStyle.Ghost
                    )
                }
            }

            // Goal bar — a violet stripe to the next level, or just the total when there is none.
            Column(
                Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, ink.copy(alpha = .78f))))
                    .padding(start = Ds.space.m, top = Ds.space.xl, end = Ds.space.m, bottom = Ds.space.m)
            ) {
                // frac only decides whether the bar and its two labels appear. The bar's width
                // comes from anim instead.
                if (frac != null) {
                    Box(
                        Modifier.fillMaxWidth().height(Ds.size.dot).clip(Ds.shape.xs)
                            .background(ink.copy(alpha = .7f))
                    ) {
                        // The filled part follows the animated progress.
                        Box(Modifier.fillMaxSize().drawBehind {
                            val barColor = Brush.horizontalGradient(
                                listOf(violetDeep, violet, lerp(violet, Color.White, .35f))
                            )
                            // Because anim.value is read inside drawBehind, a change only redraws
                            // the bar. For example, 0.4 on a 300 px bar fills 120 px.
                            drawRect(barColor, size = Size(anim.value * size.width, size.height))
                        })
                    }
                    // The weighted left label pushes the total to the right end. For example, 40
                    // into a 100 XP level with 540 in all shows "40 of 100 XP" on the left and
                    // "540 XP in all" on the right.
                    Row(Modifier.fillMaxWidth().padding(top = Ds.space.xs)) {
                        Text(
                            pal.xpInto.toString() + " of " + pal.xpNext + " XP", Modifier.weight(1f), color = textLo,
                            style = Ds.type.secondary.merge(Kit.tabular)
                        )
                        Text(
                            pal.xpTotal.toString() + " XP in all", color = textLo,
                            style = Ds.type.secondary.merge(Kit.tabular)
                        )
                    }
                } else {
                    // With no next level, the total alone is shown in the brighter textHi colour
                    // instead of textLo.
                    Text(
                        pal.xpTotal.toString() + " XP in all", color = textHi,
                        style = Ds.type.secondary.merge(Kit.tabular)
                    )
                }
            }
    }

    // The private class shares this function's name, but its two-argument constructor is the one
    // that resolves here. The new instance is invoked at once inside the chip flow, and the flow
    // is emitted after the framed box.
    DsChipFlow(modifier = Modifier.padding(top = Ds.space.xs)) { CompanionBodyScene(ctl, rename)() }

    // Result of the last finished minigame.
    if (ctl.game == 0 && ctl.done != 0) {
        // Taking the max means the line never shows a best below the current score. For example, a
        // best of 10 and a score of 14 reads "best 14".
        val best = maxOf(ctl.best, ctl.score)
        Text("Great game! Score ${ctl.score}, best $best.", color = warn, style = Ds.type.secondary,
            modifier = Modifier.padding(top = Ds.space.xs))
    }
}
