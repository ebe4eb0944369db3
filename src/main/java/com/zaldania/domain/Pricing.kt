package com.zaldania.domain

import com.zaldania.domain.model.SubscriptionPlan

/**
 * Доменные константы монетизации: подписки, процент сервис-фи платформы и
 * скидка на годовой план. Все суммы — в USD; локальная валюта считается
 * отдельно через [AppCurrency].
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

    /** Разбивка платежа пациента: сервис-фи платформы и доля врача. */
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
