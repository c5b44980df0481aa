/*
 * Pairs an audiobook with its done chapter numbers and its bytes and at values.
 */
package `fun`.harshit.studylauncher.data

/**
 * complete is false for a book with no chapters.
 */
data class LocalAudio(
    val book: Audiobook,
    val done: Set<Int>,   // chapter numbers that are done
    val bytes: Long,
    val at: Long,
) { val complete get() = book.chapters.isNotEmpty() && book.chapters.all { it.n in done }; val id get() = book.id }
