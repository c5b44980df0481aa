package `fun`.harshit.studylauncher

/** Outcome of one action. */
class SuiteResult(val ok: Boolean, val message: String, val needsPermission: Boolean = false,
                  /** True while the action is still in flight. */
                  val pending: Boolean = false)
