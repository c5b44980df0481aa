package `fun`.harshit.core.ds

/** DsSnack over a DsBannerState: say() shows the message as an Info banner. */
internal class DsBannerSnack(private val state: DsBannerState) : DsSnack {
    /**
     * Always the Info kind, with the default duration that DsBannerState picks.
     */
    override fun say(message: String, actionLabel: String?, onAction: (() -> Unit)?) =
        state.show(message, DsBannerKind.Info, actionLabel, onAction)
}
