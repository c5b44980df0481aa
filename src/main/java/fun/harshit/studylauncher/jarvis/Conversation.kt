package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Short conversational memory + anaphora resolution, so follow-ups make sense
 * and "it" means the problem you were just talking about.
 *
 * Expires after [idleMs] of silence and keeps at most [maxTurns] turns.
 */
class Conversation(
    private val now: () -> Long,
    private val maxTurns: Int = 12,
    private val idleMs: Long = 30 * 60_000L,
) {
  private val turns = ArrayDeque<Turn>()
  /**
   * NONE means no turn since the last end(), and the conversation counts as inactive.
   */
  private var lastAt = NONE

  private fun expireIfIdle() {
    // The NONE check also keeps now() - Long.MIN_VALUE from overflowing.
    if (lastAt != NONE && now() - lastAt > idleMs) end()
  }

  fun active(): Boolean {
    expireIfIdle()
    return lastAt != NONE
  }

  /** Recent turns; empty once the conversation has gone idle. */
  fun history(): List<Turn> {
    expireIfIdle()
    return turns.toList()
  }

  fun add(role: String, text: String) {
    if (text.isBlank()) return
    // Expire first, so a new turn after a long silence never joins stale turns.
    expireIfIdle()
    // Stored text is trimmed and capped at 1500 characters.
    turns.addLast(Turn(role, text.trim().take(1500)))
    // Oldest turns drop first once there are more than maxTurns.
    while (turns.size > maxTurns) turns.removeFirst()
    lastAt = now()
  }

  fun end() {
    turns.clear()
    lastAt = NONE
    // Ending also drops the anchor, so "it" no longer resolves after idle expiry.
    lastProblem = null
  }

  // ---- Anaphora: what "it"/"this problem" refers to ----

  var lastProblem: ProblemRef? = null
    private set

  /** Remember the problem a tool call referred to. */
  fun noteTool(call: JarvisToolCall) {
    // "slug" takes priority over "titleSlug"; a call with neither leaves the anchor unchanged.
    val slug = ((call.args["slug"] ?: call.args["titleSlug"]) as? JsonPrimitive)?.contentOrNull
    if (!slug.isNullOrBlank()) {
      val title =
          (call.args["title"] as? JsonPrimitive)?.contentOrNull ?: slug.replace('-', ' ')
      lastProblem = ProblemRef(title, slug)
    }
  }

  /** Set the anchor explicitly; a null ref is ignored. */
  fun setLastProblem(ref: ProblemRef?) {
    if (ref != null) lastProblem = ref
  }

  private val pronoun =
      Regex(
          "\\b(?:this|that|the same) (?:problem|question|one)\\b|\\bit\\b|\\bthat one\\b|\\bthis one\\b",
          RegexOption.IGNORE_CASE,
      )
  private val todayProblem =
      Regex(
          "\\b(?:today'?s?|daily|potd)\\b.*\\b(?:problem|question|challenge)\\b|\\b" +
              "(?:problem|question|challenge)\\b.*\\b(?:today|of the day)\\b|\\bdaily\\b",
          RegexOption.IGNORE_CASE,
      )

  /**
   * Append the current anchor to pronoun questions so the model binds "it"
   * explicitly. [today] is the current daily problem.
   */
  fun resolve(text: String, today: ProblemRef?): String {
    // A mention of the daily problem rebinds the anchor before the pronoun check, so "is today's
    // problem hard, explain it" binds to today.
    if (today != null && todayProblem.containsMatchIn(text)) lastProblem = today
    val anchor = lastProblem ?: return text
    if (pronoun.containsMatchIn(text)) {
      val hint = anchor.slug?.let { " ($it)" } ?: ""
      // E.g. "explain it" becomes: explain it ["it" means the problem: Two Sum (two-sum)].
      return "$text [\"it\" means the problem: ${anchor.title}$hint]"
    }
    return text
  }

  private companion object {
    const val NONE = Long.MIN_VALUE
  }
}
