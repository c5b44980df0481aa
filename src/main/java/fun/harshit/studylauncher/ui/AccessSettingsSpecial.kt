package `fun`.harshit.studylauncher.ui

/**
 * One row in [accessSettings2]'s "Special access" list.
 *
 * These permissions can't be asked in-app like the rest: each opens its own Android page.
 * [name]/[why] describe it, [ok] drives the check/cross (and whether Allow shows), and [go] opens
 * that page.
 */
class AccessSettingsSpecial(
    /** Plain-words name of the permission. */
    val name: String,
    /** One line on what it is used for. */
    val why: String,
    /** Granted? drives the check vs the Allow button. */
    val ok: Boolean,
    /** Open this special permission's settings page. */
    val go: () -> Unit,
)
