package `fun`.harshit.studylauncher.ui

import J4.s_2

/**
 * Keeps one video and one audio s_2 together.
 */
internal class ThinCont(val video: s_2, val audio: s_2)
