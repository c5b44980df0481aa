/*
 * Converts between sp and dp with paired lookup tables, interpolating linearly between
 * neighbouring samples in either direction. The constructor requires both tables to have the same
 * nonzero length, and the segment search assumes the lookup table is ascending.
 */
package fontscale

class FontScaleConverter(
  private val fromSpValues: FloatArray,
  private val toDpValues: FloatArray,
) : FloatConverter {

  init {
    require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
      "Array lengths must match and be nonzero"
    }
  }

  override fun toSp(dp: Float): Float {
    return (interpolate(dp, xs = toDpValues, ys = fromSpValues))
  }

  override fun toDp(sp: Float): Float {
    return (interpolate(sp, xs = fromSpValues, ys = toDpValues))
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null) return false
    if (other !is FontScaleConverter) return false

    return fromSpValues.contentEquals(other.fromSpValues) &&
      toDpValues.contentEquals(other.toDpValues)
  }

  override fun hashCode(): Int {
    var result = fromSpValues.contentHashCode()
    result = 31 * result + toDpValues.contentHashCode()
    return result
  }

  override fun toString(): String {
    return "FontScaleConverter{fromSpValues=${fromSpValues.contentToString()}, toDpValues=${toDpValues.contentToString()}}"
  }

  companion object {
    // Piecewise-linear lookup of value in xs, mapped onto ys
    private fun interpolate(value: Float, xs: FloatArray, ys: FloatArray): Float {
      // A single sample maps every input to that one output.
      if (xs.size == 1) return ys[0]
      var index = 1
      // Example: xs [1,2,4], ys [10,20,40], value 3 moves index to 2, giving fraction 0.5 and
      // result 30; values past either end extrapolate along the first or last segment.
      while (index < xs.lastIndex && value > xs[index]) index++
      val startX = xs[index - 1]
      val endX = xs[index]
      // Equal neighbouring xs would divide by zero, so the lower ys is returned.
      val fraction = if (endX == startX) 0f else (value - startX) / (endX - startX)
      return ys[index - 1] + (ys[index] - ys[index - 1]) * fraction
    }
  }
}
