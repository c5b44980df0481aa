/*
 * Renders a Gita reader with two modes: a chapter list while `chapter` is 0, and otherwise one
 * verse loaded through BooksRepo.gita, with a stepper and Previous/Next buttons. The reading
 * position goes into Graph.store under "bk_gita" as "chapter:verse" each time chapter or verse
 * changes. It is read back to offer a Continue button. Loading runs in produceState, keyed on
 * chapter, verse and a retry counter, so any change restarts the fetch and shows a progress bar
 * until a Result arrives. VerseCard draws a verse once it has loaded.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.DsTopBar
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.GitaVerse

/**
 * Index i holds chapter i + 1. Each verse count is that chapter's upper bound for clamping, for
 * the stepper range and for where Previous lands when it crosses into an earlier chapter.
 */
private val GITA = listOf(
    GitaChapter("Arjuna Vishada Yoga", "The distress of Arjuna", 47),
    GitaChapter("Sankhya Yoga", "The yoga of knowledge", 72),
    GitaChapter("Karma Yoga", "The yoga of action", 43),
    GitaChapter("Jnana Karma Sannyasa Yoga", "Knowledge and the renunciation of action", 42),
    GitaChapter("Karma Sannyasa Yoga", "Renunciation of action", 29),
    GitaChapter("Dhyana Yoga", "The yoga of meditation", 47),
    GitaChapter("Jnana Vijnana Yoga", "Knowledge and realisation", 30),
    GitaChapter("Akshara Brahma Yoga", "The imperishable Brahman", 28),
    GitaChapter("Raja Vidya Raja Guhya Yoga", "The royal secret", 34),
    GitaChapter("Vibhuti Yoga", "Divine glories", 42),
    GitaChapter("Vishwarupa Darshana Yoga", "The universal form", 55),
    GitaChapter("Bhakti Yoga", "The yoga of devotion", 20),
    GitaChapter("Kshetra Kshetrajna Vibhaga Yoga", "The field and its knower", 35),
    GitaChapter("Gunatraya Vibhaga Yoga", "The three qualities", 27),
    GitaChapter("Purushottama Yoga", "The supreme person", 20),
    GitaChapter("Daivasura Sampad Vibhaga Yoga", "Divine and demonic natures", 24),
    GitaChapter("Shraddhatraya Vibhaga Yoga", "The three kinds of faith", 28),
    GitaChapter("Moksha Sannyasa Yoga", "Liberation through renunciation", 78),
)

/**
 * The Gita, verse by verse.
 */
@Composable
fun GitaPane(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Chapter 0 shows the chapter list.
    var chapter by rememberSaveable { mutableStateOf(0) }
    // This is read again whenever the chapter changes, from the "chapter:verse" value written below. It needs
    // exactly two integers, with the chapter in 1..18 and the verse at least 1. Anything else
    // gives null and hides the Continue button. The verse's upper bound is not checked here.
    val saved = remember(chapter) {
        // For example, "2:47" parses to [2, 47]. "2:x" loses the "x" in mapNotNull, leaves one
        // element and fails the size check.
        Graph.store.kvGet("bk_gita")?.split(':')?.mapNotNull { it.toIntOrNull() }
            ?.takeIf { it.size == 2 && it[0] in 1..18 && it[1] >= 1 }
    }
    // The saved verse seeds only the first composition. After that the Continue button, the list
    // rows and the controls set it.
    var verse by rememberSaveable { mutableStateOf(saved?.get(1) ?: 1) }

    if (chapter == 0) {
        Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            DsTopBar("Bhagavad Gita", onBack = onBack)
            DsHint(
                "18 chapters, 700 verses. Sanskrit, transliteration, translations and commentaries come from your server.",
                Modifier.padding(horizontal = Ds.space.m),
            )
            // Destructuring takes the list's first two elements, the chapter and the verse, which
            // the check above guarantees are there.
            saved?.let { (c, v) ->
                DsButton("Continue at $c.$v", {
                    chapter = c
                    verse = v
                }, Modifier.fillMaxWidth(), DsButtonStyle.Tonal)
            }
            // Keying each row by its index gives the rows stable identities, because the list
            // never changes order.
            GITA.forEachIndexed { index, ch ->
                key(index) {
                    DsListRow(
                        "${index + 1}. ${ch.name}",
                        subtitle = "${ch.about}  \u00b7  ${ch.verses} verses",
                        onClick = {
                            chapter = index + 1
                            verse = 1
                        },
                        showChevron = true,
                    )
                }
            }
        }
    } else {
        // Here chapter is in 1..18, because every writer sets it from a list index, the validated
        // saved value or the bounded Previous/Next steps.
        val ch = GITA[chapter - 1]
        // Clamps during composition, so an out-of-range saved verse becomes valid. For example, a
        // saved "1:60" becomes 1.47, since chapter 1 has 47 verses.
        verse = verse.coerceIn(1, ch.verses)
        // Runs after the clamp, so the stored position is always within the chapter's range.
        LaunchedEffect(chapter, verse) { Graph.store.kvPut("bk_gita", "$chapter:$verse") }
        // The retry counter only serves as a produceState key. Bumping it refetches the same
        // verse.
        var retry by remember { mutableIntStateOf(0) }
        val result by produceState<Result<GitaVerse>?>(null, chapter, verse, retry) {
            // Clearing first shows the progress bar instead of the previous verse while the new
            // one loads.
            value = null
            // A thrown error is kept as a failed Result, which the when below turns into an error
            // card.
            value = runCatching { BooksRepo.gita(chapter, verse) }
        }
        Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            DsTopBar("Chapter $chapter \u00b7 Verse $verse", onBack = { chapter = 0 })
            Text(
                ch.name,
                Modifier.padding(horizontal = Ds.space.m),
                color = textLo,
                style = Ds.type.label,
            )
            // Copying to a local val lets the null and failure checks smart-cast, which the
            // delegated property cannot.
            val current = result
            when {
                current == null -> Panel(highlight = false) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                // If the exception has no message, an empty string is shown under the title.
                current.isFailure -> DsError(
                    current.exceptionOrNull()?.message.orEmpty(),
                    title = "This verse did not load",
                    onRetry = { retry++ },
                )
                else -> VerseCard(current.getOrThrow())
            }
            DsStepper(
                label = "Verse",
                value = verse,
                onChange = { verse = it },
                range = 1..ch.verses,
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton("Previous", {
                    when {
                        // Within a chapter this steps back one verse. At verse 1 it moves to the
                        // last verse of the previous chapter, so 3:1 goes to 2:72. The button is
                        // disabled at 1:1.
                        verse > 1 -> verse--
                        chapter > 1 -> {
                            chapter--
                            verse = GITA[chapter - 1].verses
                        }
                    }
                }, Modifier.weight(1f), DsButtonStyle.Tonal, enabled = chapter != 1 || verse != 1)
                DsButton("Next", {
                    when {
                        // `ch` is the chapter shown in this composition. Past its last verse, Next
                        // moves to verse 1 of the next chapter, so 2:72 goes to 3:1. The button is
                        // disabled at the final verse of chapter 18.
                        verse < ch.verses -> verse++
                        chapter < 18 -> {
                            chapter++
                            verse = 1
                        }
                    }
                }, Modifier.weight(1f), enabled = chapter != 18 || verse != GITA[17].verses)
            }
        }
    }
}

@Composable
private fun VerseCard(verse: GitaVerse) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // A verse flagged as sample gets a warning badge above its text.
        if (verse.sample) DsBadge(text = "Sample verse", color = warn)
        // The panel appears only when at least one of the two texts is non-blank, so no empty
        // panel is drawn.
        if (verse.sanskrit.isNotBlank() || verse.transliteration.isNotBlank()) {
            Panel(highlight = false) {
                if (verse.sanskrit.isNotBlank()) Text(verse.sanskrit, style = Ds.type.title)
                if (verse.transliteration.isNotBlank()) {
                    Text(
                        verse.transliteration,
                        Modifier.padding(top = Ds.space.s),
                        color = textLo,
                        style = Ds.type.body,
                    )
                }
            }
        }
        // Each section is destructured into a label and a text and drawn in its own card, in the
        // order the verse gives them.
        verse.sections.forEach { (label, text) ->
            DsCard {
                Text(label, color = violet, style = Ds.type.secondary)
                Text(text, Modifier.padding(top = Ds.space.xs), style = Ds.type.body)
            }
        }
    }
}
