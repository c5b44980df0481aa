/*
 * Runs a node-graph editor where a strategy is built from blocks: draggable cards on a pannable
 * canvas, wired output to input, with a name field, a category strip for adding blocks and a panel
 * for deleting the selected one. The class holds no state of its own, since every edit is written
 * into the MutableState and SnapshotStateList holders passed to the constructor, and that is what
 * drives recomposition. Wiring takes two taps: tapping an output stores (node id, output row) in
 * fromState, and the next input tap goes to tapInput, which checks type and loops before writing
 * the wire into the target node's inputs map. Node coordinates are in unscaled units, multiplied
 * by d and shifted by the pixel pan offset, and inPos/outPos rebuild the card layout so Canvas
 * wires meet the port dots. Run and Save hand the name and a copy of the node list to callbacks
 * that report back through a message setter.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsTopBar
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textDim
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

internal class StrategyBuilderContent(
    private val d: Float,
    private val pickerState: MutableState<Boolean>,
    private val nodes: SnapshotStateList<GNode>,
    private val panState: MutableState<Offset>,
    private val selState: MutableState<Int?>,
    private val onClose: () -> Unit,
    private val onSave: (String, List<GNode>, (String) -> Unit) -> Unit,
    private val onRun: (String, List<GNode>, (String) -> Unit) -> Unit,
    private val nameState: MutableState<String>,
    private val msgState: MutableState<String>,
    private val fromState: MutableState<Pair<Int, Int>?>,
    private val helpState: MutableState<Boolean>,
    private val undo: InWindowUndo,
    private val catState: MutableState<String?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The picker stays open while pickerState is true; dismissing it clears the flag, and
        // picking an entry goes through addLibraryNode, which clears it too.
        if (pickerState.value)
            LibraryPicker({ pickerState.value = false }) { pta, params ->
                addLibraryNode(
                    pta,
                    params
                )
            }

        // Run and Save receive nodes.toList(), a plain copy, so edits made while a callback is
        // still working do not change the list it was given; the third argument lets the callback
        // post text to the message line.
        Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
            // top bar
            DsTopBar(
                title = "Block builder",
                onBack = onClose,
                actions = {
                    TextButton(onClick = { onRun(nameState.value, nodes.toList()) { msgState.value = it } }) {
                        Text("Run")
                    }
                    TextButton(onClick = { onSave(nameState.value, nodes.toList()) { msgState.value = it } }) {
                        Text("Save")
                    }
                },
            )

            // name field
            DsField(
                nameState.value,
                { nameState.value = it.take(40) },
                Modifier.fillMaxWidth().padding(horizontal = Ds.space.m),
                "Strategy name",
                singleLine = true,
            )

            // Resets the graph, name, selection, pending wire and message, but leaves the pan
            // offset alone; unlike deleteNode, it registers nothing with the undo bar.
            DsChipRow(Modifier.padding(horizontal = Ds.space.m)) {
                // clears the whole graph
                DsChip(
                    label = "Clear",
                    selected = false,
                    onClick = {
                        nodes.clear()
                        nameState.value = ""
                        selState.value = null
                        fromState.value = null
                        msgState.value = ""
                    },
                )
            }

            // validation message
            AnimatedVisibility(
                msgState.value.isNotBlank(),
                enter = fadeIn(Ds.motion.effectsDefault()) + expandVertically(Ds.motion.spatialDefault()),
                exit = fadeOut(Ds.motion.effectsDefault()) + shrinkVertically(Ds.motion.spatialDefault()),
            ) {
                // Shown whenever the message is non-blank; tapInput writes its refusals here, and
                // a new output tap or a successful wire clears it.
                Text(
                    msgState.value,
                    Modifier.padding(horizontal = Ds.space.m),
                    color = warn,
                    style = Ds.type.caption,
                )
            }

            AnimatedVisibility(
                helpState.value,
                enter = fadeIn(Ds.motion.effectsDefault()) + expandVertically(Ds.motion.spatialDefault()),
                exit = fadeOut(Ds.motion.effectsDefault()) + shrinkVertically(Ds.motion.spatialDefault()),
            ) {
                // Tapping the hint sets helpState to false; nothing in this class sets it back to
                // true.
                Text(
                    "Pick a category to add a block · drag a block by its header · tap an output, then an input, to wire them · tap a block to edit it.",
                    Modifier.clickable { helpState.value = false }.padding(Ds.space.m),
                    color = textLo,
                    style = Ds.type.caption,
                )
            }

            // canvas: drag to pan, tap empty space to clear the selection
            Box(
                Modifier.weight(1f).fillMaxWidth().clipToBounds()
                    .background(ink)
                    .pointerInput(Unit) {
                        // The drag delta is in pixels and is added to the pan as is, while node
                        // drags divide by d because node coordinates are in graph units.
                        detectDragGestures { change, drag ->
                            change.consume()
                            panState.value += drag
                        }
                    }
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        // A tap on empty canvas cancels both a half-made wire and the selection;
                        // the null indication suppresses the ripple over the whole canvas.
                        fromState.value = null
                        selState.value = null
                    }
            ) {
                // wires
                Canvas(Modifier.fillMaxSize()) {
                    // Each wire is stored on its target, as input name mapped to (source node id,
                    // source output row), so drawing walks every node's inputs map and finds the
                    // source by id.
                    for (n in nodes) {
                        val def = def(n.type)
                        for ((key, value) in n.inputs) {
                            // A wire whose source id is no longer in the list, or whose input name
                            // is not among the block's inputs, is skipped rather than drawn to
                            // nowhere.
                            val src = nodes.firstOrNull { it.id == value.first } ?: continue
                            val i = def.ins.indexOfFirst { it.name == key }
                            if (i < 0) continue
                            val a = outPos(src, value.second)
                            val b = inPos(n, i)
                            // Colour follows the target input's type; tapInput only accepts wires
                            // whose source output has the same bool flag, so source and target
                            // agree.
                            val bool = def.ins[i].bool
                            val path = Path()
                            path.moveTo(a.x, a.y)
                            // The control points sit this far to the right of the start and to the
                            // left of the end, so both ends leave horizontally. Example: d = 2,
                            // a.x = 100, b.x = 400 gives max(80, 150) = 150 px.
                            val bend = max(40f * d, abs(b.x - a.x) / 2)
                            path.cubicTo(a.x + bend, a.y, b.x - bend, b.y, b.x, b.y)
                            drawPath(path, if (bool) up else info, style = Stroke(width = d * 2.5f))
                        }
                    }
                }
                // Cards are composed after the Canvas, so they draw over the wires; each positions
                // itself with its own offset.
                nodes.forEach { n ->
                    NodeCard(
                        node = n,
                    )
                }
            }

            // side panel
            val sel = selState.value
            // The selection is stored as an id and resolved on each recomposition, so a deleted
            // node yields null and the panel hides.
            val selected = if (sel != null) nodes.firstOrNull { it.id == sel } else null
            AnimatedVisibility(
                selected != null,
                enter = fadeIn(Ds.motion.effectsDefault()) + expandVertically(Ds.motion.spatialDefault()),
                exit = fadeOut(Ds.motion.effectsDefault()) + shrinkVertically(Ds.motion.spatialDefault()),
            ) {
                // Checked again because AnimatedVisibility keeps composing this content while it
                // animates out, when selected is already null.
                if (selected != null) {
                    Row(
                        Modifier.fillMaxWidth().background(cardBg).padding(Ds.space.m),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(def(selected.type).title, Modifier.weight(1f), maxLines = 1, style = Ds.type.secondary)
                        TextButton(onClick = { deleteNode(selected.id) }) { Text("Delete") }
                    }
                }
            }

            // Bottom tray: undo bar, starter templates only while the canvas is empty, then the
            // category strip and its blocks.
            Column(Modifier.fillMaxWidth().background(ink).padding(horizontal = Ds.space.m).dsSize()) {
                // undo pill
                undo.Bar()

                // An empty canvas offers the starter templates.
                if (nodes.isEmpty()) DsChipRow { StarterChips(nodes, nameState, selState, fromState, msgState) }

                // category strip
                DsChipRow {
                    // Tapping a category toggles it on and off. Tapping "Library" opens the picker
                    // on every tap, including the one that unselects it.
                    BUILDER_CATEGORIES.forEach { c ->
                        DsChip(
                            label = c,
                            selected = catState.value == c,
                            onClick = {
                                catState.value = if (catState.value == c) null else c
                                if (c == "Library") pickerState.value = true
                            },
                        )
                    }
                }

                // blocks of the chosen category
                AnimatedVisibility(
                    catState.value != null && catState.value != "Library",
                    enter = fadeIn(Ds.motion.effectsDefault()) + expandVertically(Ds.motion.spatialDefault()),
                    exit = fadeOut(Ds.motion.effectsDefault()) + shrinkVertically(Ds.motion.spatialDefault()),
                ) {
                    // Hidden for "Library", whose blocks come from the picker instead.
                    DsChipRow {
                        // Each chip adds a fresh block of that definition through addNode, which
                        // also selects it.
                        BUILDER_DEFS.filter { it.cat == catState.value }.forEach { def ->
                            DsChip(
                                label = def.title,
                                selected = false,
                                onClick = { addNode(def) },
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one block: a coloured header that drags and selects, one row per port pair, and a line
     * of parameter values.
     */
    @Composable
    private fun NodeCard(
        node: GNode,
    ) {
        val def = def(node.type)
        val sel = selState.value == node.id
        Column(
            Modifier
                .offset {
                    // The lambda form of offset reads the pan during placement. Example: pan (50,
                    // 0), node.x = 100, d = 2 places the card at x = 250 px.
                    IntOffset(
                        (panState.value.x + node.x * d).roundToInt(),
                        (panState.value.y + node.y * d).roundToInt(),
                    )
                }
                .width(NODE_W.dp)
                .clip(Ds.shape.medium)
                .background(cardBg)
                .border(if (sel) Ds.border.strong else Ds.border.hair, if (sel) violet else line, Ds.shape.medium)
        ) {
            // header: drag to move, tap to toggle the selection
            val head = when (def.cat) {
                "Compare" -> lerp(ink, up, 0.2f)
                "Math" -> lerp(ink, warn, 0.2f)
                "Logic" -> lerp(ink, up, 0.2f)
                "Actions" -> lerp(ink, violet, 0.3f)
                else -> lerp(ink, info, 0.2f)
            }
            // Header tint comes from the block's category; every other category, "lib" blocks
            // included, gets the info tint.
            Box(
                Modifier.fillMaxWidth().height(HEAD.dp)
                    .background(head)
                    .pointerInput(node.id) {
                        // The pointerInput block is keyed on node.id alone, so it outlives the
                        // copies made by each drag step; it therefore reads the current copy from
                        // the list by id instead of using the captured node, which would reset the
                        // position on every event.
                        detectDragGestures { change, drag ->
                            change.consume()
                            val i = idx(nodes, node.id)
                            val cur = nodes[i]
                            nodes[i] = cur.with(x = cur.x + drag.x / d, y = cur.y + drag.y / d)
                        }
                    }
                    .clickable { selState.value = if (selState.value == node.id) null else node.id },
                contentAlignment = Alignment.CenterStart,
            ) {
                // Library blocks show their "pta" parameter, or "?" when it is missing.
                Text(
                    if (node.type == "lib") "Lib: ${node.params["pta"] ?: "?"}" else def.title,
                    Modifier.padding(horizontal = Ds.space.s),
                    maxLines = 1,
                    style = Ds.type.secondary,
                )
            }
            // port rows
            for (r in 0 until rowsOf(def)) {
                // Row r pairs input r on the left with output r on the right; getOrNull leaves one
                // side empty when a block has fewer inputs than outputs, or the reverse.
                Row(
                    Modifier.fillMaxWidth().height(ROW.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val inp = def.ins.getOrNull(r)
                    val out = def.outs.getOrNull(r)
                    if (inp != null) {
                        val connected = node.inputs.containsKey(inp.name)
                        // The 44 dp box is the touch target and the 12 dp dot is only its visual;
                        // inPos assumes this box sits flush against the card's left edge.
                        Box(
                            Modifier.requiredSize(44.dp)
                                .semantics {
                                    contentDescription = inp.name + " input, " + (if (connected) "connected" else "empty")
                                }
                                .clickable(role = Role.Button) { tapInput(node, inp, connected) },
                            contentAlignment = Alignment.Center,
                        ) {
                            Box(
                                Modifier.size(12.dp).clip(CircleShape)
                                    .background(if (connected) (if (inp.bool) up else info) else textDim)
                            )
                        }
                        Text(
                            "${inp.name}${if (inp.optional) "?" else ""}",
                            color = textLo,
                            maxLines = 1,
                            style = Ds.type.caption,
                        )
                    }
                    // The spacer pushes the output to the right edge, which outPos relies on.
                    Spacer(Modifier.weight(1f))
                    if (out != null) {
                        Text(out.name, color = textLo, maxLines = 1, style = Ds.type.caption)
                        val picked = fromState.value == (node.id to r)
                        Box(
                            Modifier.requiredSize(44.dp)
                                .semantics {
                                    contentDescription = out.name + " output, " +
                                        (if (picked) "selected, tap an input to wire it" else "tap to start a wire")
                                }
                                .clickable(role = Role.Button) {
                                    // Tapping the picked output again cancels it; any other output
                                    // replaces whatever wire was pending.
                                    fromState.value = if (picked) null else node.id to r
                                    msgState.value = ""
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Box(
                                Modifier.size((if (picked) 16 else 12).dp).clip(CircleShape)
                                    .background(if (picked) violet else if (out.bool) up else info)
                            )
                        }
                    }
                }
            }
            // meta
            if (node.type == "lib") {
                // Library blocks list every parameter except "pta", which is already in the
                // header, so the "line" value set in addLibraryNode appears here.
                Text(
                    node.params.filter { it.key != "pta" }.entries.joinToString("  ") { "${it.key} ${it.value}" },
                    Modifier.padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
                    color = textLo,
                    maxLines = 2,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
            } else if (def.params.isNotEmpty()) {
                // Other blocks show each declared parameter, falling back to its default when the
                // node has no value for that key.
                Text(
                    def.params.joinToString("  ") { p -> "${p.label} ${node.params[p.key] ?: p.default}" },
                    Modifier.padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
                    color = textLo,
                    maxLines = 1,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
            }
        }
    }

    // Finishes a pending wire on this input, or unplugs it when no wire is pending.
    private fun tapInput(node: GNode, port: Port, connected: Boolean) {
        // fromState holds (source node id, source output row) from the last output tap, or null
        // when no wire is pending.
        val from = fromState.value
        if (from != null) {
            // The source block may have been deleted since the output was tapped; the pending wire
            // is then dropped without a message.
            val src = nodes.firstOrNull { it.id == from.first }
            if (src == null) {
                fromState.value = null
                return
            }
            // Compares the bool flag of the source's chosen output row with this input's flag; any
            // mismatch is refused with a message that depends on which side wants yes/no.
            if (def(src.type).outs[from.second].bool != port.bool) {
                msgState.value = if (port.bool) "That input wants a yes/no. Put a comparison before it."
                else "That input wants a number, not a yes/no."
            } else if (from.first != node.id && !reaches(nodes, from.first, node.id)) {
                val i = idx(nodes, node.id)
                // inputs is keyed by input name, so wiring an already connected input replaces its
                // old wire; each input holds at most one.
                nodes[i] = nodes[i].with(inputs = node.inputs + (port.name to from))
                msgState.value = ""
            } else {
                msgState.value = "That would make a loop."
            }
            // The pending wire is cleared whether the wire was added or refused, so another try
            // starts again from an output tap.
            fromState.value = null
            return
        }
        // With no wire pending, tapping a connected input removes its wire; tapping an empty one
        // does nothing.
        if (connected) {
            val i = idx(nodes, node.id)
            nodes[i] = nodes[i].with(inputs = node.inputs - port.name)
            msgState.value = ""
        }
    }

    /**
     * Centre of the input's 44 dp box: 22 units in from the left edge, past the header and the
     * earlier rows to the middle of row `row`. It matches NodeCard only because the card lays out
     * each graph unit as one dp and is positioned at d pixels per unit.
     */
    private fun inPos(node: GNode, row: Int): Offset {
        val x = (node.x + 22f) * d
        val y = (node.y + HEAD + ROW * row + ROW / 2) * d
        return Offset(panState.value.x + x, panState.value.y + y)
    }

    private fun outPos(node: GNode, row: Int): Offset {
        // Mirrors inPos: 22 units in from the right edge instead of the left.
        val x = (node.x + NODE_W - 22f) * d
        val y = (node.y + HEAD + ROW * row + ROW / 2) * d
        return Offset(panState.value.x + x, panState.value.y + y)
    }

    /**
     * Places the block near the top-left of the visible area: dividing the pan by d turns it into
     * graph units. The id-based steps stagger new blocks. Example: pan (-200, 0), d = 2, id 6
     * gives x = 100 + 40 + 2·20 = 180.
     */
    private fun addLibraryNode(pta: String, params: Map<String, String>) {
        val id = nextId(nodes)
        val x = -panState.value.x / d + 40f + id % 4 * 20f
        val y = -panState.value.y / d + 60f + id % 5 * 20f
        // "line" starts at "0", and because the right-hand map wins in +, a "line" or "pta" from
        // the picker's params overrides these.
        nodes.add(GNode(id, "lib", x, y, mapOf("pta" to pta, "line" to "0") + params, emptyMap()))
        selState.value = id
        pickerState.value = false
    }

    /**
     * Seeds every declared parameter with its default, starts with no wires, places the block the
     * same way as addLibraryNode and selects it.
     */
    private fun addNode(def: NDef) {
        val id = nextId(nodes)
        val x = -panState.value.x / d + 40f + id % 4 * 20f
        val y = -panState.value.y / d + 60f + id % 5 * 20f
        nodes.add(GNode(id, def.type, x, y, def.params.associate { it.key to it.default }, emptyMap()))
        selState.value = id
    }

    // Removes the block and every wire that starts at it; the undo bar can put it back.
    private fun deleteNode(id: Int) {
        // The whole list is copied before any change, so undo can restore it exactly.
        val before = nodes.toList()
        nodes.removeAt(idx(nodes, id))
        for (i in nodes.indices) {
            val n = nodes[i]
            // Wires are stored on their targets, so removing the block already drops the wires
            // into it; this loop strips the wires other blocks take from it.
            if (n.inputs.values.any { it.first == id }) {
                nodes[i] = n.with(inputs = n.inputs.filterValues { it.first != id })
            }
        }
        selState.value = null
        fromState.value = null
        // Undo swaps the whole list back to the saved copy, so any blocks added or moved after the
        // deletion are lost when it is used.
        undo.show("Block deleted") {
            nodes.clear()
            nodes.addAll(before)
        }
    }
}
