/*
 * Reads the per-id token saved by confirmLive, returning null for blank values or read failures.
 */
package `fun`.harshit.studylauncher.data

private fun Paper.storedToken(id: String): String? =
        runCatching { Paper.vault.getString("tok_$id", null)?.takeIf { it.isNotBlank() } }.getOrNull()
