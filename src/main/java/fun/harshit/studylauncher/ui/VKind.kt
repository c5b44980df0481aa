/*
 * Four named kinds with no other members, visible only in this file.
 */
package `fun`.harshit.studylauncher.ui

private enum class VKind { New, Part, Done, Skipped }
