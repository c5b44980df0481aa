package `fun`.harshit.studylauncher.ui

// Settings for one histogram view: labels, value range, bin settings and value format.

class HistCfg(
  val title: String, val note: String,
  val min: Double, val max: Double, val binMin: Double, val binMax: Double,
  val binStep: Double, val defBin: Double, val unit: String, val digits: Int,
)
