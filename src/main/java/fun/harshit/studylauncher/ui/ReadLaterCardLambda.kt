/*
 * Renders the read-later card and holds the functions that change its list. The text field and the
 * paste button both feed add, which turns the input into a URL and calls save. save updates items
 * for display and writes the list to Graph.store as one newline-joined string. Each saved link is
 * drawn as a row showing its host, and tapping the row opens the link.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context

import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds.space
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack

import java.net.URI
import `fun`.harshit.studylauncher.Graph

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class ReadLaterCardLambda(
    private val snack: DsSnack,
    private val typed: MutableState<String>,
    private val ctx: Context,
    private val items: MutableState<List<String>>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        CardHeader("Read later", icon = DsIcons.star, trailing = { PasteButtonContent(snack, typed, ctx, items)() })
        Row(
            Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(space.s),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DsField(
                typed.value, { typed.value = it.take(500) },
                Modifier.weight(1f), placeholder = "Paste a link", singleLine = true
            )
            DsButton("Add", onClick = { add(snack, items, typed, typed.value) }, style = DsButtonStyle.Tonal)
        }
        if (items.value.isEmpty()) CardNote("Nothing saved. Articles, videos, docs you want to get back to.", Modifier.padding(top = space.s))
        // Only the 12 oldest of the up to 60 stored links are listed, since add appends new links
        // at the end.
        items.value.take(12).forEach { u ->
            // show the bare host, or the whole link when it has none
            val host = runCatching { URI(u).host.removePrefix("www.") }.getOrDefault(u)
            CardLine(
                title = host, subtitle = u,
                trailing = { RemoveLinkContent(u, snack, items)() },
                onClick = { runCatching { openUrl(ctx, u) } }
            )
        }
    }
}

/** Shows [list] and stores it, newline-separated, under the read-later key. */
internal fun save(items: MutableState<List<String>>, list: List<String>) {
    items.value = list
    Graph.store.kvPut("readlater", list.joinToString("\n"))
}

/**
 * Adds [text] as a link (https:// is put in front of a bare domain) and clears the field; a link
 * already saved is not added again, and past 60 the oldest are dropped.
 */
internal fun add(snack: DsSnack, items: MutableState<List<String>>, typed: MutableState<String>, text: String) {
    var url = text.trim()
    if (!url.startsWith("http")) url = if (url.contains('.') && ' ' !in url) "https://$url" else ""
    if (url.isEmpty()) { snack.say("That doesn't look like a link."); return }
    // A duplicate leaves the list untouched, but the field is still cleared; takeLast drops from
    // the front, where the oldest links sit.
    if (url !in items.value) save(items, (items.value + listOf(url)).takeLast(60))
    typed.value = ""
}
