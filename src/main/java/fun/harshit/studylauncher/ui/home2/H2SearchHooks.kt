/*
 * Groups three callbacks: open the library, edit tiles, and a settings jump taking one required
 * and one optional string.
 */
package `fun`.harshit.studylauncher.ui.home2

class H2SearchHooks(
    val openLibrary: () -> Unit,
    val editTiles: () -> Unit,
    val settingsGoto: (String, String?) -> Unit,
)
