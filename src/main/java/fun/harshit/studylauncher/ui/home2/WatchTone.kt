/*
 * Tile tone; WatchTileLogic.text picks Connected only for connected watches.
 */
package `fun`.harshit.studylauncher.ui.home2

enum class WatchTone {
    Connected,
    Quiet
}
