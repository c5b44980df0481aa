package `fun`.harshit.studylauncher.jarvis

/**
 * Spoken yes/no for a confirmation prompt. The canonical form from
 * [HindiFast] is used when there is one; otherwise the text is reduced to
 * lowercase latin words. A null answer means "not a clean answer".
 */
internal object ConfirmVoice {
  /** True = an approving yes, false = a declining no, null = not a clean answer. */
  fun parse(text: String): Boolean? {
    // Anything outside a-z and space becomes a space, so "OK!" reduces to "ok" and any digits are
    // dropped.
    val words =
      HindiFast.canonical(text)
        ?: text
          .lowercase()
          .replace(Regex("[^a-z ]"), " ")
          .replace(Regex("\\s+"), " ")
          .trim()
    // The whole reduced text must equal one entry, so "yes please" gives null, not true.
    return when (words) {
      "yes", "yeah", "yep", "sure", "confirm", "okay", "ok", "approve", "allow", "go ahead", "do it" -> true
      "no", "nah", "dont", "cancel", "nope", "reject", "deny", "do not" -> false
      else -> null
    }
  }
}
