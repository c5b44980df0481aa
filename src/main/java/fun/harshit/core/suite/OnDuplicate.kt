package `fun`.harshit.core.suite

/** How to handle an item that duplicates one already queued. */
enum class OnDuplicate { ReplaceLatest, KeepFirst }
