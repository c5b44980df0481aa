package `fun`.harshit.studylauncher

/**
 * Mirroring safety: money- and verification-adjacent content is never mirrored. Pure and
 * Android-free so it can be unit-tested.
 */
object MirrorSafety {
    /** Never mirror ANY notification from these exact payment/banking/authenticator apps. */
    val BLOCKED_PACKAGES = setOf(
        // payments & UPI
        "com.google.android.apps.nbu.paisa.user", "com.phonepe.app", "net.one97.paytm",
        "in.org.npci.upiapp", "com.amazon.pay",
        "in.amazon.mShop.android.shopping.pay", "com.mobikwik_new", "com.freecharge.android",
        "com.dreamplug.androidapp", "com.google.android.apps.walletnfcrel", "com.samsung.android.spay",
        "com.paypal.android.p2pmobile",
        // brokers / trading
        "com.zerodha.kite3", "com.zerodha.coin", "com.nextbillion.groww", "in.upstox.app",
        "com.upstox.pro", "com.angelbroking.angelwealth", "com.fyers.mobile", "com.dhan.app",
        // major banks
        "com.sbi.SBIFreedomPlus", "com.sbi.lotusintouch", "com.sbi.upi",
        "com.snapwork.hdfc", "com.csam.icici.bank.imobile", "com.axis.mobile", "com.msf.kbank.mobile",
        // authenticators (the codes themselves must never be mirrored)
        "com.google.android.apps.authenticator2", "com.azure.authenticator", "com.authy.authy",
        "com.twofasapp", "org.fedorahosted.freeotp", "com.beemdevelopment.aegis",
        // password managers
        "com.bitwarden.mobile", "com.x8bit.bitwarden", "com.lastpass.lpandroid",
        "com.agilebits.onepassword", "com.dashlane", "org.keepassxc", "com.kunzisoft.keepass.free",
        "com.keepersecurity.passwordmanager",
        // google/microsoft wallets & auth
        "com.google.android.gms.pay", "com.microsoft.authenticator",
        // our own apps (their content is sensitive by definition)
        "dev.example.keelvault", "dev.example.keelmoney", "dev.example.keelmarkets",
        "dev.example.studylauncher", "dev.example.leetcodecompanion", "dev.example.keelphone",
    )

    /** Substrings that catch payment/auth/wallet apps not in the exact list (any country). */
    val BLOCKED_TOKENS = listOf(
        "bank", "upi", "paisa", "paytm", "phonepe", "bhim", "wallet", "mobikwik", "freecharge",
        "gpay", "amazonpay", "razorpay", "billdesk", "payu", "cashfree", "creditcard", "sbicard",
        "amex", "americanexpress", "onecard", "cred.", "zerodha", "groww", "upstox", "angelone",
        "angelbroking", "5paisa", "kite", "demat", "broking", "mutualfund", "nps.", "epfo", "umang",
        "authenticator", "authy", "totp", "freeotp", "aegis", "2fa", "bitwarden", "lastpass",
        "1password", "onepassword", "dashlane", "keepass", "keeper", "enpass", "nordpass",
        "proton.pass", "passwordmanager", "keelvault", "vault", "keelmoney", "keelmarkets",
        ".pay", "pay.", "payment", "credit", "hdfc", "icici", "axisbank", "kotak", "pnb",
        "bankofbaroda", "canarabank", "unionbank", "idfc", "indusind", "yesbank", "rblbank",
        "federalbank", "aubank", "csbbank", "sbi.", ".sbi",
    )

    /** True if this app must never have ANY of its notifications mirrored. */
    fun blockedPackage(pkg: String, extra: Set<String> = emptySet()): Boolean {
        // A blank package name counts as blocked, so a notification with no identifiable source is
        // never mirrored.
        if (pkg.isBlank()) return true
        if (pkg in BLOCKED_PACKAGES) return true
        // Blank prefixes are skipped because every package starts with the empty string, and one
        // stray entry would block everything.
        if (extra.any { it.isNotBlank() && pkg.startsWith(it) }) return true
        // Every token is lowercase, so lowering the package makes the match case-insensitive. For
        // example, "com.Example.MyBank" contains "bank".
        val p = pkg.lowercase()
        return BLOCKED_TOKENS.any { p.contains(it) }
    }

    /**
     * Word boundaries keep "code" from matching inside "barcode" or "decoder".
     */
    private val TRIGGER = Regex(
        "\\b(?:otp|o\\.t\\.p|one[- ]?time|verification|verify|verifying|code|codes|pin|cvv|cvc|" +
            "password|passcode|passkey|2fa|security code|login code|auth(?:entication)? code)\\b",
        RegexOption.IGNORE_CASE,
    )

    // Code shapes including spaced/dashed ones ("951 795", "1234 5678"). The lookarounds
    // stop us chopping inside a longer number (card/ref IDs).
    private val CODE = Regex("(?<![\\d])(?:\\d{3}[ -]\\d{3}|\\d{4}[ -]\\d{4}|\\d{4,8})(?![\\d])")
    /**
     * Matches "Rs. 500", "INR500" and "₹ 5". At most one whitespace may sit between the currency
     * and the first digit.
     */
    private val AMOUNT = Regex("(?:rs\\.?|inr|₹)\\s?\\d", RegexOption.IGNORE_CASE)
    /**
     * Needed together with AMOUNT, so a price without a money-movement word does not count as
     * financial.
     */
    private val FIN_WORD = Regex(
        "\\b(?:debited|credited|a/c|acct|txn|upi ref|avl bal|available balance|card ending|ending with|withdrawn|spent at)\\b",
        RegexOption.IGNORE_CASE,
    )

    /** Max separation (chars) between a code and a trigger word that marks it as a code. */
    private const val NEAR = 80

    /**
     * True if the notification looks like it carries a one-time code / PIN / password. Requires a
     * code-shaped number AND either a part that is nothing but that code or a trigger word close
     * to it — otherwise ordinary numbers ("Room 202, Floor 3") would block real, useful
     * notifications like package deliveries.
     */
    fun otpLike(vararg parts: String?): Boolean {
        // Parts are joined with newlines. CODE only allows a space or dash inside a code, so
        // digits at the end of one part and the start of the next never fuse into one code.
        val text = parts.filter { !it.isNullOrBlank() }.joinToString("\n")
        if (text.isBlank()) return false
        val codes = CODE.findAll(text).toList()
        // Without a code-shaped number, a trigger word alone ("verify your email") never blocks.
        if (codes.isEmpty()) return false

        // A part that consists of nothing but a code is a code on its own.
        val onOneLine = parts.any { it != null && it.trim().isNotEmpty() && CODE.matchEntire(it.trim()) != null }
        if (onOneLine) return true

        // Otherwise, a trigger word must be CLOSE to the code, not just anywhere in the text.
        val triggers = TRIGGER.findAll(text).toList()
        if (triggers.isEmpty()) return false
        // The gap is measured between the nearer ends, and overlap gives a negative gap. In "Your
        // OTP is 482913", "OTP" ends at index 7 and the code starts at 12, so the gap is 5, within
        // NEAR.
        return codes.any { c -> triggers.any { t ->
            (if (t.range.first >= c.range.last) t.range.first - c.range.last else c.range.first - t.range.last) <= NEAR
        } }
    }

    /**
     * True if the notification looks like a money/security alert (bank, UPI, card, brokerage,
     * withdrawal). Needs a currency/amount AND a transaction word, so a food-delivery bill or a
     * package notification does not match — only genuine money movement and account changes block.
     */
    fun financialLike(vararg parts: String?): Boolean {
        // Both patterns must match. "₹250 debited from A/c" blocks, but "₹250 order total" does
        // not.
        val text = parts.filterNotNull().joinToString("\n")
        return text.isNotBlank() && AMOUNT.containsMatchIn(text) && FIN_WORD.containsMatchIn(text)
    }
}
