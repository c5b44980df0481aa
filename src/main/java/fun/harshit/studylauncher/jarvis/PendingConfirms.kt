package `fun`.harshit.studylauncher.jarvis

/** Pure registry: pending confirmation cards keyed by attachment id w/ an injected clock. */
class PendingConfirms(private val now: () -> Long) {
    private val cards = LinkedHashMap<String, Attachment>()

    /**
     * Cards without an id are ignored; re-adding an id replaces the card but keeps its original
     * position.
     */
    fun add(a: Attachment) { val id = a.id ?: return; cards[id] = a }

    /** Non-expired confirmation, or null. */
    fun latest(): Attachment? = pending().firstOrNull()

    fun pending(): List<Attachment> {
        val it = cards.values.iterator()
        // Expired cards are pruned on each read; no expiry means never expiring, and expiry equal
        // to now counts as expired.
        while (it.hasNext()) { val a = it.next(); val exp = a.expiresAt ?: Long.MAX_VALUE
            if (exp <= now()) it.remove() }
        return cards.values.toList()
    }

    /** Seconds left on a card, or null if it has no expiry. */
    fun secondsLeft(a: Attachment): Long? = a.expiresAt?.let { ((it - now()) / 1000).coerceAtLeast(0) }

    fun remove(id: String) { cards.remove(id) }

    /**
     * Unlike pending, this does not check expiry.
     */
    fun get(id: String): Attachment? = cards[id]
}
