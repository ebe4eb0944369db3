package com.zaldania.domain

import com.zaldania.domain.model.SubscriptionPlan

/**
 * Pricing constants: subscriptions, the platform's service-fee percentage and the yearly plan's
 * discount. All amounts are in USD; the local currency is computed separately through
 * [AppCurrency].
 */
object Pricing {

    const val MONTHLY_SUBSCRIPTION_USD: Double = 7.0
    const val ANNUAL_DISCOUNT_PERCENT: Int = 25
    const val PLATFORM_FEE_PERCENT: Double = 8.0

    /**
     * 7 * 12 * 0.75 = 63.0 USD a year.
     */
    val yearlySubscriptionUsd: Double
        get() = MONTHLY_SUBSCRIPTION_USD * 12 * (1 - ANNUAL_DISCOUNT_PERCENT / 100.0)

    fun planPrice(plan: SubscriptionPlan): Double = when (plan) {
        SubscriptionPlan.MONTHLY -> MONTHLY_SUBSCRIPTION_USD
        SubscriptionPlan.YEARLY -> yearlySubscriptionUsd
    }

    /** Splits the patient's payment into the platform's service fee and the doctor's share. */
    fun consultationBreakdown(doctorFee: Double): ConsultationBreakdown {
        // The platform fee is taken out of the doctor's fee, not added on top: 50 gives 4 to the
        // platform and 46 to the doctor.
        val platformFee = doctorFee * PLATFORM_FEE_PERCENT / 100.0
        val doctorEarnings = doctorFee - platformFee
        return ConsultationBreakdown(
            totalFee = doctorFee,
            platformFee = platformFee,
            doctorEarnings = doctorEarnings
        )
    }
}
