/*
 * Turns a local attachment's file into a bitmap via decode, which may yield null.
 */
package `fun`.harshit.studylauncher.jarvis

import android.graphics.Bitmap

fun decodeFileBodyBitmap(local: AttachmentFiles.Local): Bitmap? =
    decode(local.file)
