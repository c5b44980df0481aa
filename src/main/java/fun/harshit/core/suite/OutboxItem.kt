/*
 * One queued row; size adds the character lengths of kind, payload and key, not their byte
 * lengths.
 */
package `fun`.harshit.core.suite

class OutboxItem(
    val id: Long,
    val key: String,
    val kind: String,
    val payload: String,
    val createdAt: Long,
    val dedupe: String? = null
) { val size: Int get() = kind.length + payload.length + key.length }
