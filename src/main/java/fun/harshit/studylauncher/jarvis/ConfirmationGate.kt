package `fun`.harshit.studylauncher.jarvis

/**
 * The voice-confirmation state machine, kept free of Android so the
 * unclear/re-ask/give-up progression is unit-testable.
 *
 * Only a clear yes/no token advances the parked call. After 2 unclear tries
 * the call is cancelled — fail CLOSED, never execute on a guess.
 */
class ConfirmationGate(private val ttlMs: Long = 60_000L) {
  /** A parked action awaiting a yes/no. */
  class Pending(
      val call: JarvisToolCall?,
      val rest: List<JarvisToolCall>,
      val prompt: String,
      val at: Long,
      var tries: Int = 0,
  )

  var pending: Pending? = null
    private set

  /** Whether a confirmation is parked and not yet expired at [now]. */
  fun isOpen(now: Long): Boolean = pending?.let { now - it.at <= ttlMs } == true

  /** Park a confirmation. */
  fun propose(call: JarvisToolCall?, rest: List<JarvisToolCall>, prompt: String, now: Long) {
    // Replaces any earlier parked action and starts tries again at 0.
    pending = Pending(call, rest, prompt, now)
  }

  /** A UI tap — same finalization semantics as a voice answer. */
  fun tap(yes: Boolean, now: Long): Answer = answer(if (yes) "yes" else "no", now)

  enum class Answer { YES, NO, UNCLEAR, NONE }

  /**
   * Consume a spoken utterance. NO is checked FIRST. After 2 unclear tries the
   * call is cancelled (fail closed).
   */
  fun answer(text: String, now: Long): Answer {
    val p = pending ?: return Answer.NONE
    // An expired action is dropped and reported as NONE, not NO, so the caller can tell a stale
    // answer from a refusal.
    if (now - p.at > ttlMs) {
      pending = null
      return Answer.NONE
    }
    val normalized =
        text
            .lowercase()
            .replace(Regex("['\u2019]"), "")
            .replace(Regex("[^a-z ]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    // Set words are matched as whole words, so "no" inside "know" does not count; the phrases
    // below are plain substring checks.
    val words = normalized.split(' ').toSet()
    val isNo =
        words.any { it in NO } ||
            "dont" in normalized ||
            "do not" in normalized ||
            "hold on" in normalized
    val isYes =
        words.any { it in YES } ||
            "go ahead" in normalized ||
            "do it" in normalized ||
            "send it" in normalized
    return when {
      // NO wins over YES, so "yes, wait" cancels.
      isNo -> Answer.NO
      isYes -> Answer.YES
      else -> {
        // Only unclear answers count: the first gives UNCLEAR, the second clears the action and
        // reads as NO.
        p.tries++
        if (p.tries >= 2) {
          pending = null
          Answer.NO
        } else {
          Answer.UNCLEAR
        }
      }
    }
  }

  /** Drop any parked confirmation. */
  fun clear() {
    pending = null
  }

  private companion object {
    val YES =
        setOf(
            "yes", "yeah", "yep", "yup", "sure", "confirm", "confirmed",
            "ok", "okay", "haan", "han", "correct", "proceed",
        )
    val NO = setOf("no", "nope", "nah", "cancel", "stop", "nahi", "negative", "abort", "wait")
  }
}
