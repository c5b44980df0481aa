package `fun`.harshit.core.suite

/**
 * Observable snapshot of one cache slot.
 *
 * - [value] — null when absent or undecodable (a body that does not parse is
 *   treated as empty).
 * - [refreshing] — a refresh is pending after this state.
 * - [stale] — [value] is past its TTL but still served.
 * - [error] — why the last refresh failed; [value] is the last parsable
 *   cached data, if any.
 */
data class SwrState<T>(
    val value: T?,
    val fetchedAt: Long,
    val refreshing: Boolean,
    val stale: Boolean,
    val error: String? = null,
) {
    /** True when there is anything to render (fresh or stale). */
    val hasValue: Boolean get() = value != null
}
