package com.zaldania.domain

import java.time.YearMonth

/**
 * Bank card validation.
 *
 * ONLY Mastercard is accepted; that is the one rule stricter than the usual check. Everything
 * else is a plain Luhn check plus non-empty fields.
 */
object CardValidator {

    /**
     * Returns `null` if the card is valid, otherwise the specific error.
     * Only the digits of the card number are checked.
     */
    fun validate(
        number: String,
        holder: String,
        expiry: String,
        cvv: String,
    ): CardError? {
        val digits = number.filter { it.isDigit() }
        // Order matters: a malformed number reports INVALID, never NOT_MASTERCARD.
        if (digits.length != 16 || !luhnValid(digits)) return CardError.INVALID
        if (!isMastercard(digits)) return CardError.NOT_MASTERCARD
        if (holder.isBlank()) return CardError.INVALID
        if (!expiryValid(expiry)) return CardError.INVALID
        if (cvv.length != 3 || !cvv.all { it.isDigit() }) return CardError.INVALID
        return null
    }

    /**
     * Mastercard: BIN 51–55 (the old range) or 2221–2720 (2-series).
     * Decided by the first 2 / 4 digits.
     */
    private fun isMastercard(digits: String): Boolean {
        // digits is always 16 digits here, so these parses succeed.
        val first2 = digits.take(2).toIntOrNull() ?: return false
        val first4 = digits.take(4).toIntOrNull() ?: return false
        // Example: 5105… matches on 51, 2300… matches on 2300, 4111… matches neither.
        return first2 in 51..55 || first4 in 2221..2720
    }

    private fun luhnValid(digits: String): Boolean {
        var sum = 0
        // Reversed so the check digit sits at index 0 and is not doubled; every second digit to
        // its left is.
        digits.reversed().forEachIndexed { i, c ->
            var d = c.digitToInt()
            if (i % 2 == 1) {
                d *= 2
                // Subtracting 9 equals summing the two digits: 7 * 2 = 14, and 1 + 4 = 5 = 14 - 9.
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    private fun expiryValid(expiry: String): Boolean {
        val parts = expiry.split("/")
        if (parts.size != 2) return false
        // Expects "MM/YY"; spaces around either part are tolerated.
        val mm = parts[0].trim().toIntOrNull() ?: return false
        val yy = parts[1].trim().toIntOrNull() ?: return false
        if (mm !in 1..12) return false
        // Two-digit year: "27" becomes 2027.
        val year = 2000 + yy
        val exp = YearMonth.of(year, mm)
        // The card stays valid through its expiry month, so the current month passes.
        return !exp.isBefore(YearMonth.now())
    }
}
