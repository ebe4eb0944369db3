package com.zaldania

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.zaldania.domain.AppCurrency
import com.zaldania.ui.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Issue 5: a newly registered doctor buys a plan through the subscription and payment screens. */
@Config(qualifiers = "w400dp-h1400dp")
class SubscriptionTest : AppTestBase() {
    @Test
    fun newDoctorSubscribesMonthlyAndLandsOnHomeWithPlanAndExpiry() {
        registerDoctor("mona@clinic.com")

        // Both plans with their price, the yearly saving and what the plan includes.
        waitFor(ar.subscriptionTitle)
        // 7 USD a month and 63 USD a year: 12 × 7 = 84, and 63 / 84 = 0.75, a 25% saving.
        shown(AppCurrency.USD.format(7.0))
        shown(AppCurrency.USD.format(63.0))
        shown("${ar.savingLabel}: 25%")
        shown(ar.subscriptionIncludes)
        click(ar.monthly)
        click(ar.subscribeNow)

        // Choosing a plan only opens the payment; nothing is active before paying.
        waitFor(ar.paymentTitle)
        val vm = ViewModelProvider(rule.activity)[AppViewModel::class.java]
        // Still inactive while the payment screen is open.
        assertFalse(vm.currentUser.value!!.subscriptionActive)
        type(ar.cardNumberLabel, "5555555555554444")
        type(ar.cardHolderLabel, "MONA ALI")
        type(ar.cardExpiryLabel, "12/30")
        type(ar.cardCvvLabel, "123")
        rule.onNodeWithText(ar.payNow, substring = true).performClick()

        waitFor("${ar.planLabel}: ${ar.monthly}")
        shown("${ar.expires}: ${LocalDate.now().plusMonths(1)}")
        val me = vm.currentUser.value!!
        // Payment adds exactly one notification for the new doctor.
        assertEquals(listOf(ar.notifBodyPaymentCompleted), vm.notificationsForUser(me.id).map { it.title })
        // Plan choice and payment are gone from the back stack: back from the home leaves the app.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // With nothing below the home on the back stack, back finishes the activity.
        assertTrue(rule.activity.isFinishing)
    }
}
