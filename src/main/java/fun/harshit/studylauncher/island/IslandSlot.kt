package `fun`.harshit.studylauncher.island

/** A keyed slot: equality and hash use [key] only; [index] rides along. */
private class IslandSlot(val key: String, val index: Int) {
    /**
     * Slots with the same key but different indexes are equal, so a set keeps the first index
     * added.
     */
    override fun equals(other: Any?) = other is IslandSlot && other.key == key
    override fun hashCode() = key.hashCode()
}
