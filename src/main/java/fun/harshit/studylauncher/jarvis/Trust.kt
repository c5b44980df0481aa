/*
 * Three trust levels, each pairing a stored key with a label and blurb; fromKey turns a stored key
 * back into a level.
 */
package `fun`.harshit.studylauncher.jarvis

/** How much the agent may do at once. */
enum class Trust(val key: String, val label: String, val blurb: String) {
  STANDARD(
      "standard",
      "Standard",
      "Only irreversible or outward actions (sending, deleting, posting) ask for a tap.",
  ),
  OPEN(
      "open",
      "Open",
      "Skips the tap for sensitive tools. Payments, transfers and the vault still always ask.",
  ),
  STRICT("strict", "Strict", "Asks before every change, even small ones."),
  ;

  companion object {
    /**
     * Case is ignored; a null or unknown key yields STANDARD.
     */
    fun fromKey(k: String?): Trust = entries.firstOrNull { it.key == k?.lowercase() } ?: STANDARD
  }
}
