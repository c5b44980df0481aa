package `fun`.harshit.studylauncher

object Otp {
    private val word = Regex("\\b(?:otp|one[- ]time|verification code|security code|login code|passcode|pin|code)\\b", RegexOption.IGNORE_CASE)
    /**
     * The lookarounds stop a 4-8 digit match inside a longer run, such as a 10-digit number.
     */
    private val digits = Regex("(?<![\\d])\\d{4,8}(?![\\d])")

    fun isOtp(s: String): Boolean {
        if (!word.containsMatchIn(s) || !digits.containsMatchIn(s)) return false
        // An amount (debited/credited/rupees) elsewhere in the text means it is not a code message.
        return !Regex("(?:debited|credited|rs\\.?\\s?\\d|inr|₹)\\s*[\\d,]{4,8}", RegexOption.IGNORE_CASE).containsMatchIn(s)
    }

    fun mask(s: String): String = digits.replace(s) { "•".repeat(it.value.length) }

    fun digitCount(s: String): Int = digits.find(s)?.value?.length ?: 0
}
