package `fun`.harshit.studylauncher

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo

/**
 * One element of a screen read by the focus guard: the number the tools refer to it by, its
 * labels, what it can do, where it is, and the live node behind it.
 */
class UiNode(
    val id: Int,
    val text: String,
    val desc: String,
    val hint: String,
    val click: Boolean,
    val edit: Boolean,
    val scroll: Boolean,
    val checked: Boolean?,
    val bounds: Rect,
    val info: AccessibilityNodeInfo,
)
