/*
 * Decides whether a side string means a long position.
 */
package `fun`.harshit.studylauncher.data

import java.util.Locale

/**
 * Locale.ROOT keeps the lowercasing the same on every device locale. For example, "BUY" and "L"
 * give true, while "sell" gives false.
 */
fun paperIsLong(side: String): Boolean =
    side.lowercase(Locale.ROOT) in listOf("long", "buy", "l")
