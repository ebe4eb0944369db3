package com.zaldania.domain

/** App-wide technical constants (not user-facing prices). */
object AppConfig {
    const val PAYOUT_CARD_NUMBER = "000000000000000"
    const val SUPPORT_EMAIL = "support@mail.example"
    /**
     * Limit in seconds: 300 s is 5 minutes.
     */
    const val MAX_VIDEO_DURATION_SEC = 300

    /** Card number formatted for display: "Mastercard **** " plus the last four digits. */
    val payoutCardMasked: String get() = "Mastercard **** ${PAYOUT_CARD_NUMBER.takeLast(4)}"

    /** Deep link to the clinic with the given `clinicId`. */
    fun clinicLink(clinicId: String): String =
        "https://app.example/clinic/$clinicId"
}
