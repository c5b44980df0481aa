/*
 * Returns up to 200,000 characters of the file's text, or an empty string on any error.
 */
package `fun`.harshit.studylauncher.jarvis

fun readTextPreview(local: AttachmentFiles.Local): String =
    try {
        local.file.readText()
            .take(200_000)
    } catch (e: Throwable) {
        ""
    }
