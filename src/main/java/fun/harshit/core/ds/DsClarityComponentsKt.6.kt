package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * Hairline draws one physical pixel whatever the screen density.
 */
private val ClarityHair = Dp.Hairline

val clarityHair: Dp
    get() {
        return ClarityHair
    }

// Menus follow the clarity tokens when the clarity style is active, otherwise the classic card look.
fun dsMenuColor(): Color = if (dsClarity()) Ds.surface.cell(1) else cardBg

/**
 * Uses the same clarity switch as dsMenuColor.
 */
fun dsMenuShape(): Shape = if (dsClarity()) Ds.cshape.medium else Ds.shape.large
