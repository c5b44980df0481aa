/*
 * Saves a token under the same tok_ key that storedToken and clearToken use, and returns commit's
 * success flag.
 */
package `fun`.harshit.studylauncher.data

private fun Paper.confirmLive(id: String, token: String): Boolean =
    Paper.vault.edit().putString("tok_$id", token).commit()
