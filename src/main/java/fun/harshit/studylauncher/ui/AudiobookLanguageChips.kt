package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

/** The language filter chips; tapping one passes its code to [onLang]. */
@Composable
internal fun AudiobookLanguageChips(lang: String?, onLang: (String?) -> Unit) {
    LANGS.forEach { (label, code) ->
        DsChip(label = label, selected = lang == code, onClick = { onLang(code) })
    }
}
