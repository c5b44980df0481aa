package `fun`.harshit.studylauncher.jarvis

/**
 * Bounded log of recent lines. Once more than [max] lines are held, the oldest drop first;
 * each message body is capped at [maxLine] characters.
 */
class RingLog(
    private val max: Int = 80,
    private val maxLine: Int = 300,
) {
  private val lines = ArrayDeque<String>()

  fun add(stamp: String, tag: String, msg: String) {
    // flatten newlines so one message stays one line, then cap the body length
    // (the stamp/tag prefix rides on top)
    val flat = msg.replace('\n', ' ')
    val body = flat.take(maxLine)
    lines.addLast("$stamp [$tag] $body")
    // Evict after adding so the deque never exceeds max; the 81st add drops the oldest line.
    while (lines.size > max) lines.removeFirst()
  }

  fun clear() = lines.clear()

  // joins the ring as is, without redaction
  fun dump(): String = lines.joinToString("\n")

  // the header, a separator and every line held
  fun report(header: String): String {
    val body = if (lines.isEmpty()) "(no entries yet)" else dump()
    return "$header\n--\n$body"
  }

  fun lines(): List<String> = lines.toList()

  fun load(text: String?) {
    lines.clear()
    if (text == null) return
    // Null or empty text leaves the log empty; restored lines are not re-capped at maxLine.
    text.split('\n').filter { !it.isBlank() }.takeLast(max).forEach { lines.addLast(it) }
  }
}
