/*
 * Lists fifteen file format categories, from IMAGE through the BINARY fallback.
 */
package `fun`.harshit.studylauncher.jarvis

/** Format categories for files. */
enum class FileKind {
  IMAGE,
  SVG,
  PDF,
  JSON,
  CSV,
  HTML,
  MARKDOWN,
  CODE,
  TEXT,
  AUDIO,
  VIDEO,
  OFFICE,
  ARCHIVE,
  APK,
  BINARY,
}
