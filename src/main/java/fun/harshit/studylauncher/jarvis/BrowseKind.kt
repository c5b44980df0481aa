package `fun`.harshit.studylauncher.jarvis

/**
 * A browse card's kind.
 */
enum class BrowseKind { Approval, Vault, Human }
