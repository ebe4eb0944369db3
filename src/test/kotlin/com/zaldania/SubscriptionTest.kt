package com.zaldania

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.zaldania.ui.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Issue 5: a newly registered doctor buys a plan through the subscription and payment screens. */
@Config(qualifiers = "w400dp-h1400dp")
class SubscriptionTest : AppTestBase() {
    @Test
    fun newDoctorSubscribesMonthlyAndLandsOnHomeWithPlanAndExpiry() {
        click(ar.enterDoctor)
        click(ar.newAccount)
        rule.onNodeWithText(ar.name).performTextInput("د. منى")
        rule.onNodeWithText(ar.email).performTextInput("mona@clinic.com")
        rule.onNodeWithText(ar.phone).performTextInput("0100")
        rule.onNodeWithText(ar.specialty).performTextInput("جلدية")
        rule.onNodeWithText(ar.password).performTextInput("secret1")
        click(ar.signupDoctor)

        // Both plans with their price, the yearly saving and what the plan includes.
        waitFor(ar.subscriptionTitle)
        shown("${ar.priceLabel}: $ 7.00 USD")
        shown("${ar.priceLabel}: $ 63.00 USD")
        shown("${ar.savingLabel}: 25%")
        shown(ar.subscriptionIncludes)
        click(ar.monthly)
        click(ar.subscribeNow)

        // Choosing a plan only opens the payment; nothing is active before paying.
        waitFor(ar.paymentTitle)
        val vm = ViewModelProvider(rule.activity)[AppViewModel::class.java]
        assertFalse(vm.currentUser.value!!.subscriptionActive)
        rule.onNodeWithText(ar.cardNumberLabel).performTextInput("5555555555554444")
        rule.onNodeWithText(ar.cardHolderLabel).performTextInput("MONA ALI")
        rule.onNodeWithText(ar.cardExpiryLabel).performTextInput("12/30")
        rule.onNodeWithText(ar.cardCvvLabel).performTextInput("123")
        rule.onNodeWithText(ar.payNow, substring = true).performClick()

        waitFor("${ar.planLabel}: ${ar.monthly}")
        shown("${ar.expires}: ${LocalDate.now().plusMonths(1)}")
        val me = vm.currentUser.value!!
        assertEquals(listOf(ar.notifBodyPaymentCompleted), vm.notificationsForUser(me.id).map { it.title })
    }
}
