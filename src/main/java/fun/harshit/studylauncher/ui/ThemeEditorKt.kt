/*
 * Composable screens for editing the launcher's custom theme, with every change read from and
 * written to the shared CustomTheme object. ThemeEditor is the sheet that ties the parts together:
 * it picks a base look, saves, loads and deletes named themes, and embeds ShapeSpaceType for the
 * non-colour extras. It also embeds SpecIo for clipboard export and import, and lists the colour
 * tokens by group, expanding ColourControls under the tapped one. CustomTheme.stamp is used as a
 * remember key, so slider and hex state is seeded again whenever the stamp differs. Status strings
 * returned by save, load, reset, delete and import land in one shared message line.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSliderRow
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import org.json.JSONObject

/** Interactive HSV sliders + hex for one token (re-keyed on the theme stamp). */
@Composable
private fun ColourControls(id: String, color: Color) {
    val theme = CustomTheme
    val stamp = theme.stamp
    // The colour's 0..1 float channels are scaled to 0..255 and truncated (red 0.5 becomes 127),
    // and alpha is dropped. The HSV array is computed once per stamp and token id, and the sliders
    // read from it.
    val hsv = remember(stamp, id) {
        val arr = FloatArray(3)
        android.graphics.Color.colorToHSV(
            android.graphics.Color.rgb((color.red * 255).toInt(), (color.green * 255).toInt(), (color.blue * 255).toInt()), arr)
        arr
    }
    // The hex text is keyed the same way as the HSV array, so typed text is replaced by the
    // theme's value whenever the stamp or token changes.
    var hex by remember(stamp, id) { mutableStateOf(theme.hex(color)) }

    // Each setter changes one HSV component and takes the other two from the remembered array, not
    // from the live colour. It converts the result back through HSVToColor and stores the token as
    // hex.
    fun setHue(h: Float) { theme.setColor(id, theme.hex(Color(android.graphics.Color.HSVToColor(floatArrayOf(h, hsv[1], hsv[2]))))) }
    fun setSat(s: Float) { theme.setColor(id, theme.hex(Color(android.graphics.Color.HSVToColor(floatArrayOf(hsv[0], s, hsv[2]))))) }
    fun setVal(v: Float) { theme.setColor(id, theme.hex(Color(android.graphics.Color.HSVToColor(floatArrayOf(hsv[0], hsv[1], v))))) }

    Column(Modifier.fillMaxWidth().padding(start = Ds.space.l, bottom = Ds.space.s),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        // Hue spans 0..360 degrees. The percentage labels truncate, so saturation 0.427 shows as
        // 42%.
        DsSliderRow("Hue", hsv[0], { setHue(it) }, "${hsv[0].toInt()}°", range = 0f..360f)
        DsSliderRow("Saturation", hsv[1], { setSat(it) }, "${(hsv[1] * 100).toInt()}%")
        DsSliderRow("Brightness", hsv[2], { setVal(it) }, "${(hsv[2] * 100).toInt()}%")
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
            // The text updates on every keystroke, but the theme is written only when parse
            // accepts it. Invalid text stays local and flags the field as an error.
            DsField(
                hex,
                { hex = it; if (theme.parse(it) != null) theme.setColor(id, it) },
                Modifier.weight(1f),
                "Hex", singleLine = true, isError = theme.parse(hex) == null)
            // Passes this token's id to reset, unlike the sheet-wide reset, which passes null.
            DsButton("Reset", { theme.reset(id) }, style = DsButtonStyle.Ghost)
        }
    }
}

/** Shapes, space, font family, border, background — the non-colour design. */
@Composable
private fun ShapeSpaceType(tick: Int) {
    // Numeric override from the theme's extras; a blank group reads the top level.
    fun ext(group: String, key: String): Float? {
        // For a named group, optJSONObject yields null when the group is absent, so the lookup
        // returns null and the caller uses the look's default.
        val obj: JSONObject? = if (group.isEmpty()) CustomTheme.ext() else CustomTheme.ext().optJSONObject(group)
        // NaN is the sentinel for a missing or non-numeric key and is filtered out, so only real
        // numbers count as overrides.
        return obj?.optDouble(key, Double.NaN)?.takeIf { !it.isNaN() }?.toFloat()
    }

    val p = Look.p
    Text("Shapes", color = textLo, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.s))
    // Each slider shows the override if present, else the look's dp value. Writes are truncated to
    // whole numbers, so 12.7 is stored as 12.0.
    for ((n, v) in listOf("xs" to p.shapes.xs.value, "small" to p.shapes.small.value, "medium" to p.shapes.medium.value, "large" to p.shapes.large.value, "xl" to p.shapes.xl.value)) {
        val cur = ext("shape", n) ?: v
        DsSliderRow("Corner $n", cur, { CustomTheme.setExt("shape", n, it.toInt().toDouble()) }, "${cur.toInt()} dp", range = 0f..48f)
    }
    Text("Spacing", color = textLo, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.s))
    for ((n, v) in listOf("xs" to p.space.xs.value, "s" to p.space.s.value, "m" to p.space.m.value, "l" to p.space.l.value, "xl" to p.space.xl.value, "xxl" to p.space.xxl.value)) {
        val cur = ext("space", n) ?: v
        DsSliderRow("Space $n", cur, { CustomTheme.setExt("space", n, it.toInt().toDouble()) }, "${cur.toInt()} dp", range = 0f..48f)
    }

    Text("Type", color = textLo, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.s))
    // Scale is snapped to 0.05 steps: 1.137 × 20 = 22.74, which rounds to 23, and 23 / 20 = 1.15.
    val scale = ext("", "scale") ?: 1f
    DsSliderRow("Text size", scale, { CustomTheme.setExt("", "scale", Math.round(it * 20) / 20.0) },
        "${(scale * 100).toInt()}%", range = 0.8f..1.4f)
    for (role in listOf("heading", "body", "label", "figure", "num")) {
        // A missing font role reads as an empty string, which highlights the "default" chip.
        val cur = CustomTheme.ext().optJSONObject("font")?.optString(role) ?: ""
        Text("${role.replaceFirstChar { it.uppercase() }} font", color = textLo, style = Ds.type.secondary)
        DsChipRow {
            for (f in listOf("default", "mono", "serif", "rounded")) {
                DsChip(f, cur == f || (cur.isEmpty() && f == "default"),
                    { CustomTheme.setExt("font", role, f) })
            }
        }
    }

    Text("Surface", color = textLo, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.s))
    // The fallback runs from the stored glass value, to the look's fixed glass, to 0.8.
    val glass = ext("", "glass") ?: p.glassFixed ?: 0.8f
    DsSliderRow("Card opacity", glass, { CustomTheme.setExt("", "glass", Math.round(it * 20) / 20.0) },
        "${(glass * 100).toInt()}%", range = 0.3f..1.0f)
    // The border is stored as the chip's list index, 0 for Accent gradient through 3 for Frosted,
    // and defaults to the look's borderStyle.
    val border = CustomTheme.ext().optInt("border", p.borderStyle)
    Text("Card border", color = textLo, style = Ds.type.secondary)
    DsChipRow {
        listOf("Accent gradient", "Accent line", "Plain line", "Frosted").forEachIndexed { i, l ->
            DsChip(l, border == i, { CustomTheme.setExt("", "border", i) })
        }
    }
    val sheen = CustomTheme.ext().optBoolean("sheen", p.sheen)
    DsSwitchRow("Sheen", sheen, { CustomTheme.setExt("", "sheen", it) })
    val shadow = CustomTheme.ext().optBoolean("shadow", p.shadow)
    DsSwitchRow("Shadow", shadow, { CustomTheme.setExt("", "shadow", it) })

    Text("Background", color = textLo, style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.s))
    // An empty stored value falls back to the look's aurora enum name in lower case, which the
    // chips compare against.
    val au = CustomTheme.ext().optString("aurora").ifEmpty { p.aurora.name.lowercase() }
    DsChipRow {
        for (a in listOf("full", "grid", "off"))
            DsChip(a, au == a, { CustomTheme.setExt("", "aurora", a) })
    }
    // Glow runs from 0 to 2 and is snapped to 0.05 like scale and opacity.
    val cloud = ext("", "cloud") ?: p.cloudMul
    DsSliderRow("Glow strength", cloud, { CustomTheme.setExt("", "cloud", Math.round(it * 20) / 20.0) },
        "${(cloud * 100).toInt()}%", range = 0f..2f)
}

/** Copy/paste the whole theme spec through the clipboard. */
@Composable
private fun SpecIo(onResult: (String) -> Unit) {
    val clip = LocalClipboardManager.current
    var spec by remember { mutableStateOf("") }
    Text("Share or restore a whole theme", color = textLo, style = Ds.type.label,
        modifier = Modifier.padding(top = Ds.space.s))
    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // Exports the whole spec to the clipboard, then reports success through the shared
        // message.
        DsButton("Copy theme JSON", { clip.setText(AnnotatedString(CustomTheme.exportSpec())); onResult("Theme JSON copied.") }, style = DsButtonStyle.Tonal)
        // An empty clipboard becomes an empty string, and importSpec's returned text is shown as
        // the message.
        DsButton("Paste and apply", { onResult(CustomTheme.importSpec(clip.getText()?.text ?: "")) },
            style = DsButtonStyle.Tonal)
    }
}

/** Theme editor: start from a look, override any colour, save named themes. */
@Composable
fun ThemeEditor(onDismiss: () -> Unit) {
    val theme = CustomTheme
    // Holds the id of the one expanded token, or null, so at most one colour editor is open at a
    // time.
    var open by remember { mutableStateOf<String?>(null) }
    var name by remember { mutableStateOf("") }
    var msg by remember { mutableStateOf("") }
    val tick = theme.stamp

    DsSheet(onDismiss) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            Text("Customize colours", style = Ds.type.title)
            Text(
                "Pick a look as the starting point, then change any colour. Save the result under a name.",
                color = textLo, style = Ds.type.secondary,
            )

            // Base look picker.
            DsChipRow {
                // Only the first word of each look's label is shown on its chip.
                for (l in `fun`.harshit.studylauncher.LauncherLook.entries) {
                    // Overrides are cleared before the base changes, so custom colours from the
                    // previous look do not carry over.
                    DsChip(
                        l.label.split(" ").first(),
                        CustomTheme.baseKey() == l.key,
                        { CustomTheme.clearOverrides(); CustomTheme.setBase(l.key) },
                    )
                }
            }

            DsField(name, { name = it }, Modifier.fillMaxWidth(), "Theme name", singleLine = true)
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                // Save is disabled for a blank name, and its returned status goes into msg.
                DsButton("Save theme", { msg = theme.save(name) }, enabled = name.isNotBlank())
                DsButton("Reset colours", { msg = theme.reset(null) }, style = DsButtonStyle.Tonal)
            }

            val saved = theme.savedNames()
            if (saved.isNotEmpty()) {
                Text("Saved themes", color = textLo, style = Ds.type.label)
                DsChipFlow {
                    // Loading also fills the name field, which makes the Delete button appear for
                    // that theme.
                    for (s in saved) DsChip(s, false, { msg = theme.load(s); name = s })
                }
                // Delete appears only when the typed name exactly matches a saved theme.
                if (name in saved) {
                    DsButton("Delete \"$name\"", { msg = theme.delete(name) }, style = DsButtonStyle.Danger)
                }
            }
            if (msg.isNotBlank()) Text(msg, color = textLo, style = Ds.type.secondary)

            ShapeSpaceType(tick)
            SpecIo { msg = it }

            // groupBy keeps groups in first-seen order and tokens in their original order within
            // each group.
            val groups = theme.tokens.groupBy { it.group }
            for ((group, items) in groups) {
                Text(group, color = textLo, style = Ds.type.label,
                    modifier = Modifier.padding(top = Ds.space.s))
                for (token in items) {
                    // The swatch colour is resolved against the current look. The subtitle adds
                    // "custom" when the token has an override.
                    val c = token.get(Look.p)
                    // Tapping the open token closes it, and tapping another token switches the
                    // editor to that one.
                    DsListRow(
                        title = token.label,
                        subtitle = theme.hex(c) + if (theme.overrides().containsKey(token.id)) "  custom" else "",
                        icon = {
                            Column(
                                Modifier.size(Ds.size.icon).background(c, Ds.shape.small)
                                    .border(Ds.border.hair, line, Ds.shape.small),
                            ) {}
                        },
                        onClick = { open = if (open == token.id) null else token.id },
                    )
                    // The editor receives the resolved colour, so its sliders start from the value
                    // currently shown in the swatch.
                    if (open == token.id) ColourControls(token.id, c)
                }
            }
        }
    }
}
