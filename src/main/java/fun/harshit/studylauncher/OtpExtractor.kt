package `fun`.harshit.studylauncher

object OtpExtractor : NotifExtractor {
    override val id = "otp"
    override val label = "One-time codes (flag only)"
    override val kinds = "security.otp_observed"

    override fun matches(r: NotifRecord) = Otp.isOtp(r.all())

    /** Note: the code value is not stored in the event - only metadata. */
    override fun extract(r: NotifRecord) = ParsedEvent(kinds, r.appLabel, fields(mapOf(
        "sender" to r.appLabel,
        "package" to r.pkg,
        "sms_sender" to r.title?.takeIf { it.length <= 20 },
        "digits" to Otp.digitCount(r.all()),
        "masked" to true,
        "tag" to "otp",
    )), h("otp", r.pkg, r.whenMs, r.postTime))
}
