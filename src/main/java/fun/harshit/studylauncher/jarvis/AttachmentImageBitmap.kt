/*
 * Loads an attachment's image through JarvisImages and publishes the result as the produced state
 * value.
 */
package `fun`.harshit.studylauncher.jarvis

import androidx.compose.runtime.ProduceStateScope

suspend fun ProduceStateScope<Any?>.loadAttachmentBitmap(attachment: Attachment) {
    value = JarvisImages.load(attachment)
}
