/*
 * Pairs a BookItem with ext, bytes and at; id reads through to the item.
 */
package `fun`.harshit.studylauncher.data

data class LocalBook(val item: BookItem, val ext: String, val bytes: Long, val at: Long) { val id get() = item.id }
