package `fun`.harshit.studylauncher.ui

import v0.g_2

/**
 * Holds id and icon as given, with no validation.
 */
internal class Cat(
    val id: String,
    val icon: g_2,
)
