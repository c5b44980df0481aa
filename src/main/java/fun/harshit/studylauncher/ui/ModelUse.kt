package `fun`.harshit.studylauncher.ui

/** Number of current users of the model. */
internal object ModelUse {
    /**
     * Starts at zero and is shared by every caller through this single object.
     */
    var users: Int = 0
}
