/*
 * Removes the stored token for an id. The Result holds commit's success flag or the caught
 * failure.
 */
package `fun`.harshit.studylauncher.data

internal fun Paper.clearToken(id: String): Result<Boolean> = runCatching {
    Paper.vault.edit().remove("tok_$id").commit()
}
