/*
 * Hashes strings to lowercase hex SHA-256 and derives dedupe ids from device, key, post time, kind
 * and a 16-char content digest, cut to 40 chars.
 */
package `fun`.harshit.core.suite

import java.security.MessageDigest

/** Stable per-app dedupe ids. */
object IngestKeys {
    fun sha256Hex(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /** sha256(device|key|postTime|kind|sha256(content)[..16]), cut to 40 chars. */
    fun dedupe(device: String, key: String, postTime: Long, content: String, kind: String = ""): String =
        sha256Hex("$device|$key|$postTime|$kind|${sha256Hex(content).take(16)}").take(40)
}
