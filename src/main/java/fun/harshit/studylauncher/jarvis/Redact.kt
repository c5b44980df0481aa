package `fun`.harshit.studylauncher.jarvis

/**
 * The redaction scrubber. Replaces sensitive patterns (tokens, keys, card numbers, private keys)
 * in text with a marker. Pure: safe to unit-test.
 */
object Redact {
  /**
   * Rules run in list order, each on the previous output, so an earlier hit is already "[hidden]"
   * before later, broader patterns see it.
   */
  private val rules: List<Pair<Regex, String>> =
    listOf(
      Regex("(?i)bearer\\s+[A-Za-z0-9._~+/=-]{8,}") to "Bearer [hidden]",
      Regex("(?i)(token|secret|password|passwd|pwd|api[_-]?key|authorization|cookie|otp|cvv)\\s*[:=]\\s*\\S+") to
        "$\u0031=[hidden]",
      Regex("(?i)([?&](?:token|key|sig|signature|auth|access_token|code)=)[^&\\s]+") to "$\u0031[hidden]",
      Regex("\\b[A-Fa-f0-9]{32,}\\b") to "[hidden]",
      // 28+ chars AND require BOTH a digit and a letter: catches api keys while sparing
      // plain English words
      Regex("(?=[A-Za-z_-]*\\d)(?=[0-9_-]*[A-Za-z])\\b[A-Za-z0-9_-]{28,}\\b") to "[hidden]",
      // card numbers: 13-19 digits, optionally separated by spaces or dashes.
      // Shorter digit runs don't match.
      Regex("\\b(?:\\d[ -]?){13,19}\\b") to "[hidden]",
      Regex("-----BEGIN [A-Z ]+-----[\\s\\S]*?(?:-----END [A-Z ]+-----|\$)") to "[hidden]",
    )

  fun clean(s: String): String {
    var cleaned = s
    val it = rules.iterator()
    while (it.hasNext()) {
      val rule = it.next()
      // The "$1" replacements keep the first captured group, such as "password" or "?token=", and
      // hide only the value.
      cleaned = rule.first.replace(cleaned, rule.second)
    }
    return cleaned
  }
}
