/*
 * Shows the companion pet tab. CompanionTab loads the companion from the server through
 * loadCompanion, which maps the JSON into a Pal and an Extra and fills in defaults for any missing
 * field; a change to the retry counter loads it again. While nothing is loaded it shows a shimmer,
 * and after that it hands the result, any error and the editable name to CompanionTabBlock. A
 * lifecycle observer takes the screen cat into the tab's scene on resume and lets it go on pause,
 * and the pet's name is kept in the key-value store and edited in a rename dialog. CompanionBody
 * and the two glyphs draw the read-out under the scene.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyListScope
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.int_
import `fun`.harshit.studylauncher.data.obj
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonPrimitive

/** The pet tab as one lazy list item. */
fun LazyListScope.companionItems() {
    // A fixed key keeps the tab's item identity, and with it its remembered state, stable across
    // list updates.
    item(key = "companion") { CompanionTab() }
}

/**
 * The placeholder shown while the first load has neither finished nor failed.
 */
private val lambda2: @Composable () -> Unit = {
    Text("Companion", fontWeight = FontWeight.SemiBold, style = Ds.type.heading)
    Text("Waking your cat…", modifier = Modifier.padding(top = Ds.space.s, bottom = Ds.space.s), color = textLo, style = Ds.type.label)
    DsShimmer(lines = 3, widths = listOf(0.6f, 1f, 0.8f))
}

/**
 * The pet tab: loads the companion from the server, shows the scene and what it has done, and
 * takes the screen cat into its own scene while the tab is shown.
 */
@Composable
fun CompanionTab() {
    var pal by remember { mutableStateOf<Pal?>(null) }
    val failed = remember { mutableStateOf(false) }
    val note = remember { mutableStateOf("") }
    val retry = remember { mutableIntStateOf(0) }
    // Read once from the store. A failed read or a blank value gives the default name.
    val name = remember { mutableStateOf(runCatching { Graph.store.kvGet("pet_name") }.getOrNull()?.takeIf { it.isNotBlank() } ?: "Chikku") }
    val ctl = remember { CsControl() }
    val renaming = remember { mutableStateOf(false) }
    val more = remember { mutableStateOf(Extra(emptyList(), emptyList(), emptyList(), null)) }
    val request = remember { mutableStateOf<CsBattle?>(null) }
    val draft = remember { mutableStateOf("") }
    // Each change to retry loads again. A failure keeps any earlier pal on screen and records the
    // message.
    LaunchedEffect(retry.intValue) {
        try {
            val (p, e) = loadCompanion()
            pal = p
            more.value = e
            failed.value = false
            // A battle the scene has not played yet is played once.
            val b = p.battle
            // A battle is queued only when it has a time, that time differs from the last played
            // battle stored in the store, and no request is already pending.
            if (b?.at != null && b.at != Graph.store.kvGet("comp_last_battle") && request.value == null) {
                request.value = b
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that leaving the tab stops the load, rather than showing
            // it as a failure.
            throw e
        } catch (e: Exception) {
            note.value = e.message.orEmpty()
            failed.value = true
        }
    }
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner) {
        // The tab holds the cat while it is on screen and gives it back when the screen pauses.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> CatOverlay.stopCat()
                Lifecycle.Event.ON_PAUSE -> CatOverlay.leaveScene()
                else -> Unit
            }
        }
        owner.lifecycle.addObserver(observer)
        // Removes the observer again when the lifecycle owner changes or the tab leaves.
        CompanionTabDisposable(owner, observer)
    }
    LaunchedEffect(renaming.value) {
        // Opening the dialog starts the draft from the current name.
        if (renaming.value) draft.value = name.value
    }
    Column(Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.s)) {
        // Only the first load shows the placeholder. After a failure the block is shown even
        // without a pal.
        if (pal == null && !failed.value) {
            lambda2()
        } else {
            CompanionTabBlock(pal, failed, note, retry, name, ctl, renaming, more, request)(this)
        }
    }
    if (renaming.value) {
        DsDialog(
            title = "Rename your cat",
            onDismiss = { renaming.value = false },
            confirmLabel = "Save",
            onConfirm = {
                val n = draft.value.trim()
                if (n.isNotEmpty()) {
                    // A blank draft keeps the old name; a non-blank one is stored trimmed.
                    name.value = n
                    Graph.store.kvPut("pet_name", n)
                }
                renaming.value = false
            },
            content = { CompanionTabDraftField(draft)(this) },
        )
    }
}

/** Reads the companion and its extras from the server. */
private suspend fun loadCompanion(): Pair<Pal, Extra> {
    val j = Graph.api.get("/actions/companion")
    val streak = j.obj("streak")
    val b = j.obj("battle")
    val battle = b?.let {
        // solved is true only for the string "true". A missing delta gives 0 and a missing diff
        // gives 1, and the win streak is read from the top level.
        CsBattle(it.str("solved") == "true", it.int_("delta") ?: 0, it.str("at"), it.int_("diff") ?: 1, j.int_("winStreak") ?: 0)
    }
    val pal = Pal(
        stage = j.int_("stage") ?: 0,
        mood = j.str("mood") ?: "",
        level = j.int_("level") ?: 1,
        xpTotal = j.str("xpTotal")?.toDoubleOrNull()?.toLong() ?: 0L,
        xpInto = j.str("xpInto")?.toDoubleOrNull()?.toLong(),
        xpNext = j.str("xpNext")?.toDoubleOrNull()?.toLong(),
        streakNow = streak.int_("current") ?: 0,
        streakBest = streak.int_("best") ?: 0,
        streakState = streak.str("state") ?: "",
        due = j.int_("due") ?: 0,
        revState = j.str("revState") ?: "",
        rating = j.int_("rating"),
        winStreak = j.int_("winStreak") ?: 0,
        battle = battle,
        recent = j.arr("recent").map { (it as? JsonPrimitive)?.content == "true" },
    )
    // A missing name or value becomes an empty string.
    fun pairs(key: String): List<Pair<String, String>> = j.arr(key).map { it.str("name").orEmpty() to it.str("value").orEmpty() }
    val extra = Extra(
        battles = j.arr("battles").mapNotNull { (it as? JsonPrimitive)?.content ?: it.str("title") },
        topics = pairs("topics"),
        miles = pairs("milestones"),
        solvesTotal = j.int_("solvesTotal"),
    )
    return pal to extra
}

/** The loaded companion: the scene with its read-out, then its battles, topics and milestones. */
@Composable
internal fun CompanionBody(
    pal: Pal,
    extra: Extra,
    name: String,
    ctl: CsControl,
    request: CsBattle?,
    onRequest: (CsBattle?) -> Unit,
    rename: () -> Unit,
) {
    val into = pal.xpInto
    val next = pal.xpNext
    // Progress is shown only when both values are known and next is positive; 30 into 120 gives
    // 0.25. Otherwise frac is null, and the animation targets 0.
    val frac = if (into != null && next != null && next > 0L) (into.toFloat() / next).coerceIn(0f, 1f) else null
    val anim = animateFloatAsState(frac ?: 0f, label = "companionXp")
    // The scene is 42% of the screen height, kept within 300..500 dp: an 800 dp screen gives 336,
    // a 600 dp screen gives 300.
    val sceneH = (LocalConfiguration.current.screenHeightDp * 0.42f).coerceIn(300f, 500f)
    Column(Modifier.fillMaxWidth()) {
        CompanionBodyScene(Ds.shape.large, ctl, sceneH, pal, request, onRequest, rename, name, frac, anim)
        if (pal.due > 0) {
            Text(
                pal.due.plural("problem", "problems") + " to revisit", color = textLo, style = Ds.type.secondary,
                modifier = Modifier.padding(top = Ds.space.s),
            )
        }
        // The total line appears only when the server sent a solve count.
        extra.solvesTotal?.let {
            Text(it.plural("problem", "problems") + " solved in all", color = textLo, style = Ds.type.secondary)
        }
        if (extra.battles.isNotEmpty()) {
            Text("Battles", fontWeight = FontWeight.SemiBold, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.m))
            extra.battles.forEach { Text(it, color = textLo, style = Ds.type.secondary) }
        }
        if (extra.topics.isNotEmpty()) {
            Text("Topics", fontWeight = FontWeight.SemiBold, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.m))
            extra.topics.forEach { (k, v) -> Text("$k  $v", color = textLo, style = Ds.type.secondary) }
        }
        if (extra.miles.isNotEmpty()) {
            Text("Milestones", fontWeight = FontWeight.SemiBold, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.m))
            extra.miles.forEach { (k, v) -> Text("$k  $v", color = textLo, style = Ds.type.secondary) }
        }
    }
}

/** The streak flame; grey and low when the streak is [dormant]. */
@Composable
internal fun FlameGlyph(dormant: Boolean) {
    val c = if (dormant) textLo else warn
    Canvas(Modifier.size(14.dp)) {
        val w = size.width
        val h = size.height
        val p = Path()
        // A dormant flame starts 35% of the way down, so it draws lower and smaller.
        val top = if (dormant) h * 0.35f else 0f
        p.moveTo(w * 0.5f, top)
        p.cubicTo(w * 0.95f, h * 0.45f, w * 0.9f, h, w * 0.5f, h)
        p.cubicTo(w * 0.1f, h, w * 0.05f, h * 0.45f, w * 0.5f, top)
        p.close()
        drawPath(p, c)
        // A faint white core sits low in the flame, at 72% of its height.
        drawCircle(Color.White.copy(alpha = 0.5f), w * 0.14f, Offset(w * 0.5f, h * 0.72f))
    }
}

/** One past result: a gold cup for a win, a dim one for a loss. */
@Composable
internal fun TrophyGlyph(won: Boolean) {
    // A cup is gold for a win and the low text colour at half alpha for a loss.
    val c = if (won) Color(0xFFFFC94A) else textLo.copy(alpha = 0.5f)
    Canvas(Modifier.padding(end = 2.dp).size(12.dp)) {
        val w = size.width
        val h = size.height
        drawRect(c, Offset(w * 0.2f, 0f), Size(w * 0.6f, h * 0.45f))
        drawCircle(c, w * 0.3f, Offset(w * 0.5f, h * 0.4f))
        drawRect(c, Offset(w * 0.44f, h * 0.6f), Size(w * 0.12f, h * 0.25f))
        drawRect(c, Offset(w * 0.25f, h * 0.85f), Size(w * 0.5f, h * 0.15f))
    }
}
