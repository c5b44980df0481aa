package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.util.Locale

/** Pure file-format helpers: pretty JSON, CSV grid, truncated display, human sizes. */
object Formats {

    private val pretty: Json = Json { prettyPrint = true; prettyPrintIndent = "  " }

    private val lenient: Json = Json { isLenient = true; ignoreUnknownKeys = true }

    /** Display text for a file, truncated to 200 000 characters. */
    fun displayText(kind: FileKind, raw: String): String {
        val body = if (kind == FileKind.JSON) prettyJson(raw) else raw
        return body.take(200_000)
    }

    fun humanSize(b: Long?): String = when {
        b == null || b < 0 -> ""
        b < 1024 -> "$b B"
        // Integer division: 1536 bytes shows as "1 KB".
        b < 1024 * 1024 -> "${b / 1024} KB"
        else -> "%.1f MB".format(Locale.US, b / (1024.0 * 1024.0))
    }

    /**
     * Tiny, dependency-free RFC-4180-ish CSV parser: handles quoted fields, embedded
     * delimiters/newlines, and escaped double quotes. Returns at most 500 rows of cells. The delimiter is
     * auto-sniffed (comma / tab / semicolon / pipe) from the first lines unless given explicitly.
     */
    fun parseCsv(text: String, delimiter: Char = sniffDelimiter(text)): List<List<String>> {
        val rows = ArrayList<List<String>>()
        var row = ArrayList<String>()
        val cell = StringBuilder()

        fun endField() { row.add(cell.toString()); cell.setLength(0) }

        // A row whose cells are all empty is dropped unless it has more than one cell.
        fun endRow() {
            endField()
            if (row.any { it.isNotEmpty() } || row.size > 1) rows.add(row)
            row = ArrayList()
        }

        var inQuotes = false
        var i = 0
        val n = text.length
        while (i < n && rows.size < 500) {
            val c = text[i]
            when {
                inQuotes -> when {
                    // A doubled quote inside a quoted field yields one literal quote; the extra
                    // index bump skips its partner.
                    c == '"' && i + 1 < n && text[i + 1] == '"' -> { cell.append('"'); i++ }
                    c == '"' -> inQuotes = false
                    else -> cell.append(c)
                }
                c == '"' -> inQuotes = true
                c == delimiter -> endField()
                c == '\n' -> endRow()
                // CRLF counts as a single row break, and a lone CR also ends a row.
                c == '\r' -> { if (i + 1 < n && text[i + 1] == '\n') i++
                    endRow() }
                else -> cell.append(c)
            }
            i++
        }
        // Flushes a last row that has no trailing newline; skipped once the 500-row cap is
        // reached.
        if (rows.size < 500 && (cell.isNotEmpty() || row.isNotEmpty())) {
            endRow()
        }
        return rows
    }

    fun prettyJson(text: String): String {
        // On success the return exits prettyJson directly; any parse failure falls through to the
        // line-by-line attempt.
        runCatching {
            return pretty.encodeToString(JsonElement.serializer(), lenient.parseToJsonElement(text))
        }
        // Tolerate NDJSON / JSONL: pretty-print each line that parses as its own JSON value.
        val lines = text.lines().filter { !it.isBlank() }
        // Needs at least two non-blank lines that all parse; otherwise the input comes back
        // unchanged. Each line then parses whole, so the recursion ends at once.
        if (lines.size > 1 && lines.all { runCatching { lenient.parseToJsonElement(it) }.isSuccess }) {
            return lines.joinToString("\n") { prettyJson(it) }
        }
        return text
    }

    /** Pick the delimiter that occurs most often in the first five lines; comma by default. */
    fun sniffDelimiter(text: String): Char {
        val sample = text.lineSequence().take(5).joinToString("\n")
        // Ties keep the earlier delimiter in this list, so a sample with none of them yields a
        // comma. For "a;b\n1;2" semicolon counts 2 and wins.
        return listOf(',', '\t', ';', '|').maxByOrNull { d -> sample.count { it == d } } ?: ','
    }
}
