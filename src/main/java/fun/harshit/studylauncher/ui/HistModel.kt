package `fun`.harshit.studylauncher.ui

// A distribution: weighted samples plus its binned bars, KDE curve and normal curve.

class HistModel(
  val w: Weighted,
  val bars: DoubleArray,
  val kde: List<Pair<Double, Double>>,
  val normal: List<Pair<Double, Double>>,
)
