/*
 * Checks which card details CardValidator.validate accepts by returning null, and which it rejects
 * with NOT_MASTERCARD or INVALID.
 */
package com.zaldania

import com.zaldania.domain.CardError
import com.zaldania.domain.CardValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.YearMonth

class CardValidatorTest {
    /**
     * The expiry strings are built from the current month as a two-digit month, a slash and year %
     * 100, so the cases hold on whatever day the test runs.
     */
    private val future = YearMonth.now().plusYears(2).let { "%02d/%02d".format(it.monthValue, it.year % 100) }
    private val past = YearMonth.now().minusMonths(1).let { "%02d/%02d".format(it.monthValue, it.year % 100) }

    @Test
    fun rules() {
        assertNull(CardValidator.validate("5555 5555 5555 4444", "Mona", future, "123"))
        assertNull(CardValidator.validate("2223003122003222", "Mona", future, "123"))
        assertEquals(CardError.NOT_MASTERCARD, CardValidator.validate("4111 1111 1111 1111", "Mona", future, "123"))
        // Differs from the accepted number only in its last digit.
        assertEquals(CardError.INVALID, CardValidator.validate("5555 5555 5555 4445", "Mona", future, "123"))
        assertEquals(CardError.INVALID, CardValidator.validate("5555 5555 5555 4444", "Mona", past, "123"))
        assertEquals(CardError.INVALID, CardValidator.validate("5555 5555 5555 4444", "Mona", future, "12"))
        // A holder name made of only a space is refused.
        assertEquals(CardError.INVALID, CardValidator.validate("5555 5555 5555 4444", " ", future, "123"))
    }
}
