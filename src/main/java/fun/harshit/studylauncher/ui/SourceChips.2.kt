package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun SourceChips(
    source: MutableState<String>,
    sourceCounts: MutableState<Map<String, Int>>,
) {
    SOURCES.forEach { (id, label) ->
        val count = sourceCounts.value[id]
        // A count shows only for a real source found in the map, e.g. "Reddit (12)"; the All chip
        // and unknown sources keep the bare label.
        val display = label + if (id.isNotEmpty() && count != null) " ($count)" else ""
        // An empty source selects "All sources".
        val selected = source.value == id
        DsChip(
            display,
            selected,
            remember(source, id) {
                { selectSource(id, source) }
            },
        )
    }
}

private fun selectSource(id: String, source: MutableState<String>) {
    source.value = id
}

// id → display: Reddit, LeetCode Discuss, Blogs, YouTube, GitHub, Other.
private val SOURCES =
    listOf(
        "" to "All sources",
        "reddit" to "Reddit",
        "leetcode" to "LeetCode Discuss",
        "blogs" to "Blogs",
        "youtube" to "YouTube",
        "github" to "GitHub",
        "other" to "Other",
    )
