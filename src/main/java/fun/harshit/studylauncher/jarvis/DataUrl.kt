package `fun`.harshit.studylauncher.jarvis

import java.net.URLDecoder
import java.util.Base64

/**
 * A parsed `data:` URL.
 *
 * Handles BOTH the base64 form (`data:<mime>;base64,<base64>`) AND the
 * RFC 2397 percent-encoded form (`data:<mime>,<pct-encoded text>`). Charset
 * is UTF-8 for percent-decoded bodies. Bodies over 25 MiB or that fail to
 * decode give null.
 */
internal object DataUrl {
  class Parsed(val mime: String, val bytes: ByteArray)

  fun parse(s: String?): Parsed? {
    if (s == null || !s.startsWith("data:")) return null
    val comma = s.indexOf(',')
    if (comma < 0) return null
    val header = s.substring(5, comma) // between "data:" and ","
    val body = s.substring(comma + 1)
    /**
     * The MIME type is the header up to the first ';'; an empty one, as in "data:;base64,...",
     * becomes text/plain.
     */
    val mime = header.substringBefore(';', header).ifBlank { "text/plain" }
    /**
     * Malformed base64 or a bad %-escape throws and becomes null.
     */
    return runCatching {
      val bytes =
          if (header.contains(";base64")) {
            // MIME decoder: ignores line breaks a URL may wrap onto.
            Base64.getMimeDecoder().decode(body)
          } else {
            // RFC 2397: only '%'-escapes (+ is literal). Encode the literal
            // '+' so URLDecoder does not treat it as a space.
            URLDecoder.decode(body.replace("+", "%2B"), "UTF-8").toByteArray(Charsets.UTF_8)
          }
      // This return leaves parse itself, since runCatching is inline. The limit is 26,214,400
      // bytes, checked only after decoding.
      if (bytes.size > 25L * 1024 * 1024) return null
      Parsed(mime, bytes)
    }.getOrNull()
  }
}
