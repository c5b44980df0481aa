/*
 * Sets the pointer icon while this node is hovered and restores a fallback when hovering ends. On
 * the main pass, event type 4 marks the node pending and resolves an icon, while type 5, input
 * cancellation and state reset all call resetIconIfPending. When an ancestor of this class is
 * found, its icon is chosen over this node's own. Once the node is no longer pending, the icon is
 * handed back to that ancestor or set to the default.
 */
package app.pointer

import node.ModifierLocalConsumer
import node.ModifierLocalProvider
import node.DelegatableNode
import node.ModifierLocalManager
import app.ui.LocalDensity
import platform.PointerIconSetter
import platform.PointerIconOwner
import modifier.ModifierNodeBase

class PointerHoverIconModifier : ModifierNodeBase(), ModifierLocalConsumer, ModifierLocalProvider, DelegatableNode {
    var icon: PointerIcon? = null
    var iconLocked = false
    /**
     * Set when this node applies an icon and cleared by the first reset, so each pending period is
     * restored at most once.
     */
    var iconPending = false

    override fun onPointerEvent(pointerEvent: PrefixParams, pass: PointerEventPass, bounds: Long) {
        if (pass == PointerEventPass.Main) {
            if (PointerEventType.isSameType(pointerEvent.type, 4)) {
                iconPending = true
                resolveIcon()
            } else if (PointerEventType.isSameType(pointerEvent.type, 5)) {
                resetIconIfPending()
            }
        }
    }

    override fun onResetState() {
        resetIconIfPending()
    }

    fun applyIcon() {
        var modifier: Any? = null
        // The block overwrites modifier on every call, so it keeps the last provider the traversal
        // reports, or null if there is none.
        ModifierLocalManager.traverseAncestors(this) { providingModifier ->
            modifier = providingModifier
        }
        val ancestor = modifier as PointerHoverIconModifier?

        val selectedIcon = if (ancestor != null) ancestor.icon else icon
        val service = ModifierLocalManager.current(this, LocalDensity.pointerIconService) as PointerIconService?
        if (service != null) {
            val owner = service as PointerIconOwner
            PointerIconSetter.setIcon(owner.view, selectedIcon)
        }
    }

    fun resolveIcon() {
        // Stays true unless provide runs its block; a locked node never calls provide, so it
        // always applies its icon.
        var iconValue = true

        if (!iconLocked) {
            ModifierLocalManager.provide(this) {
                iconValue = false
            }
        }

        if (iconValue) {
            applyIcon()
        }
    }

    fun resetIconIfPending() {
        if (iconPending) {
            iconPending = false
            // When detached, the pending flag is still cleared but no icon is restored.
            if (isAttached) {
                var modifier: Any? = null
                ModifierLocalManager.traverseAncestors(this) { providingModifier ->
                    modifier = providingModifier
                }
                val ancestor = modifier as PointerHoverIconModifier?

                if (ancestor != null) {
                    // Hands control back to the ancestor, which picks its icon through its own
                    // ancestor lookup.
                    ancestor.applyIcon()
                } else {
                    val service = ModifierLocalManager.current(this, LocalDensity.pointerIconService) as PointerIconService?
                    if (service != null) {
                        val owner = service as PointerIconOwner
                        PointerIconSetter.setIcon(owner.view, PointerIconDefaults.defaultIcon)
                    }
                }
            }
        }
    }

    override fun onCancelInput() {
        resetIconIfPending()
    }

    override fun getDebugName(): Any {
        return "androidx.compose.ui.input.pointer.PointerHoverIcon"
    }
}
