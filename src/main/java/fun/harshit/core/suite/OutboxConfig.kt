/*
 * Holds Outbox's queue caps, batch size and retry backoff settings, each with a default.
 */
package `fun`.harshit.core.suite

class OutboxConfig(
    val maxItems: Int = 5000,
    val maxBytes: Long = 20L * 1024 * 1024,
    val maxAgeMs: Long = 7L * 24 * 60 * 60 * 1000,
    val batchSize: Int = 50,
    val backoffBaseMs: Long = 5_000,
    val backoffMaxMs: Long = 15L * 60 * 1000,
    val jitter: Double = 0.25
)
