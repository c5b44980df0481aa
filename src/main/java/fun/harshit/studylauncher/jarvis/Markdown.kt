package `fun`.harshit.studylauncher.jarvis

/** A block of a markdown reply. */
sealed interface MdBlock {
    data class Heading(val level: Int, val text: String) : MdBlock
    data class Para(val text: String) : MdBlock
    data class Quote(val text: String) : MdBlock
    data class Bullets(val items: List<String>, val numbered: Boolean) : MdBlock
    data class Table(val rows: List<List<String>>) : MdBlock
    data class Code(val lang: String, val text: String) : MdBlock
}

/** An inline run of a markdown line. */
sealed interface MdSpan {
    data class Plain(val text: String) : MdSpan
    data class Bold(val text: String) : MdSpan
    data class Code(val text: String) : MdSpan
    data class Link(val label: String, val url: String) : MdSpan
}

/** A small markdown reader for the chat: headings, paragraphs, quotes, lists, tables, fenced code and inline bold, code and links. */
object Markdown {
    private val heading = Regex("^(#{1,6})\\s+(.*)$")
    private val bullet = Regex("^\\s*[-*+]\\s+(.*)$")
    private val numbered = Regex("^\\s*\\d+[.)]\\s+(.*)$")
    private val tableRule = Regex("^\\s*\\|?\\s*:?-{2,}:?\\s*(\\|\\s*:?-{2,}:?\\s*)*\\|?\\s*$")
    private val inline = Regex("\\*\\*(.+?)\\*\\*|__(.+?)__|`([^`]+)`|\\[([^\\]]+)]\\((https?://[^)\\s]+)\\)")

    fun parse(s: String): List<MdBlock> {
        val out = mutableListOf<MdBlock>()
        val lines = s.replace("\r\n", "\n").lines()
        val para = mutableListOf<String>()
        fun flush() {
            if (para.isNotEmpty()) out.add(MdBlock.Para(para.joinToString(" ")))
            para.clear()
        }
        var i = 0
        while (i < lines.size) {
            val line = lines[i]
            val t = line.trim()
            when {
                t.startsWith("```") || t.startsWith("~~~") -> {
                    flush()
                    val fence = t.take(3)
                    val body = mutableListOf<String>()
                    i++
                    while (i < lines.size && !lines[i].trim().startsWith(fence)) { body.add(lines[i]); i++ }
                    out.add(MdBlock.Code(t.drop(3).trim(), body.joinToString("\n")))
                }
                t.isEmpty() -> flush()
                heading.matches(t) -> {
                    flush()
                    val m = heading.find(t)!!
                    out.add(MdBlock.Heading(m.groupValues[1].length, m.groupValues[2].trim()))
                }
                t.startsWith(">") -> {
                    flush()
                    val q = mutableListOf<String>()
                    while (i < lines.size && lines[i].trim().startsWith(">")) { q.add(lines[i].trim().removePrefix(">").trim()); i++ }
                    out.add(MdBlock.Quote(q.joinToString(" ")))
                    continue
                }
                bullet.matches(line) || numbered.matches(line) -> {
                    flush()
                    val isNum = numbered.matches(line)
                    val rx = if (isNum) numbered else bullet
                    val items = mutableListOf<String>()
                    while (i < lines.size && rx.matches(lines[i])) { items.add(rx.find(lines[i])!!.groupValues[1].trim()); i++ }
                    out.add(MdBlock.Bullets(items, isNum))
                    continue
                }
                t.startsWith("|") -> {
                    flush()
                    val rows = mutableListOf<List<String>>()
                    while (i < lines.size && lines[i].trim().startsWith("|")) {
                        val r = lines[i].trim()
                        if (!tableRule.matches(r)) rows.add(r.trim('|').split('|').map { it.trim() })
                        i++
                    }
                    out.add(MdBlock.Table(rows))
                    continue
                }
                else -> para.add(t)
            }
            i++
        }
        flush()
        return out
    }

    fun spans(s: String): List<MdSpan> {
        val out = mutableListOf<MdSpan>()
        var at = 0
        for (m in inline.findAll(s)) {
            if (m.range.first > at) out.add(MdSpan.Plain(s.substring(at, m.range.first)))
            val g = m.groupValues
            out.add(
                when {
                    g[1].isNotEmpty() -> MdSpan.Bold(g[1])
                    g[2].isNotEmpty() -> MdSpan.Bold(g[2])
                    g[3].isNotEmpty() -> MdSpan.Code(g[3])
                    else -> MdSpan.Link(g[4], g[5])
                },
            )
            at = m.range.last + 1
        }
        if (at < s.length) out.add(MdSpan.Plain(s.substring(at)))
        return out
    }
}
