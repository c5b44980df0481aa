package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * The pet scene's minigame state between the chips and the sim: the chips set [gameReq] (1 to 3
 * starts that game, -1 stops, 0 is no request); each frame the sim clears it and writes back the
 * running [game], its [score], [timeLeft] in seconds, the [best] score and the finished game [done].
 */
class CsControl {
    var gameReq by mutableIntStateOf(0)
    var game by mutableIntStateOf(0)
    var score by mutableIntStateOf(0)
    var timeLeft by mutableIntStateOf(0)
    var best by mutableIntStateOf(0)
    var done by mutableIntStateOf(0)
}

/**
 * A battle the scene plays out: whether the problem was [solved], the rating [delta], when it
 * happened ([at], null for one replayed from a tap), its difficulty [diff] and the win streak [combo].
 */
class CsBattle(val solved: Boolean, val delta: Int, val at: String?, val diff: Int, val combo: Int)
