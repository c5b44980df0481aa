/*
 * The display categories AttachmentRender.kind chooses from, with UNKNOWN as its fallback.
 */
package `fun`.harshit.studylauncher.jarvis

enum class AttachmentKind { IMAGE, TABLE, LINK, MARKDOWN, CODE, TEXT, CONFIRM, UNKNOWN }
