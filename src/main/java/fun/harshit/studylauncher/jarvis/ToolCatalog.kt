package `fun`.harshit.studylauncher.jarvis

/** Parses a tool catalogue of `name(params) description` entries into [ToolSpec]s. */
object ToolCatalog {

  /**
   * A name is a lowercase letter, then at least two more of [a-z0-9_], directly followed by '('.
   */
  private val nameAt = Regex("[a-z][a-z0-9_]{2,}\\(")

  fun parse(text: String): List<ToolSpec> {
    data class Hit(val start: Int, val name: String, val pOpen: Int)

    val starts = mutableListOf<Hit>()
    var depth = 0
    for (pos in text.indices) {
      val c = text[pos]
      when (c) {
        '(' -> depth++
        ')' -> depth = maxOf(0, depth - 1)
        '[' -> depth++
        ']' -> depth = maxOf(0, depth - 1)
        '{' -> depth++
        '}' -> depth = maxOf(0, depth - 1)
      }
      // Only top-level text can start an entry, so names inside brackets stay part of params;
      // closers are clamped at zero so a stray one cannot hide the rest.
      if (depth != 0) continue
      if (c !in 'a'..'z') continue
      // A name only starts after a space or line break that follows a separator or a new line.
      if (pos != 0) {
        val prev = text[pos - 1]
        if (prev != ' ' && prev != '\n') continue
        val sep = text.substring(maxOf(0, pos - 2), pos).let {
                it.endsWith("; ") ||
                    it.endsWith(". ") ||
                    it.endsWith(", ") ||
                    it.endsWith(": ") ||
                    text[pos - 1] == '\n'
            }
        if (!sep) continue
      }
      val m = nameAt.matchAt(text, pos) ?: continue
      val name = m.value.dropLast(1)
      starts.add(Hit(pos, name, pos + m.value.length - 1))
    }
    // Keyed by tool name: a name can occur more than once in the catalogue,
    // and the spec with the longer params plus description wins.
    val merged = LinkedHashMap<String, ToolSpec>()
    starts.forEachIndexed { idx, h ->
      var p = h.pOpen
      var depth = 0
      // Runs to the matching ')'; with none, params extend to the end of the text.
      while (p < text.length) {
        if (text[p] == '(') {
          depth++
        } else if (text[p] == ')') {
          depth--
          if (depth == 0) break
        }
        p++
      }
      val params = text.substring(h.pOpen + 1, minOf(p, text.length)).trim().take(300)
      // A description runs up to where the next entry's name begins.
      val nextStart = starts.getOrNull(idx + 1)?.start ?: text.length
      val desc =
          text
              .substring(minOf(p + 1, nextStart), nextStart)
              .trim()
              .trimStart(':', ' ')
              .trimEnd(';', ',', '.', ' ')
              .take(240)
      val spec = ToolSpec(h.name, desc, params)
      val prev = merged[h.name]
      // On equal length the first occurrence is kept; map order is first-seen name order.
      if (prev == null ||
          spec.params.length + spec.description.length >
              prev.params.length + prev.description.length) {
        merged[h.name] = spec
      }
    }
    return merged.values.toList()
  }
}
