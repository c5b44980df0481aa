/*
 * Holds density and font scale but routes sp conversions through the supplied converter; equality
 * and hashing cover all three values.
 */
package density

import fontscale.FloatConverter
import units.pack

class DensityWithConverter(
  override val density: Float,
  override val fontScale: Float,
  // Converts between Sp and Dp
  public val converter: FloatConverter,
) : ChangeEvent {
  override fun toPx(sp: TextUnit): Float {
    return if (sp.type == TextUnitType.Sp) {
      converter.toDp(sp.value)
    } else {
      throw IllegalStateException("Only Sp can convert to Px")
    }
  }

  /**
   * The result is always tagged as Sp, whatever number the converter returns.
   */
  override fun toSp(px: Float): TextUnit {
    // 4294967296L is the raw value of TextUnitType.Sp
    return pack(4294967296L, converter.toSp(px))
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DensityWithConverter) return false
    // Float.compareTo treats NaN as equal to itself and tells 0.0 from -0.0, which keeps equals
    // consistent with Float.hashCode.
    return density.compareTo(other.density) == 0 &&
      fontScale.compareTo(other.fontScale) == 0 &&
      converter == other.converter
  }

  override fun hashCode(): Int {
    return (density.hashCode() * 31 + fontScale.hashCode())
      .times(31) + converter.hashCode()
  }

  override fun toString(): String {
    return "DensityWithConverter(density=$density, fontScale=$fontScale, converter=$converter)"
  }
}
